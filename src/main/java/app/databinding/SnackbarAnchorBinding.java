/*
 * Places the splash state held by a SplashDialogBinding variable into anchorFrame through
 * AppLinks.replaceView. The state is read as a plain field, not observed, so B never marks
 * anything dirty and the frame is redone only on the first bind (0x2) or when G sets a new
 * variable (0x1).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

import app.browser.SplashDialogBinding;
import app.content.viewmodel.SplashViewModel;
import app.urls.AppLinks;

public final class SnackbarAnchorBinding extends SnackbarAnchorBindingBase {
  /**
   * Fixes slot 2 for the snackbar anchor view, which goes to the superclass; slots 0 and 1 hold
   * the root and anchorFrame.
   */
  public static final SparseIntArray ID_TO_INDEX =  new SparseIntArray();

  static {
    ID_TO_INDEX.put(R.id.snackbar_anchor, 2);
  }

  public long dirtyFlags = -1L;

  public final FrameLayout anchorFrame;

  public SnackbarAnchorBinding(final View view) {
    this(view, ViewDataBinding.A(null, view, 3, ID_TO_INDEX));
  }

  // The bound views are mapped first so they can be handed to the superclass.
  private SnackbarAnchorBinding(final View view, final Object[] views) {
    super(view, (FrameLayout) views[2]);
    ((CoordinatorLayout) views[0]).setTag(null);
    this.anchorFrame = (FrameLayout) views[1];
    this.anchorFrame.setTag(null);
    view.setTag(R.id.dataBinding, this);
    synchronized (this) {
      this.dirtyFlags = 0x2L;
    }
    this.D();
  }

  @Override
  public final boolean B(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  public final boolean G(final Object variable) {
    this.viewModel = (SplashDialogBinding) variable;
    synchronized (this) {
      this.dirtyFlags |= 0x1L;
    }
    this.t(7);
    this.D();
    return true;
  }

  /**
   * With no variable set, splashState stays null and replaceView still runs, with null, for the
   * frame.
   */
  @Override
  public final void u() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final SplashDialogBinding viewModel = (SplashDialogBinding)this.viewModel;
    SplashViewModel splashState = null;
    if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
      splashState = viewModel.splashState;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      AppLinks.replaceView(this.anchorFrame, splashState);
    }
  }

  @Override
  public final boolean x() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }
}
