/*
 * Binds a drawer layout to a FullscreenPluginViewModel: the toolbar view model and navigation menu
 * view model it holds in LiveData go into contentFrame and loadingFrame through
 * AppLinks.replaceView, and the menu's isLoading and hasMenuData LiveData drive the DrawerLayout's
 * open state and lock mode. B and G record changes as bits in dirtyFlags; u() takes and clears
 * them and redoes only the work whose mask they hit. setDrawerOpen writes drawer state back into
 * the isLoading LiveData that u() binds to the drawer.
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

import welbemex.kurogo.views.FullScreenLoader;

import app.content.viewmodel.NavigationMenuViewModel;
import app.urls.AppLinks;
import bindingadapters.DrawerBindingAdapters;
import callback.DrawerStateListener;
import plugin.result.FullscreenPluginViewModel;
import toolbar.ToolbarViewModel;
import checks.Assertions;

public final class LoadingDrawerBinding extends DrawerBindingBase implements DrawerStateListener.Listener {
  /**
   * Fixes array slots 4 to 8 for these view ids; slots 0 to 3 hold the root, contentFrame, the
   * drawer and loadingFrame, 9 in all.
   */
  public static final SparseIntArray ID_TO_INDEX =  new SparseIntArray();

  static {
    ID_TO_INDEX.put(R.id.app_bar_layout, 4);
    ID_TO_INDEX.put(R.id.anchor, 5);
    ID_TO_INDEX.put(R.id.content_frame, 6);
    ID_TO_INDEX.put(R.id.customViewContainer, 7);
    ID_TO_INDEX.put(R.id.module_loading_indicator, 8);
  }

  /**
   * 0x1 toolbar, 0x2 isLoading, 0x4 hasMenuData, 0x8 navigation menu, 0x10 new view model, 0x20
   * first bind; the methods here touch it only under the lock on this.
   */
  public long dirtyFlags = -1L;

  public final FrameLayout contentFrame;

  public final FrameLayout loadingFrame;

  public final DrawerStateListener callback;

  public LoadingDrawerBinding(final View view) {
    this(view, ViewDataBinding.A(null, view, 9, ID_TO_INDEX));
  }

  // The bound views are mapped first so they can be handed to the superclass.
  private LoadingDrawerBinding(final View view, final Object[] views) {
    super(view, (DrawerLayout) views[2]);
    final View anchor = (View) views[5];
    final AppBarLayout appBarLayout = (AppBarLayout) views[4];
    final FrameLayout contentFrameView = (FrameLayout) views[6];
    final FrameLayout customViewContainer = (FrameLayout) views[7];
    final FullScreenLoader loader = (FullScreenLoader) views[8];
    this.drawerLayout.setTag(null);
    ((ConstraintLayout) views[0]).setTag(null);
    this.contentFrame = (FrameLayout) views[1];
    this.contentFrame.setTag(null);
    this.loadingFrame = (FrameLayout) views[3];
    this.loadingFrame.setTag(null);
    view.setTag(R.id.dataBinding, this);
    this.callback = new DrawerStateListener(this);
    synchronized (this) {
      // Only the first-bind bit; every mask in u() includes 0x20, so the first pass attaches the
      // listener and fills both frames and the drawer state.
      this.dirtyFlags = 0x20L;
    }
    this.D();
  }

  /**
   * Slots match the indexes u() gives H: 0 toolbar, 1 isLoading, 2 hasMenuData, 3 navigation menu.
   * Only fieldId 0 sets the bit and returns true.
   */
  @Override
  public final boolean B(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
      case 0: {
        final LiveData viewModelToolbarViewModel = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
      }
      case 1: {
        final LiveData menuViewModelIsLoading = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x2L;
          }
          return true;
        }
        return false;
      }
      case 2: {
        final LiveData menuViewModelHasMenuData = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x4L;
          }
          return true;
        }
        return false;
      }
      case 3: {
        final LiveData viewModelNavigationMenuViewModel = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x8L;
          }
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * A non-null value of another type throws ClassCastException; the 0x10 bit is in every LiveData
   * mask of u(), so all four slots are re-read.
   */
  @Override
  public final boolean G(final Object variable) {
    this.viewModel = (FullscreenPluginViewModel) variable;
    synchronized (this) {
      this.dirtyFlags |= 0x10L;
    }
    this.t(7);
    this.D();
    return true;
  }

  /**
   * Does nothing unless the view model, its navigationMenuViewModel LiveData and that value are
   * all non-null; otherwise stores isDrawerOpen in the menu's isLoading, which u() binds to the
   * drawer's open state.
   */
  @Override
  public final void setDrawerOpen(final boolean isDrawerOpen) {
    final FullscreenPluginViewModel ViewModel = this.viewModel;
                if (!(ViewModel != null?ViewModel.navigationMenuViewModel != null?ViewModel.navigationMenuViewModel.getValue() != null?ViewModel.navigationMenuViewModel.getValue() != null:false:false:false))  {
                    return;
                }
                ViewModel.navigationMenuViewModel.getValue().isLoading.setValue(isDrawerOpen);
  }

  /**
   * Snapshots and clears dirtyFlags under the lock so a change during the pass is kept for the
   * next one. For example, a hasMenuData change alone sets 0x4: 0x3e lets the menu view model be
   * re-read and 0x3c re-reads hasMenuData and sets the lock mode, while 0x3a, 0x31, 0x38 and 0x20
   * all test to zero, leaving the open state and both frames alone.
   */
  @Override
  public final void u() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final FullscreenPluginViewModel viewModel = this.viewModel;
    ToolbarViewModel toolbarViewModel = null;
    boolean isLoading = false;
    int viewModelNavigationMenuViewModelHasMenuDataViewVisible = 0;
    NavigationMenuViewModel navigationMenuViewModel = null;
    if ((dirtyFlags & 0x3fL) != 0) {
      if ((dirtyFlags & 0x31L) != 0) {
        final LiveData<ToolbarViewModel> viewModelToolbarViewModel = (viewModel != null) ? viewModel.toolbarViewModel : null;
        this.H(0, (LiveData<?>) viewModelToolbarViewModel);
        toolbarViewModel = (viewModelToolbarViewModel != null) ? viewModelToolbarViewModel.getValue() : null;
      }
      // Both nested reads go through the menu view model, so it is re-read for any menu bit, the
      // new-model bit or the first bind.
      if ((dirtyFlags & 0x3eL) != 0) {
        final LiveData<NavigationMenuViewModel> viewModelNavigationMenuViewModel = (viewModel != null) ? viewModel.navigationMenuViewModel : null;
        this.H(3, (LiveData<?>) viewModelNavigationMenuViewModel);
        navigationMenuViewModel = (viewModelNavigationMenuViewModel != null) ? viewModelNavigationMenuViewModel.getValue() : null;
        if ((dirtyFlags & 0x3aL) != 0) {
          final LiveData menuViewModelIsLoading = (navigationMenuViewModel != null) ? navigationMenuViewModel.isLoading : null;
          this.H(1, (LiveData<?>) menuViewModelIsLoading);
          isLoading = ViewDataBinding.E((menuViewModelIsLoading != null) ? (Boolean) menuViewModelIsLoading.getValue() : null);
        }
        if ((dirtyFlags & 0x3cL) != 0) {
          final LiveData menuViewModelHasMenuData = (navigationMenuViewModel != null) ? navigationMenuViewModel.getHasMenuData() : null;
          this.H(2, (LiveData<?>) menuViewModelHasMenuData);
          final boolean b = ViewDataBinding.E((menuViewModelHasMenuData != null) ? (Boolean) menuViewModelHasMenuData.getValue() : null);
          viewModelNavigationMenuViewModelHasMenuDataViewVisible = (b ? 1 : 0);
        }
      }
      else {
        navigationMenuViewModel = null;
      }
    }
    // 0x20 is set only in the constructor, so the listener is attached once, on the first pass.
    if ((dirtyFlags & 0x20L) != 0) {
      DrawerBindingAdapters.bindDrawerListener(this.drawerLayout, this.callback);
    }
    if ((dirtyFlags & 0x3aL) != 0) {
      DrawerBindingAdapters.bindDrawerOpen(this.drawerLayout, isLoading);
    }
    // hasMenuData true gives 1 ^ 1 = 0, DrawerLayout's unlocked mode; false gives 0 ^ 1 = 1,
    // locked closed.
    if ((dirtyFlags & 0x3cL) != 0) {
      final DrawerLayout view = this.drawerLayout;
      Assertions.checkNotNull(view, "drawerLayout");
      // Without menu data the drawer stays locked closed.
      view.setDrawerLockMode((viewModelNavigationMenuViewModelHasMenuDataViewVisible ^ 0x1));
    }
    if ((dirtyFlags & 0x31L) != 0) {
      AppLinks.replaceView(this.contentFrame, toolbarViewModel);
    }
    if ((dirtyFlags & 0x38L) != 0) {
      AppLinks.replaceView(this.loadingFrame, navigationMenuViewModel);
    }
  }

  @Override
  public final boolean x() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }
}
