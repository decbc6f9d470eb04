/*
 * Font callback that writes a typeface into the FontTarget reached through its target, which must
 * be a TypefaceTargetHolder. A typeface delivered through c is applied as given. A failure
 * delivered through b applies the fallback typeface given at construction.
 */
package app.typography;

import android.graphics.Typeface;

import androidx.fragment.app.j_2;

import s4.FontTarget;
import s4.TypefaceTargetHolder;

/**
 * Helper class for applying Typefaces asynchronously into a
 * {@link TypefaceTarget}.
 */
public final class TypefaceCallback extends j_2 {
    public final Typeface fallbackTypeface;

    /**
     * Once true, this callback ignores every later delivery, whether success or failure.
     */
    public boolean superseded;

    public final TypefaceTarget target;

    /**
     * Interface to send the Typeface into, through a callback.
     */
    public interface TypefaceTarget {

    }

    public TypefaceCallback(TypefaceTarget typefaceTarget, Typeface typeface) {
        this.fallbackTypeface = typeface;
        this.target = typefaceTarget;
    }

    @Override
    public final void c(Typeface typeface, boolean synchronous) {
        applyTypeface(typeface);
    }

    @Override
    public final void b(int i) {
        applyTypeface(fallbackTypeface);
    }

    /**
     * The callback currently stored on the font target, which may be this one, is marked
     * superseded. After this delivery, that stored callback ignores later results.
     */
    public final void applyTypeface(Typeface typeface) {
        if (!superseded) {
            TypefaceTargetHolder holder = (TypefaceTargetHolder) this.target;
            boolean changed = true;
            FontTarget fontTarget = holder.fontTarget;
            TypefaceCallback textAppearance = fontTarget.fontCallback;
            if (textAppearance != null) {
                textAppearance.superseded = true;
            }
            // The target is refreshed only when the typeface reference actually changes.
            // Delivering the same instance twice leaves the target untouched.
            if (fontTarget.typeface != typeface) {
                fontTarget.typeface = typeface;
            } else {
                changed = false;
            }
            if (changed) {
                fontTarget.refresh();
            }
        }
    }
}
