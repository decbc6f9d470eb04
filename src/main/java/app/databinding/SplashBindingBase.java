/*
 * Holds the splash layout's three image views and its view model variable for a generated
 * subclass, passing the root to ViewDataBinding with no observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.content.viewmodel.SplashViewModel;

/** Base of splash_view_model's binding: background, animated image and logo. */
public abstract class SplashBindingBase extends ViewDataBinding {
    public final ImageView splashBackground;
    public final ImageView splashImage;
    public final ImageView splashLogo;
    /**
     * Starts null; nothing in this class sets it.
     */
    public SplashViewModel viewModel;

    protected SplashBindingBase(View root, ImageView splashBackground, ImageView splashImage, ImageView splashLogo) {
        super(null, root, 0);
        this.splashBackground = splashBackground;
        this.splashImage = splashImage;
        this.splashLogo = splashLogo;
    }
}
