/*
 * Drives a two-slot banner from messages. Codes 3 and 4 load a bitmap into slot 1 or slot 2 and
 * report the impression with that slot number; code 4 also inserts slot 2 into the container and
 * slides its image in. Codes 0, 1 and 2 show empty text in both slots, in slot 1 (also taking it
 * off root), or in slot 2. Codes 5 and 6 animate whole slots, 9 to 12 animate a single image or
 * text, and 7 and 8 remove a slot from the container.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.cytatro.ads.AdClient;

/**
 * Applies ad state changes to the banner's views. Handler() binds to the looper of the thread that
 * creates it, so every view update runs on that thread.
 */
final class BannerAdViewReversedHandler extends Handler {
   
   /**
    * The two-slot banner whose views, ad data, position and listener every case reads.
    */
   final BannerAdViewReversed banner;
   
   BannerAdViewReversedHandler(BannerAdViewReversed banner) {
      super();
      this.banner = banner;
   }
   
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Every message is dropped once the container or either slot is null.
      if(this.banner.container != null && this.banner.slot1 != null && this.banner.slot2 != null) {
         // Codes not listed match no case and change nothing.
         switch(msg.what) {
            // Both slots fall back to their empty text.
            case 0:
               this.banner.progress1.setVisibility(View.GONE);
               this.banner.image1.setVisibility(View.GONE);
               this.banner.emptyText1.setVisibility(View.VISIBLE);
               this.banner.progress2.setVisibility(View.GONE);
               this.banner.image2.setVisibility(View.GONE);
               this.banner.emptyText2.setVisibility(View.VISIBLE);
               break;
            case 1:
               this.banner.progress1.setVisibility(View.GONE);
               this.banner.image1.setVisibility(View.GONE);
               this.banner.emptyText1.setVisibility(View.VISIBLE);
               // Here slot 1 is removed from root, while code 7 removes it from container.
               this.banner.root.removeView(this.banner.slot1);
               break;
            case 2:
               this.banner.progress2.setVisibility(View.GONE);
               this.banner.image2.setVisibility(View.GONE);
               this.banner.emptyText2.setVisibility(View.VISIBLE);
               break;
            case 3:
               // The show is reported for slot 1 before the image is set. A missing or non-numeric
               // ad_id throws here, and the image is then never shown. msg.obj must be a Bitmap.
               AdClient.getInstance().showAdCT(banner.context, Integer.parseInt(this.banner.adData.get("ad_id").toString()), 1, banner.adPosition);

               this.banner.progress1.setVisibility(View.GONE);
               this.banner.image1.setVisibility(View.VISIBLE);
               this.banner.emptyText1.setVisibility(View.GONE);
               this.banner.image1.setImageBitmap((Bitmap)msg.obj);
               // Taps on image 1 go to ReversedFirstAdClickListener, which reports them as slot 1.
               this.banner.image1.setOnClickListener(new ReversedFirstAdClickListener(this));
               break;
            case 5:
               this.banner.slot1.startAnimation(this.banner.slideUpAnim);
               break;
            case 6:
               this.banner.slot2.startAnimation(this.banner.slideOutAnim);
               break;
            case 7:
               this.banner.container.removeView(this.banner.slot1);
               break;
            case 8:
               this.banner.container.removeView(this.banner.slot2);
               break;
            case 4:
               // Both slots read the same adData, so slot 2 reports the same ad_id as slot 1 but
               // with slot number 2. A missing or non-numeric ad_id throws before anything is
               // shown.
               AdClient.getInstance().showAdCT(banner.context, Integer.parseInt(this.banner.adData.get("ad_id").toString()), 2, banner.adPosition);
               // Only slot 2 notifies the listener of success.
               if(this.banner.listener != null) {
                  this.banner.listener.onSucced();
               }
         
               this.banner.progress2.setVisibility(View.GONE);
               this.banner.image2.setVisibility(View.VISIBLE);
               this.banner.emptyText2.setVisibility(View.GONE);
               this.banner.image2.setImageBitmap((Bitmap)msg.obj);
               // Taps on image 2 go to ReversedSecondAdClickListener, which reports them as slot
               // 2.
               this.banner.image2.setOnClickListener(new ReversedSecondAdClickListener(this));
               // Index 0 places slot 2 ahead of the container's existing children.
               this.banner.container.addView(this.banner.slot2, 0);
               // slideInAnim is used only here. Every other animation case uses slideUpAnim or
               // slideOutAnim.
               this.banner.image2.startAnimation(this.banner.slideInAnim);
               break;
            case 10:
               this.banner.image2.startAnimation(this.banner.slideOutAnim);
               break;
            // Each of codes 9 to 12 picks one target: 9 is image 1, 10 is image 2, 11 is empty
            // text 1 and 12 is empty text 2.
            case 9:
               this.banner.image1.startAnimation(this.banner.slideOutAnim);
               break;
            case 11:
               this.banner.emptyText1.startAnimation(this.banner.slideOutAnim);
               break;
            case 12:
               this.banner.emptyText2.startAnimation(this.banner.slideOutAnim);
         }

      }
   }
}
