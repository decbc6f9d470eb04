/*
 * Full-size overlay painted with the loader background colour from resources, holding an
 * indeterminate spinner centred by its layout gravity.
 */
package welbemex.kurogo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import edu.kean.keanmobile.R;

/** Covers the content with the loader background and a centred spinner while a module loads. */
public class FullScreenLoader extends FrameLayout {

    public FullScreenLoader(Context context) {
        this(context, null);
    }

    public FullScreenLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.defaultFullScreenLoaderBackgroundColor, context.getTheme()));
        // Because the overlay is clickable, it consumes touches, so the views underneath can't be
        // tapped while it covers them.
        setClickable(true);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
