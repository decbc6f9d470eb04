package app.typography;

import a4.ResourceAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.fragment.app.j_2;

import y.FontRequest;

/**
 * A helper class for providing a {@link TextPaint} - friendly accessor for reading an
 * Android TextAppearance style resource.
 * <p>
 * Font family references of the style are resolved here, loading font resources
 * through {@link FontRequest} when needed.
 */
public final class TextAppearance {
    public final ColorStateList shadowColor;

    public final float shadowDx;

    public final float shadowDy;

    public final float shadowRadius;

    public final ColorStateList textColor;

    public final float textSize;

    /**
     * Font family name as read from the specified TextAppearance style resource.
     */
    public final String fontFamily;

    /**
     * Font resource ID, 0 when there is no font resource to load.
     *
     * @see #fetchFont
     */
    public final int fontId;

    public Typeface typeface;

    /**
     * Value of <code>android:typeface</code> attribute: 1 sans, 2 serif, 3 monospace,
     * anything else the default face.
     */
    public final int typefaceIndex;

    public final int textStyle;

    /**
     * Loader can update the typeFace, even if it cannot fetch it (asynchronously or not).
     * So whenever Loader returns typeFace set this to true.
     */
    public boolean fontResolved = false;

    /**
     * Constructs a text appearance object by reading out a specified text appearance
     * definition from an Android style.
     *
     * @param context Context to read resources and resolve attributes from.
     * @param id      Resource ID of TextAppearance style to load.
     */
    public TextAppearance(Context context, int id) {
        // Every index below is a position in ResourceAttrs.TEXT_APPEARANCE; reordering that array
        // changes what each read means.
        TypedArray a = context.obtainStyledAttributes(id, ResourceAttrs.TEXT_APPEARANCE);
        textSize = a.getDimension(0, 0);
        textColor = ColorResolver.getColorStateList(context, a, 3);
        ColorResolver.getColorStateList(context, a, 4);
        ColorResolver.getColorStateList(context, a, 5);
        textStyle = a.getInt(2, 0);
        // With no typeface attribute the index defaults to 1, so sans serif is used.
        typefaceIndex = a.getInt(1, 1);

        // the font family is read from index 12 when present, else from index 10
        int fontFamilyIndex = a.hasValue(12) ? 12 : 10;

        // getResourceId gives 0 when the value is a plain family name rather than a resource
        // reference; fetchFont then skips loading.
        fontId = a.getResourceId(fontFamilyIndex, 0);

        // May be null, in which case resolveTypeface falls back to typefaceIndex.
        fontFamily = a.getString(fontFamilyIndex);

        a.getBoolean(14, false);

        shadowColor = ColorResolver.getColorStateList(context, a, 6);
        shadowDx = a.getFloat(7, 0);
        shadowDy = a.getFloat(8, 0);
        shadowRadius = a.getFloat(9, 0);
        a.recycle();
    }

    /**
     * The family name is tried first, then the generic face for typefaceIndex. A non-null result
     * is kept, so later calls change nothing.
     */
    public final void resolveTypeface() {
        if (typeface == null) {
            //handle custom font
            if(fontFamily!=null)
                typeface = Typeface.create(fontFamily,textStyle);
        }

        if(typeface == null){
            Typeface typeFaceToLoad;
            switch (typefaceIndex) {
                case 1:
                    typeFaceToLoad = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeFaceToLoad = Typeface.SERIF;
                    break;
                case 3:
                    typeFaceToLoad = Typeface.MONOSPACE;
                    break;
                default:
                    typeFaceToLoad = Typeface.DEFAULT;
                    break;
            }

            typeface = Typeface.create(typeFaceToLoad, textStyle);
        }
    }

    /**
     * Fetches the {@link Typeface} into a callback, applying various text paint
     * attributes in the process.
     *
     * @param context  Context provided to inflate a non-cached font (if set).
     * @param callback Async font fetch callback.
     */
    public final void fetchFont(Context context, j_2 callback) {
        // This gives a fallback typeface before any load, so even a failed fetch leaves one in
        // place.
        resolveTypeface();

        // fontResolved is sticky: once it is true, every later call delivers the cached typeface
        // synchronously without loading again.
        if (fontId == 0) {
            // If the font ID is 0, it means there is no fontFamily to be loaded
            fontResolved = true;
        }

        if (fontResolved) {
            callback.c(typeface, true);
            return;
        }

        try {

            FontRequest.FontRequestCallback fontRequestCallback = new FontRequest.FontRequestCallback() {
                    @Override
                    public final void onFailed(int reason) {
                            TextAppearance textAppearance;
                            textAppearance = TextAppearance.this;
                            // A failure also counts as resolved, so the load is not retried; later
                            // calls get the fallback from resolveTypeface.
                            textAppearance.fontResolved = true;
                            callback.b(reason);
                    }

                    @Override
                    public final void onLoaded(Typeface typeface) {
                        TextAppearance textAppearance = TextAppearance.this;
                        // The font was requested as NORMAL, so textStyle is applied to it here.
                        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
                        TextAppearance textAppearance2 = TextAppearance.this;
                        textAppearance2.fontResolved = true;
                        callback.c(textAppearance2.typeface, false);
                    }


           };

            Object sharedState = FontRequest.sharedState;
            // Restricted contexts do not load fonts; they report failure code -4 instead.
            if (context.isRestricted()) {
                fontRequestCallback.notifyFailure(-4);
            } else {
                FontRequest.loadFont(
                        context,
                        fontId,
                        new TypedValue(),
                        Typeface.NORMAL,
                        fontRequestCallback,
                        false);
            }

        } catch (Resources.NotFoundException ex) {
            // Both failure paths mark the font resolved so it is not fetched again. A missing
            // resource reports 1 and any other exception reports -3.
            fontResolved = true;
            callback.b(1);
        } catch (Exception ex) {
            fontResolved = true;
            callback.b(-3);
        }

    }

    /**
     * Updates the supplied {@link TextPaint} instance with the attributes of this
     * <code>TextAppearance</code>.
     *
     * @param context  Context provided to inflate a non-cached font (if set).
     * @param paint    the <code>TextPaint</code> instance used to render text.
     * @param callback notified once the font has been fetched.
     */
    public final void updateDrawState(Context context, TextPaint paint, j_2 callback) {

        resolveTypeface();

        // The paint gets the current typeface right away; a fetched font can replace it later
        // through PaintFontCallback.
        applyFontToPaint(paint, typeface);

        PaintFontCallback fontCallback = new PaintFontCallback(this, paint, callback);

        fetchFont(context, fontCallback);

        // Opaque black is used when no text color is defined.
        int color = 0xFF000000;
        ColorStateList stateList = textColor;
        if (stateList != null) {
            color = stateList.getColorForState(paint.drawableState, stateList.getDefaultColor());
        }

        paint.setColor(color);

        float shadowRadius = this.shadowRadius;

        float dx = shadowDx;
        float dy = shadowDy;

        // With no shadow color the shadow color is 0, fully transparent.
        int shadowColor = 0;
        stateList = this.shadowColor;
        if (stateList != null) {
            shadowColor = stateList.getColorForState(paint.drawableState, stateList.getDefaultColor());
        }

        paint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
    }

    /**
     * Apply this text appearance to the given TextPaint.
     */
    public final void applyFontToPaint(TextPaint paint, Typeface typeface) {

        paint.setTypeface(typeface);

        // Only style bits the typeface lacks are faked. For example, textStyle BOLD_ITALIC (3) on
        // a bold face (1) leaves 2, so only the -0.25 skew is applied.
        int style = textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((style & Typeface.BOLD) != 0);
        paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0);

        paint.setTextSize(textSize);

    }
}
