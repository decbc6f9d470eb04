/*
 * Invokes the given UserMenuAdapter's onClose callback each time the view it is attached to is
 * clicked.
 */
package app.browser2;

import android.view.View;

public final class NavItemClickListener implements View.OnClickListener {
   public final UserMenuAdapter adapter;

   public NavItemClickListener(UserMenuAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      this.adapter.onClose.invoke();
   }
}
