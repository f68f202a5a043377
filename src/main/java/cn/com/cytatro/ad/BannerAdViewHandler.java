/*
 * Turns message codes from other threads into changes on a BannerAdView's progress bar, image,
 * empty text and container, so these views are only touched on the handler's looper thread. Code 3
 * carries a Bitmap in obj: it reports the impression through AdClient, shows the image and
 * attaches a BannerAdClickListener. Codes 0 and 1 show the empty text, and 1 also drops the
 * container. Codes 5, 9 and 11 start animations, and 7 removes the container. Every case reads the
 * owner's fields directly, so those fields must be set before the first message arrives.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.cytatro.ads.AdClient;

/**
 * Applies image results and animation steps to a BannerAdView on the handler's thread.
 */
final class BannerAdViewHandler extends Handler
{
    /**
     * The banner whose views, ad data and listener every case reads. It is fixed at construction.
     */
    final BannerAdView owner;

    BannerAdViewHandler(BannerAdView bannerAdView)
    {
        // The no-argument Handler constructor binds to the looper of the creating thread, and
        // every case below runs on that thread.
        super();
        owner = bannerAdView;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // A null rootLayout or container means the view has been torn down, so the message is
        // ignored.
        if (owner.rootLayout != null && owner.container != null)
        {
            // Codes with no case here, such as 2 or 4, leave the switch without changing anything.
            switch (message.what)
            {
                // Order matters: the impression is reported as slot 1, then the listener is told,
                // and only then is the image shown and made clickable.
                case 3:// 获取广告成功
                    // 上报广告展现
                    AdClient.getInstance().showAdCT(owner.context,
                            Integer.parseInt(owner.requestData.get("ad_id").toString()),
                            1, owner.position);
                    // ad_id goes through Integer.parseInt just above. A missing key or non-numeric
                    // text throws there, before the listener or any view is touched.
                    if (owner.listener != null)
                    {
                        owner.listener.onSucced();
                    }
                    owner.progressBar.setVisibility(View.GONE);
                    owner.imageView.setVisibility(View.VISIBLE);
                    owner.emptyText.setVisibility(View.GONE);
                    // The cast throws if obj holds anything other than a Bitmap.
                    owner.imageView.setImageBitmap((Bitmap) message.obj);
                    // The listener receives this handler, and through it reaches the banner's ad
                    // data.
                    owner.imageView.setOnClickListener(new BannerAdClickListener(this));
                    break;

                case 0:// 获取广告失败
                    owner.progressBar.setVisibility(View.GONE);
                    owner.imageView.setVisibility(View.GONE);
                    owner.emptyText.setVisibility(View.VISIBLE);
                    break;

                // Same as 0, but also removes the container from rootLayout.
                case 1:// 获取广告失败并移除广告
                    owner.progressBar.setVisibility(View.GONE);
                    owner.imageView.setVisibility(View.GONE);
                    owner.emptyText.setVisibility(View.VISIBLE);
                    owner.rootLayout.removeView(owner.container);
                    break;

                case 5:// 启动广告容器的动画
                    owner.container.startAnimation(owner.slideUpAnim);
                    break;

                case 7:// 移除广告
                    // Code 7 is also what SlideUpEndListener sends when its animation ends.
                    owner.rootLayout.removeView(owner.container);
                    break;

                // Codes 9 and 11 animate only the image or the empty text, using slideOutAnim
                // instead of slideUpAnim.
                case 9:
                    owner.imageView.startAnimation(owner.slideOutAnim);
                    break;

                case 11:
                    owner.emptyText.startAnimation(owner.slideOutAnim);
                    break;
            }
        }
    }
}
