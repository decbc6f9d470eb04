/*
 * Receives image loader callbacks for one toolbar menu item. The placeholder is shown while
 * loading, and the loaded bitmap replaces it as a BitmapDrawable built with the toolbar's
 * resources. A failed load leaves whatever icon the item already has.
 */
package toolbar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import graphics.ColorFilters;
import imageloader.ImageLoader;
import imageloader.Target;
import welbemex.kurogo.views.Toolbar;

/** Puts a loaded menu icon into its toolbar item, tinted black on a light toolbar. */
public final class ToolbarIconTarget implements Target {
    private final Toolbar toolbar;
    private final MenuItem item;
    private final boolean tint;

    public ToolbarIconTarget(Toolbar toolbar, MenuItem item, boolean tint) {
        this.toolbar = toolbar;
        this.item = item;
        this.tint = tint;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        setIcon(new BitmapDrawable(toolbar.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed() {
    }

    @Override
    public void onPrepareLoad(Drawable placeholder) {
        setIcon(placeholder);
    }

    private void setIcon(Drawable icon) {
        if (icon != null && tint) {
            // mutate() gives this drawable its own state, so the black filter does not tint other
            // drawables sharing it; a null icon is set unchanged.
            icon.mutate().setColorFilter(ColorFilters.forColor(0xFF000000));
        }
        item.setIcon(icon);
    }
}
