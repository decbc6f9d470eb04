/*
 * Binds a drawer screen to a ScreenViewModel: the content, banner, toolbar and menu states it
 * holds in LiveData each go into their own FrameLayout through AppLinks.replaceView, and the
 * menu's isLoading and hasMenuData LiveData drive the DrawerLayout's open state and lock mode. A
 * change reported to B, or a new view model given to G, sets a bit in dirtyFlags; u() takes and
 * clears the pending bits and redoes only the work whose mask they hit. setDrawerOpen writes
 * drawer state back into that same isLoading LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;

import edu.kean.keanmobile.R;

import app.content.viewmodel.ScreenViewModel;
import app.content.viewmodel.NavigationMenuViewModel;
import app.urls.AppLinks;
import app.banner.BannerViewModel;
import bindingadapters.DrawerBindingAdapters;
import callback.DrawerStateListener;
import toolbar.ToolbarViewModel;
import app.binding.BindingComponent;
import checks.Assertions;

public final class AppBarDrawerBinding extends DrawerScreenBinding implements DrawerStateListener.Listener {
  public static final SparseIntArray ID_TO_INDEX =  new SparseIntArray();

  static {
    ID_TO_INDEX.put(R.id.app_bar_layout, 6);
    ID_TO_INDEX.put(R.id.anchor, 7);
    ID_TO_INDEX.put(R.id.screen_view_model_custom_view, 8);
  }

  /**
   * Pending work: 0x1 content, 0x2 banner, 0x4 toolbar, 0x8 isLoading, 0x10 hasMenuData, 0x20 menu
   * state, 0x40 new view model, 0x80 first bind. The methods here read and write it only under the
   * lock on this.
   */
  public long dirtyFlags = -1L;

  public final FrameLayout contentFrame;

  public final FrameLayout sideFrame;

  public final DrawerStateListener callback;

  public AppBarDrawerBinding(final View view) {
    this(view, ViewDataBinding.A(null, view, 9, ID_TO_INDEX));
  }

  // The bound views are mapped first so they can be handed to the superclass.
  private AppBarDrawerBinding(final View view, final Object[] views) {
    super(view, (FrameLayout) views[3], (FrameLayout) views[4], (DrawerLayout) views[2]);
    final View anchor = (View) views[7];
    final AppBarLayout appBarLayout = (AppBarLayout) views[6];
    final FrameLayout customView = (FrameLayout) views[8];
    this.primaryFrame.setTag(null);
    this.secondaryFrame.setTag(null);
    ((ConstraintLayout) views[0]).setTag(null);
    this.contentFrame = (FrameLayout) views[1];
    this.contentFrame.setTag(null);
    this.sideFrame = (FrameLayout) views[5];
    this.sideFrame.setTag(null);
    this.drawerLayout.setTag(null);
    view.setTag(R.id.dataBinding, this);
    this.callback = new DrawerStateListener(this);
    synchronized (this) {
      // Replaces the -1 from the field initializer with only the first-bind bit; every mask tested
      // in u() includes 0x80, so the first pass fills all four frames and attaches and sets up the
      // drawer.
      this.dirtyFlags = 0x80L;
    }
    this.D();
  }

  /**
   * Slot indexes match those u() passes to H: 0 content, 1 banner, 2 toolbar, 3 isLoading, 4
   * hasMenuData, 5 menu state. Only fieldId 0 sets the slot's bit and returns true; other field
   * ids and unknown slots return false and leave the bits unchanged.
   */
  @Override
  public final boolean B(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
      case 0: {
        final LiveData viewModelContentState = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
      }
      case 1: {
        final LiveData viewModelBannerState = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x2L;
          }
          return true;
        }
        return false;
      }
      case 2: {
        final LiveData viewModelToolbarState = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x4L;
          }
          return true;
        }
        return false;
      }
      case 3: {
        final LiveData menuViewModelIsLoading = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x8L;
          }
          return true;
        }
        return false;
      }
      case 4: {
        final LiveData menuViewModelHasMenuData = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x10L;
          }
          return true;
        }
        return false;
      }
      case 5: {
        final LiveData viewModelMenuState = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x20L;
          }
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * A non-null value of another type throws ClassCastException. The 0x40 bit is in every LiveData
   * mask of u(), so all six slots are re-read from the new model; always returns true.
   */
  @Override
  public final boolean G(final Object variable) {
    this.viewModel = (ScreenViewModel) variable;
    synchronized (this) {
      this.dirtyFlags |= 0x40L;
    }
    this.t(7);
    this.D();
    return true;
  }

  /**
   * Does nothing when the view model, its menuState LiveData or that LiveData's value is null;
   * otherwise stores isDrawerOpen in the menu's isLoading, which u() hands to bindDrawerOpen, so
   * drawer changes are mirrored into the state that drives the drawer.
   */
  @Override
  public final void setDrawerOpen(final boolean isDrawerOpen) {
    final ScreenViewModel ViewModel = this.viewModel;
    final NavigationMenuViewModel menuViewModel =
    (ViewModel != null?ViewModel.menuState != null?ViewModel.menuState.getValue() != null?(NavigationMenuViewModel) ViewModel.menuState.getValue():null:null:null);
                if (menuViewModel == null)  {
                    return;
                }
                menuViewModel.isLoading.setValue(isDrawerOpen);
  }

  /**
   * The snapshot and clear happen under the lock so a change reported mid-pass sets a bit for the
   * next pass rather than being lost. Values keep null, false or 0 unless their mask matches, and
   * each is used only under the same or a narrower mask. For example, a banner change sets 0x2:
   * apart from the outer 0xff test only 0xc2 matches, so the banner alone is re-read and
   * primaryFrame alone replaced.
   */
  @Override
  public final void u() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final ScreenViewModel viewModel = this.viewModel;
    BindingComponent contentState = null;
    BannerViewModel bannerState = null;
    ToolbarViewModel toolbarState = null;
    NavigationMenuViewModel menuState = null;
    boolean hasMenuData = false;
    int viewModelHasMenuDataViewVisible = 0;
    boolean isLoading = false;
    if ((dirtyFlags & 0xffL) != 0) {
      if ((dirtyFlags & 0xc1L) != 0) {
        final LiveData viewModelContentState = (viewModel != null) ? viewModel.contentState : null;
        this.H(0, (LiveData<?>) viewModelContentState);
        contentState = (viewModelContentState != null) ? (BindingComponent) viewModelContentState.getValue() : null;
      }
      if ((dirtyFlags & 0xc2L) != 0) {
        final LiveData viewModelBannerState = (viewModel != null) ? viewModel.bannerState : null;
        this.H(1, (LiveData<?>) viewModelBannerState);
        bannerState = (viewModelBannerState != null) ? (BannerViewModel) viewModelBannerState.getValue() : null;
      }
      if ((dirtyFlags & 0xc4L) != 0) {
        final LiveData viewModelToolbarState = (viewModel != null) ? viewModel.toolbarState : null;
        this.H(2, (LiveData<?>) viewModelToolbarState);
        toolbarState = (viewModelToolbarState != null) ? (ToolbarViewModel) viewModelToolbarState.getValue() : null;
      }
      // Both nested reads go through the menu state, so it is re-read for any of 0x8, 0x10, 0x20,
      // 0x40 or 0x80; an isLoading change alone (0x8) still skips hasMenuData, the sideFrame swap
      // and the lock mode.
      if ((dirtyFlags & 0xf8L) != 0) {
        final LiveData viewModelMenuState = (viewModel != null) ? viewModel.menuState : null;
        this.H(5, (LiveData<?>) viewModelMenuState);
        menuState = (viewModelMenuState != null) ? (NavigationMenuViewModel) viewModelMenuState.getValue() : null;
        if ((dirtyFlags & 0xe8L) != 0) {
          final LiveData menuViewModelIsLoading = (menuState != null) ? menuState.isLoading : null;
          this.H(3, (LiveData<?>) menuViewModelIsLoading);
          isLoading = ViewDataBinding.E((menuViewModelIsLoading != null) ? (Boolean) menuViewModelIsLoading.getValue() : null);
        }
        if ((dirtyFlags & 0xf0L) != 0) {
          final LiveData menuViewModelHasMenuData = (menuState != null) ? menuState.getHasMenuData() : null;
          this.H(4, (LiveData<?>) menuViewModelHasMenuData);
          hasMenuData = ViewDataBinding.E((menuViewModelHasMenuData != null) ? (Boolean) menuViewModelHasMenuData.getValue() : null);
          viewModelHasMenuDataViewVisible = (hasMenuData ? 1 : 0);
        }
      }
    }
    if ((dirtyFlags & 0xc2L) != 0) {
      AppLinks.replaceView(this.primaryFrame, bannerState);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
      AppLinks.replaceView(this.secondaryFrame, contentState);
    }
    if ((dirtyFlags & 0xc4L) != 0) {
      AppLinks.replaceView(this.contentFrame, toolbarState);
    }
    if ((dirtyFlags & 0xe0L) != 0) {
      AppLinks.replaceView(this.sideFrame, menuState);
    }
    // 0x80 is set only in the constructor, so the listener is attached on the first pass alone.
    if ((dirtyFlags & 0x80L) != 0) {
      DrawerBindingAdapters.bindDrawerListener(this.drawerLayout, this.callback);
    }
    if ((dirtyFlags & 0xe8L) != 0) {
      DrawerBindingAdapters.bindDrawerOpen(this.drawerLayout, isLoading);
    }
    // Worked values: hasMenuData true gives 1 ^ 1 = 0, DrawerLayout's unlocked mode; false gives 0
    // ^ 1 = 1, locked closed.
    if ((dirtyFlags & 0xf0L) != 0) {
      final DrawerLayout view = this.drawerLayout;
      Assertions.checkNotNull(view, "drawerLayout");
      // Without menu data the drawer stays locked closed.
      view.setDrawerLockMode((viewModelHasMenuDataViewVisible ^ 0x1));
    }
  }

  /**
   * True while any bit is still pending.
   */
  @Override
  public final boolean x() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }
}
