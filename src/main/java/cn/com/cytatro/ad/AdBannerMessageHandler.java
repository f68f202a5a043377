/*
 * Applies image results and animation steps to an AdBanner's views on the thread that owns this
 * handler. Codes 3 and 1 are top-image success and failure, 4 and 2 are the same for the bottom
 * image, and 0 means both failed. Codes 5, 6 and 9 to 12 start slide-out animations, and 7 and 8
 * drop a slot from root. The success cases report an impression through AdClient with slot number
 * 1 or 2 and attach the click listener that opens the ad.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.cytatro.ads.AdClient;

final class AdBannerMessageHandler extends Handler
{
    /**
     * Package-visible so the click listeners can reach the banner's data and hide() through
     * handler.owner.
     */
    final AdBanner owner;

    AdBannerMessageHandler(AdBanner adBanner)
    {
        super();
        owner = adBanner;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // hide() nulls root, so messages that arrive after the window is closed, such as the
        // delayed code 12, change nothing.
        if (owner.root != null && owner.slot1 != null && owner.slot2 != null)
        {
            switch (message.what)
            {
                case 0:// 顶层和底层广告图片均未获取到
                    owner.progress1.setVisibility(View.GONE);
                    owner.image1.setVisibility(View.GONE);
                    owner.emptyText1.setVisibility(View.VISIBLE);

                    owner.progress2.setVisibility(View.GONE);
                    owner.image2.setVisibility(View.GONE);
                    owner.emptyText2.setVisibility(View.VISIBLE);
                    break;

                case 3:// 获取顶层广告图片成功
                    // 上报广告展现
                    AdClient.getInstance().showAdCT(owner.context,
                            Integer.parseInt(owner.adData.get("ad_id").toString()),
                            1, owner.adPosition);
                    owner.progress1.setVisibility(View.GONE);
                    owner.image1.setVisibility(View.VISIBLE);
                    owner.emptyText1.setVisibility(View.GONE);

                    // obj is the bitmap that BannerFirstImageCallback put into message 3.
                    owner.image1.setImageBitmap((Bitmap) message.obj);
                    // The image becomes clickable only once a bitmap is shown.
                    owner.image1.setOnClickListener(new FirstAdClickListener(this));
                    break;

                case 1:// 获取顶层广告图片失败
                    // After the empty text is set, the whole top slot is removed from root, so the
                    // window keeps only the bottom slot.
                    owner.progress1.setVisibility(View.GONE);
                    owner.image1.setVisibility(View.GONE);
                    owner.emptyText1.setVisibility(View.VISIBLE);

                    // 移除顶层广告
                    owner.root.removeView(owner.slot1);
                    break;

                case 4:// 获取底层广告图片成功
                    // 上报广告展现
                    AdClient.getInstance().showAdCT(owner.context,
                            Integer.parseInt(owner.adData.get("ad_id").toString()),
                            2, owner.adPosition);
                    // The listener hears of success only through the bottom image; a success of
                    // the top image alone does not call it.
                    if (owner.listener != null)
                    {
                        owner.listener.onSucced();
                    }

                    owner.progress2.setVisibility(View.GONE);
                    owner.image2.setVisibility(View.VISIBLE);
                    owner.emptyText2.setVisibility(View.GONE);

                    owner.image2.setImageBitmap((Bitmap) message.obj);
                    owner.image2.setOnClickListener(new SecondAdClickListener(this));

                    // slot2 enters root only here, below slot1 or alone if slot1 was removed, and
                    // the image then slides down into place.
                    owner.root.addView(owner.slot2);
                    owner.image2.startAnimation(owner.slideInAnim);
                    break;

                case 2:// 获取底层广告图片失败
                    // slot2 was never added, so these changes stay off screen; the callback also
                    // schedules code 12 five seconds later.
                    owner.progress2.setVisibility(View.GONE);
                    owner.image2.setVisibility(View.GONE);
                    owner.emptyText2.setVisibility(View.VISIBLE);
                    break;

                case 5:// 顶层广告滑出动画
                    owner.slot1.startAnimation(owner.slideUpAnim);
                    break;

                case 6:// 底层广告滑出动画
                    owner.slot2.startAnimation(owner.slideOutAnim);
                    break;

                // Codes 9 to 12 reuse slideOutAnim on single views, so SlideOutEndListener
                // receives their end events too.
                case 9:
                    owner.image1.startAnimation(owner.slideOutAnim);
                    break;
                case 10:
                    owner.image2.startAnimation(owner.slideOutAnim);
                    break;
                case 11:
                    owner.emptyText1.startAnimation(owner.slideOutAnim);
                    break;
                case 12:
                    owner.emptyText2.startAnimation(owner.slideOutAnim);
                    break;
                case 7:
                    owner.root.removeView(owner.slot1);
                    break;

                case 8:
                    owner.root.removeView(owner.slot2);
                    break;
            }
        }
    }
}
