/*
 * Observer from androidx.lifecycle that applies observed state from a BaseWebFragment to the
 * action bar. One class serves two roles, chosen by the mode given to the constructor. Mode 0
 * expects a Bitmap and passes it, with the current theme background, to applyActionBarBackground.
 * Any other mode expects a Boolean and toggles the home-as-up button.
 */
package app.browser;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import base.BaseActivity;
import androidx.appcompat.app.ActionBar;
import app.zallerex.AnalyticsTracker;

import welbemex.kurogo.activity.ModuleActivity;

public final class ViewStateObserver implements Observer {
   public final int mode;
   public final BaseWebFragment fragment;

   // Mode 0 observes the action bar bitmap, any other mode the home-as-up flag
   @Override
   public final void onChanged(Object value) {
      switch (this.mode)
      {
         case 0:
         {
            BaseWebFragment th = this.fragment;

            Bitmap bitmap = (Bitmap) value;

            th.applyActionBarBackground(bitmap, AnalyticsTracker.theme.getBackground());

            return;
         }
         default:
         {
            Fragment th2 = this.fragment;

            Boolean visible = (Boolean) value;

            // If the fragment is detached or the activity has no support action bar, the update is
            // silently dropped.
            BaseActivity activity = (ModuleActivity) th2.getActivity();

            if (activity != null) {
               ActionBar actionBar = activity.getSupportActionBar();

               if (actionBar != null) {
                  actionBar.setDisplayHomeAsUpEnabled(visible);
               }
            }
            return;
         }
      }
   }

   public ViewStateObserver(BaseWebFragment baseWebFragment, int i) {
      this.mode = i;

      this.fragment = baseWebFragment;
   }
}
