package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.binding.BindingComponent;

/** Base of the link row bindings: the text box, the title and the subtitle. */
public abstract class ListItemBindingBase extends ViewDataBinding {
    /** The text box; the two row bindings name it differently. */
    public final LinearLayout textContainer;
    public final LinearLayout boundView;
    public final TextView titleView;
    public final TextView subtitleView;
    public BindingComponent viewModel;

    protected ListItemBindingBase(View root, LinearLayout textContainer, TextView titleView, TextView subtitleView) {
        super(null, root, 0);
        this.textContainer = textContainer;
        this.boundView = textContainer;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
