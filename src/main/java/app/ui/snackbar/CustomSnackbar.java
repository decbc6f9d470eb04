/*
 * Defines a bottom bar on Material's BaseTransientBottomBar whose content view shows a busy
 * animation. LoadingAnimationCallback is handed to the base class, which calls animateContentIn
 * when the bar appears and animateContentOut when it leaves. These calls start and stop the
 * AnimationDrawable found in the view's snack_busyBox image, and scale the root view vertically
 * from 0 to 1 and back. That image's drawable must be an AnimationDrawable, or the callback's
 * constructor fails with a ClassCastException.
 */
package app.ui.snackbar;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import edu.kean.keanmobile.R;

import app.ui.views.ViewAnimators;
import app.ui.views.WeakViewAnimator;
import com.google.android.material.snackbar.ContentViewCallback;

import java.util.WeakHashMap;

public final class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {

    public static final int DEFAULT_FLAGS = 0;

    public static final class LoadingAnimationCallback implements ContentViewCallback {

        public final AnimationDrawable busyAnimation;
        public final View rootView;

        // Shown: start the busy animation and scale the view in.
        @Override
        public void animateContentIn(int delay, int duration) {
            busyAnimation.start();
            View view = rootView;
            WeakHashMap<View, WeakViewAnimator> weakHashMap = ViewAnimators.a;
            // The scale is reset to 0 first, so the bar grows from flat even if an earlier
            // out-animation was cut short.
            view.setScaleY(0.0f);
            WeakViewAnimator animator = ViewAnimators.a(rootView);
            View animatedView = animator.a.get();
            // get() may yield null, in which case no scale animation is requested, but the
            // following calls still run.
            if (animatedView != null) {
                animatedView.animate().scaleY(1.0f);
            }
            animator.c(180);
            animator.f(70);
        }

        // Hidden: scale the view out and stop the busy animation.
        @Override
        public void animateContentOut(int delay, int duration) {
            View view = rootView;
            WeakHashMap<View, WeakViewAnimator> weakHashMap = ViewAnimators.a;
            view.setScaleY(1.0f);
            WeakViewAnimator animator = ViewAnimators.a(rootView);
            View animatedView = animator.a.get();
            if (animatedView != null) {
                animatedView.animate().scaleY(0.0f);
            }
            animator.c(180);
            animator.f(0);
            // The busy animation stops as soon as the scale-out is requested, not when the
            // scale-out finishes.
            busyAnimation.stop();
        }

        public LoadingAnimationCallback(final View rootView) {
            this.rootView = rootView;
            this.busyAnimation = (AnimationDrawable) ((ImageView) rootView.findViewById(R.id.snack_busyBox)).getDrawable();
        }
    }

    public CustomSnackbar(final ViewGroup viewGroup, final View view, final LoadingAnimationCallback contentViewCallback) {
        super(viewGroup, view, contentViewCallback);
    }
}
