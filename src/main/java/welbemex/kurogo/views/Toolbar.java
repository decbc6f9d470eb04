package welbemex.kurogo.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** The app bar the activities install as their support action bar. */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Drawable hiddenNavigationIcon;

    /** Hides the navigation (menu) button while the navigation menu has no items. */
    public void v() {
        if (getNavigationIcon() != null) {
            hiddenNavigationIcon = getNavigationIcon();
            setNavigationIcon(null);
        }
    }

    /** Shows the navigation button again once the navigation menu has items. */
    public void w() {
        if (hiddenNavigationIcon != null) {
            setNavigationIcon(hiddenNavigationIcon);
            hiddenNavigationIcon = null;
        }
    }
}
