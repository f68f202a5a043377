/*
 * Applies banner state changes on the handler's thread by switching on the message code and
 * updating the owning BannerAdView2's views. Codes 0–2 swap progress bars for the no-ad text, and
 * code 1 also drops slot1 from root. Codes 3 and 4 report a display to AdClient, show the bitmap
 * carried in msg.obj and attach a click listener; code 4 also notifies the listener, attaches
 * slot2 and slides image2 in. Codes 5–12 start one of the owner's animations or detach a slot, and
 * unknown codes are ignored.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BannerAdHandler extends Handler {
	/**
	 * Owner whose package-visible views, data and animations every case reads and changes; the
	 * click listeners made below receive this handler, not the owner.
	 */
	final BannerAdView2 owner;

	BannerAdHandler(BannerAdView2 owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Drops every message while any of the three layouts is still null, so no case touches an
		// unbuilt view tree.
		if (owner.root == null || owner.slot1 == null || owner.slot2 == null) {
			return;
		}

		switch (msg.what) {
		case 0:
			// 图片1显示没有广告信息
			owner.progress1.setVisibility(View.GONE);
			owner.image1.setVisibility(View.GONE);
			owner.emptyText1.setVisibility(View.VISIBLE);

			// 图片2显示没有广告信息
			owner.progress2.setVisibility(View.GONE);
			owner.image2.setVisibility(View.GONE);
			owner.emptyText2.setVisibility(View.VISIBLE);
			break;
		case 1:
			// 图片1没有广告 隐藏区域1
			owner.progress1.setVisibility(View.GONE);
			owner.image1.setVisibility(View.GONE);
			owner.emptyText1.setVisibility(View.VISIBLE);
			owner.root.removeView(owner.slot1);
			break;
		case 2:
			// 图片2显示没有广告信息
			owner.progress2.setVisibility(View.GONE);
			owner.image2.setVisibility(View.GONE);
			owner.emptyText2.setVisibility(View.VISIBLE);
			break;
		// 展示相应的判别
		case 3:
			// "ad_id" must be present and an int string, or this throws before any view changes;
			// the second argument is the banner index, 1 here and 2 in code 4.
			cn.com.cytatro.ads.AdClient.getInstance().showAdCT(
					owner.context,
					Integer.parseInt(owner.adData.get("ad_id").toString()), 1,
					owner.adPosition);
			// 显示图片
			owner.progress1.setVisibility(View.GONE);
			owner.image1.setVisibility(View.VISIBLE);
			owner.emptyText1.setVisibility(View.GONE);

			// msg.obj must be a Bitmap or null, or the cast throws.
			owner.image1.setImageBitmap((Bitmap) msg.obj);
			owner.image1.setOnClickListener(new BannerFirstImageClickListener(this));
			break;
		case 4:
			cn.com.cytatro.ads.AdClient.getInstance().showAdCT(
					owner.context,
					Integer.parseInt(owner.adData.get("ad_id").toString()), 2,
					owner.adPosition);

			// 展示通知
			if (owner.listener != null)
				owner.listener.onSucced();

			// 显示图片
			owner.progress2.setVisibility(View.GONE);
			owner.image2.setVisibility(View.VISIBLE);
			owner.emptyText2.setVisibility(View.GONE);

			owner.image2.setImageBitmap((Bitmap) msg.obj);
			owner.image2
					.setOnClickListener(new BannerSecondImageClickListener(this));

			// 添加展示
			owner.root.addView(owner.slot2);

			// slot2 was added to root just above, so a second code 4 with no code 8 in between
			// would add a view that already has a parent, which Android rejects with
			// IllegalStateException.
			owner.image2.startAnimation(owner.slideInAnim);
			break;
		// 动画处理
		case 5:
			// The end listener of slideUpAnim was given this same handler by the owner's
			// constructor.
			owner.slot1.startAnimation(owner.slideUpAnim);
			break;
		case 6:
			owner.slot2.startAnimation(owner.slideOutAnim);
			break;
		case 7:
			owner.root.removeView(owner.slot1);
			break;
		case 8:
			owner.root.removeView(owner.slot2);
			break;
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
		default:
			break;
		}
	}
}
