/*
 * Binds the in-app browser's control row to a NavigationController.BrowserControls. G sets the
 * row's visibility from shown when it runs, moves one observer from the previous control LiveData
 * to the new one so the three buttons follow its tint, and routes each button's click to back,
 * reload or openExternal.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.theme.BrowserControl;
import edu.kean.keanmobile.R;
import welbemex.kurogo.navigation.NavigationController;

/** Binding of internal_browser_control_view_model: the in-app browser's buttons, shown on its pages and tinted as the site theme's controls say. */
public final class InternalBrowserControlViewModelBinding extends ViewDataBinding {
    public final ImageButton back;
    public final ImageButton refresh;
    public final ImageButton external;
    private LiveData<BrowserControl> controlSource;
    private Observer<BrowserControl> controlObserver;

    public InternalBrowserControlViewModelBinding(View root) {
        super(null, root, 0);
        back = root.findViewById(R.id.browser_control_back);
        refresh = root.findViewById(R.id.browser_control_refresh);
        external = root.findViewById(R.id.browser_control_external);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        NavigationController.BrowserControls controls = (NavigationController.BrowserControls) variable;
        getRoot().setVisibility(controls.shown ? View.VISIBLE : View.GONE);
        // Removing the old observer stops a rebound row from still being tinted by the controls it
        // had before.
        if (controlSource != null) controlSource.removeObserver(controlObserver);
        controlObserver = control -> {
            for (ImageButton button : new ImageButton[] {back, refresh, external}) {
                // A null control leaves the buttons' current tint as it is.
                if (control != null) button.setImageTintList(ColorStateList.valueOf(control.tintColor()));
            }
        };
        controlSource = controls.control;
        // observeForever has no lifecycle owner, so this observer stays registered until the next
        // call to G removes it.
        controlSource.observeForever(controlObserver);
        back.setOnClickListener(v -> controls.back());
        refresh.setOnClickListener(v -> controls.reload());
        external.setOnClickListener(v -> controls.openExternal());
        return true;
    }
}
