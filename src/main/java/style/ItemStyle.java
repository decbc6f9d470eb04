/*
 * Holds the user menu's drawing values, built either from a site theme or from the app's default
 * navmenu resources, and both factories feed the same eight-argument constructor. The constructor
 * fans those inputs out to its fields. Title and item colours repeat the text and background
 * colours, the heading uses the secondary text colour, and the three paddings get one value on
 * every side. It also builds a background drawable and a theme.ColorSet for the list.
 */
package style;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import edu.kean.keanmobile.R;
import resources.ResourceProvider;

/** How the user menu is drawn: its colours, text sizes and paddings. */
public final class ItemStyle {
    public final int textColor;
    public final int backgroundColor;
    public final int highlightColor;
    public final int titleTextColor;
    public final int titlePressedTextColor;
    public final int subtitleTextColor;
    public final float titleTextSize;
    public final float subtitleTextSize;
    public final int itemBackgroundColor;
    public final int headingTextColor;
    public final int headingBackgroundColor;
    public final ColorSet headingPadding;
    public final ColorSet paddingWithIcon;
    public final ColorSet paddingWithoutIcon;
    public final Drawable background;
    public final theme.ColorSet colors;

    public ItemStyle(int textColor, int backgroundColor, int highlightColor, int secondaryTextColor, int dividerColor,
                     float titleTextSize, float subtitleTextSize, int padding) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        this.titleTextColor = textColor;
        this.titlePressedTextColor = highlightColor;
        this.subtitleTextColor = secondaryTextColor;
        this.titleTextSize = titleTextSize;
        this.subtitleTextSize = subtitleTextSize;
        this.itemBackgroundColor = backgroundColor;
        this.headingTextColor = secondaryTextColor;
        this.headingBackgroundColor = backgroundColor;
        this.headingPadding = new ColorSet(padding, padding, padding, padding);
        this.paddingWithIcon = new ColorSet(padding, padding, padding, padding);
        this.paddingWithoutIcon = new ColorSet(padding, padding, padding, padding);
        // A new drawable is created for each instance, so no two styles share one.
        this.background = new ColorDrawable(backgroundColor);
        // Argument order maps background to primary, text to secondary, highlight to accent and
        // divider to divider.
        this.colors = new theme.ColorSet(backgroundColor, textColor, highlightColor, dividerColor);
    }

    /** The style of the site theme's navigation menu colours and padding. */
    public static ItemStyle create(ResourceProvider resources, app.site.SiteTheme theme) {
        // Text sizes come from the app's material text dimensions rather than the theme, so only
        // colours and padding follow the site, and the border colour becomes the divider.
        return new ItemStyle(theme.navmenuTextColor, theme.navmenuBackgroundColor, theme.navmenuLinkSelectedColor,
                theme.navmenuSecondaryTextColor, theme.navmenuBorderColor,
                resources.getDimension(R.dimen.abc_text_size_medium_material),
                resources.getDimension(R.dimen.abc_text_size_small_material), theme.standardPadding);
    }

    /** The default style, from the app's navigation menu colours. */
    public static ItemStyle create(ResourceProvider resources) {
        // The cast truncates the padding dimension to whole pixels; for example, 12.75 becomes 12.
        return new ItemStyle(
                resources.getColor(R.color.defaultNavmenuTextColor),
                resources.getColor(R.color.defaultNavmenuBackgroundColor),
                resources.getColor(R.color.defaultNavmenuLinkSelectedColor),
                resources.getColor(R.color.defaultNavmenuSecondaryTextColor),
                resources.getColor(R.color.defaultNavmenuBorderColor),
                resources.getDimension(R.dimen.abc_text_size_medium_material),
                resources.getDimension(R.dimen.abc_text_size_small_material),
                (int) resources.getDimension(R.dimen.navListItemTextHorizontalPadding));
    }
}
