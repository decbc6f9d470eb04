/*
 * Starts the splash image's background animation on the first binding pass. The constructor sets
 * 0x2, the only bit u() tests; G merely stores the SplashViewModel and sets no bit, and B never
 * reports a change, so neither a new view model nor an observed change makes u() start it again.
 */
package app.databinding;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

import app.content.viewmodel.SplashViewModel;
import checks.Assertions;

public final class SplashBinding extends SplashBindingBase {
  /**
   * Fixes slots 2 and 3 for the background and logo views, which go to the superclass with slot 1;
   * slot 0 is the root.
   */
  public static final SparseIntArray ID_TO_INDEX =  new SparseIntArray();

  static {
    ID_TO_INDEX.put(R.id.splashBackground, 2);
    ID_TO_INDEX.put(R.id.splashLogo, 3);
  }

  public long dirtyFlags = -1L;

  public SplashBinding(final View view) {
    this(view, ViewDataBinding.A(null, view, 4, ID_TO_INDEX));
  }

  // The bound views are mapped first so they can be handed to the superclass.
  private SplashBinding(final View view, final Object[] views) {
    super(view, (ImageView) views[2], (ImageView) views[1], (ImageView) views[3]);
    ((RelativeLayout) views[0]).setTag(null);
    ((ImageView) this.splashImage).setTag(null);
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
    this.viewModel = (SplashViewModel) variable;
    return true;
  }

  /**
   * A background that is not an AnimationDrawable, including none at all, is left alone; only an
   * AnimationDrawable gets start().
   */
  @Override
  public final void u() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      final ImageView imageView = (ImageView)this.splashImage;
      Assertions.checkNotNull(imageView, "imageView");
      final Drawable background = imageView.getBackground();
      AnimationDrawable animationDrawable2;
      final AnimationDrawable animationDrawable = animationDrawable2 = ((background instanceof AnimationDrawable) ? ((AnimationDrawable)background) : null);
      if (!(animationDrawable != null)) {
        animationDrawable2 = null;
      }
      if (animationDrawable2 != null) {
        animationDrawable2.start();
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
