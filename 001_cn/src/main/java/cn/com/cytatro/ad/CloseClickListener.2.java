package cn.com.cytatro.ad;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
   final BannerAdViewReversed banner;
   
   CloseClickListener(BannerAdViewReversed banner) {
      this.banner = banner;
   }
   
   public final void onClick(View view) {
      // Removes every child of parentLayout, not only this banner's slots.
      this.banner.parentLayout.removeAllViews();
   }
}
