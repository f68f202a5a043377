/*
 * Handles taps on image 1 of the two-slot banner; BannerAdViewReversedHandler attaches this
 * listener when slot 1 loads. ad_id, clicklink, clickTarget and the position are all read from the
 * banner through the handler. The dialog branch builds its AdDialog with slot number 1.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.cytatro.ads.AdClient;

final class ReversedFirstAdClickListener implements View.OnClickListener {
   final BannerAdViewReversedHandler handler;
   
   ReversedFirstAdClickListener(BannerAdViewReversedHandler handler) {
      this.handler = handler;
   }
   
   public final void onClick(View view) {
	   // The click is reported for slot 1 before it is acted on. ad_id must parse as an int.
	   AdClient.getInstance().clickAdCT(handler.banner.context, Integer.parseInt(this.handler.banner.adData.get("ad_id").toString()), 1, this.handler.banner.adPosition);

      // A clickTarget of 0 opens a dialog. Any other value opens clicklink through a VIEW intent.
      if(this.handler.banner.clickTarget == 0) {
         AdDialog dialog = new AdDialog(this.handler.banner.context, 1, this.handler.banner.adData);
         dialog.show();
      } else {
         String link;
         if(this.handler.banner.adData.get("clicklink").toString().indexOf("http") == 0) {
            link = this.handler.banner.adData.get("clicklink").toString();
         } else {
            link = "http://" + this.handler.banner.adData.get("clicklink").toString();
         }

         this.handler.banner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
      }

   }
}
