/*
 * Binds a single FrameLayout to a TabbedContentViewModel: the toolbarColor of the site theme held
 * in one LiveData becomes the frame's background colour, and the component held in the tab state
 * LiveData is turned into the frame's child by AppLinks.createViewForContainer. Changes set bits
 * in dirtyFlags, and u() redoes only the part whose mask they hit.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import edu.kean.keanmobile.R;

import app.content.viewmodel.TabbedContentViewModel;
import app.urls.AppLinks;
import theme.ContentItemHolder;
import app.binding.BindingComponent;
import checks.Assertions;

public final class ContainerBinding extends BaseViewBinding {
  /**
   * 0x1 site theme, 0x2 tab state, 0x4 new view model, 0x8 first bind; the constructor starts it
   * at 0x8, which both masks in u() include.
   */
  public long dirtyFlags = -1L;

  public final FrameLayout container;

  public ContainerBinding(final View view) {
    this(view, ViewDataBinding.A(null, view, 1, null));
  }

  // The bound views are mapped before the superclass is set up.
  private ContainerBinding(final View view, final Object[] views) {
    super(null, view, 2);
    this.container = (FrameLayout) views[0];
    this.container.setTag(null);
    view.setTag(R.id.dataBinding, this);
    synchronized (this) {
      this.dirtyFlags = 0x8L;
    }
    this.D();
  }

  /**
   * Slot 0 is the site theme and slot 1 the tab state, matching the indexes u() passes to H; only
   * fieldId 0 marks them dirty.
   */
  @Override
  public final boolean B(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
      case 0: {
        final LiveData siteTheme = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
      }
      case 1: {
        final LiveData tabState = (LiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            dirtyFlags |= 0x2L;
          }
          return true;
        }
        return false;
      }
    }
    return false;
  }

  @Override
  public final boolean G(final Object variable) {
    this.boundView = (TabbedContentViewModel) variable;
    synchronized (this) {
      this.dirtyFlags |= 0x4L;
    }
    this.t(7);
    this.D();
    return true;
  }

  /**
   * A missing view model, theme or theme value gives colour 0, so the background becomes a fully
   * transparent ColorDrawable. The frame is emptied before any new child is added, so a null tab
   * state leaves it empty and a new child never stacks on the old one; a tab change (0x2) leaves
   * the background alone, since 0x2 & 0xd is zero.
   */
  @Override
  public final void u() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final TabbedContentViewModel viewModel = (TabbedContentViewModel)this.boundView;
    int siteThemeToolbarColor2 = 0;
    BindingComponent tabState = null;
    if ((dirtyFlags & 0xfL) != 0) {
      if ((dirtyFlags & 0xdL) != 0) {
        final LiveData siteTheme = (viewModel != null) ? viewModel.siteTheme : null;
        this.H(0, (LiveData<?>) siteTheme);
        final ContentItemHolder contentItemHolder = (siteTheme != null) ? (ContentItemHolder) siteTheme.getValue() : null;
        siteThemeToolbarColor2 = ((contentItemHolder != null) ? contentItemHolder.toolbarColor : 0);
      }
      if ((dirtyFlags & 0xeL) != 0) {
        final LiveData tabState2 = (viewModel != null) ? viewModel.tabState : null;
        this.H(1, (LiveData<?>) tabState2);
        tabState = ((tabState2 != null) ? (BindingComponent) tabState2.getValue() : null);
      }
    }
    if ((dirtyFlags & 0xdL) != 0) {
      this.container.setBackground(new ColorDrawable(siteThemeToolbarColor2));
    }
    if ((dirtyFlags & 0xeL) != 0) {
      final ViewGroup container = this.container;
      Assertions.checkNotNull(container, "viewGroup");
      container.removeAllViews();
      if (tabState != null) {
        container.addView(AppLinks.createViewForContainer(container, tabState));
      }
    }
  }

  @Override
  public final boolean x() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }
}
