package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.content.viewmodel.WebContentViewModel;

/** Base of web_content_view_model's binding: the native content frame and the view model. */
public abstract class FrameBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public WebContentViewModel mComponentViewModel;

    protected FrameBinding(View root, FrameLayout frameLayout) {
        super(null, root, 0);
        this.frameLayout = frameLayout;
    }
}
