package welbemex.kurogo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** An indeterminate spinner shown while a list has nothing to show yet. */
public class BusyBox extends ProgressBar {

    public BusyBox(Context context) {
        this(context, null);
    }

    public BusyBox(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
