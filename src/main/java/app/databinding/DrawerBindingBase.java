/*
 * Holds the DrawerLayout and FullscreenPluginViewModel shared by drawer bindings; the 4 given to
 * ViewDataBinding is the number of LiveData slots a subclass observes.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import plugin.result.FullscreenPluginViewModel;

public abstract class DrawerBindingBase extends ViewDataBinding {
  public final DrawerLayout drawerLayout;
  public DrawerBindingBase(final View view,
      final DrawerLayout drawerLayout) {
    super(null, view, 4);
    this.drawerLayout = drawerLayout;
  }

  public FullscreenPluginViewModel viewModel;
}
