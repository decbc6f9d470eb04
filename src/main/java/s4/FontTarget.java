package s4;

import android.graphics.Typeface;
import android.widget.TextView;

import app.typography.TypefaceCallback;

/** A text view whose typeface is loaded asynchronously; fontCallback is the pending load. */
public final class FontTarget {
    public final TextView view;
    public Typeface typeface;
    public TypefaceCallback fontCallback;

    public FontTarget(TextView view) {
        this.view = view;
    }

    public void refresh() {
        view.setTypeface(typeface);
    }
}
