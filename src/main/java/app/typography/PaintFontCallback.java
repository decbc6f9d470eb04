/*
 * Wraps another font callback so that a typeface arriving through c is first applied to the stored
 * TextPaint by the TextAppearance. The typeface is then passed on to the wrapped callback. A
 * failure code arriving through b is forwarded unchanged.
 */
package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.fragment.app.j_2;

/**
 * Callback helper to manipulate {@link TextPaint} data based on fetched
 * fonts.
 */
public final class PaintFontCallback extends j_2 {

    public final j_2 delegate;

    public final TextPaint paint;

    public final TextAppearance style;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, j_2 delegate) {
        this.style = appearance;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void c(Typeface typeface, boolean synchronous) {
        style.applyFontToPaint(paint, typeface);
        delegate.c(typeface, synchronous);
    }

    @Override
    public final void b(int reason) {
        delegate.b(reason);
    }
}
