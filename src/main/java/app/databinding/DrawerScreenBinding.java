/*
 * Holds the two frames, the DrawerLayout and the ScreenViewModel that a drawer screen binding
 * fills; the 6 given to ViewDataBinding is the number of LiveData slots a subclass observes,
 * numbered 0 to 5.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import app.content.viewmodel.ScreenViewModel;

public abstract class DrawerScreenBinding extends ViewDataBinding {
  public final FrameLayout primaryFrame;
  public final FrameLayout secondaryFrame;
  public final DrawerLayout drawerLayout;
  public DrawerScreenBinding(final View view,
      final FrameLayout primaryFrame, final FrameLayout secondaryFrame,
      final DrawerLayout drawerLayout) {
    super(null, view, 6);
    this.primaryFrame = primaryFrame;
    this.secondaryFrame = secondaryFrame;
    this.drawerLayout = drawerLayout;
  }

  public ScreenViewModel viewModel;
}
