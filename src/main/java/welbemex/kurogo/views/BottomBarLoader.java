/*
 * Horizontal bar that holds an indeterminate progress bar built in code and, when the layout
 * supplies one, a child with the bottomBarRefreshButton id. setIndicatorMode shows either the
 * progress bar or the button, and setRefreshButtonListener wires the button's clicks. Both methods
 * look the button up on every call and skip it when it is absent, so the bar also works without
 * one.
 */
package welbemex.kurogo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import edu.kean.keanmobile.R;

/**
 * Bar at the bottom of a web page: a progress bar while loading, or the refresh button (the
 * bottomBarRefreshButton child from the layout) while offline.
 */
public class BottomBarLoader extends LinearLayout {

    public enum IndicatorMode {
        Loading,
        Offline
    }

    private final ProgressBar progressBar;

    public BottomBarLoader(Context context) {
        this(context, null);
    }

    public BottomBarLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        // Width 0 with weight 1 lets the progress bar take all the horizontal space left over.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setIndicatorMode(IndicatorMode mode) {
        // A null mode counts as offline.
        boolean loading = mode == IndicatorMode.Loading;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        View refreshButton = findViewById(R.id.bottomBarRefreshButton);
        if (refreshButton != null) {
            refreshButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    public void setRefreshButtonListener(View.OnClickListener listener) {
        View refreshButton = findViewById(R.id.bottomBarRefreshButton);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(listener);
        }
    }
}
