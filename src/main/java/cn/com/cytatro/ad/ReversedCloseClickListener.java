/*
 * Close action for the two-slot banner. A tap clears the banner's container in one call, with no
 * release step and no listener callback.
 */
package cn.com.cytatro.ad;

import android.view.View;

final class ReversedCloseClickListener implements View.OnClickListener {
   final BannerAdViewReversed banner;
   
   ReversedCloseClickListener(BannerAdViewReversed banner) {
      this.banner = banner;
   }
   
   public final void onClick(View view) {
      // Removes every child of the container, not only this banner's slots.
      this.banner.container.removeAllViews();
   }
}
