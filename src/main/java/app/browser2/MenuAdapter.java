/*
 * Turns a MenuModel into one flat list of rows for a navigation list view, mixing section heading
 * rows with item rows. The constructor gives every row its position up front. Headings go into
 * sectionTitles and items into menuItems, each keyed by that position. getItemViewType, getItem
 * and getView then decide what a row is by which array holds its position. The site theme is read
 * once for the pressed and default text colors, and again on each getView call for sizes,
 * backgrounds and padding.
 */
package app.browser2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvitro.BridgeRequest;

import edu.kean.keanmobile.R;

import app.menu.MenuItem2;
import app.menu.MenuModel;
import j9.MenuSection;

import java.util.List;

import app.site.KurogoSite;
import app.site.SiteTheme;

import logging.Logger;

import imageloader.ImageLoader;

public final class MenuAdapter extends BaseAdapter {
    /**
     * Counts all rows, headings included. During construction it is also the next free position,
     * and afterwards it is the getCount result.
     */
    public int itemCount = 0;
    /**
     * Stays null when no theme was available at construction, and title views then keep their
     * layout's color.
     */
    public ColorStateList textColors;
    public SparseArray<String> sectionTitles = new SparseArray<String>();
    public SparseArray<MenuItem2> menuItems = new SparseArray<MenuItem2>();
    /**
     * Decides whether item.tag is stored under the key R.id.left_drawer_list or as the view's
     * plain tag.
     */
    public final boolean useLeftDrawerTags;

    public MenuAdapter(MenuModel menuModel, boolean useLeftDrawerTags) {
        final SparseBooleanArray sectionEndIndexes = new SparseBooleanArray();

        if (menuModel != null) {
            final List<MenuSection> sections = menuModel.getSections();
            if (sections != null) {
                for (final MenuSection section : sections) {
                    String title = section.title;
                    final List<MenuItem2> items = section.items;
                    // A section with no items adds no rows at all, not even its heading.
                    if (items.size() > 0) {
                        // A heading row is added when the section has a title, or when earlier
                        // rows exist, in which case a null title becomes an empty spacer. For
                        // example, sections (null title, 2 items), ("More", 1 item) and (null, 1
                        // item) give items at 0 and 1, "More" at 2, an item at 3, a spacer at 4
                        // and an item at 5, so itemCount ends at 6.
                        if (title != null || itemCount > 0) {
                            if (title == null) title = "";
                            sectionTitles.put(itemCount, title);
                            itemCount++;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            menuItems.put(itemCount, items.get(i));
                            itemCount++;
                        }
                        sectionEndIndexes.put(itemCount - 1, true);
                    }
                }
            }
        }

        final SiteTheme theme = KurogoSite.getTheme();
        if (theme == null) {
            Logger.warn("menu adapter got null theme");
            textColors = null;
        } else {
            // ColorStateList takes the first state set that matches. The empty set matches
            // everything, so it must come after pressed, or the pressed color would never show.
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},  // pressed
                    new int[]{} // default
            };
            final int[] colors = new int[]{
                    theme.navmenuLinkSelectedColor,
                    theme.navmenuLinkColor
            };
            textColors = new ColorStateList(states, colors);
        }
        this.useLeftDrawerTags = useLeftDrawerTags;
    }

    @Override
    public final Object getItem(int position) {
        // A heading wins over an item at the same position. The result is a String for headings, a
        // MenuItem2 for items, and null for a position in neither array.
        final String sectionTitle = sectionTitles.get(position);
        return sectionTitle != null ? sectionTitle : menuItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is a heading and type 0 an item, which keeps within the two types reported by
        // getViewTypeCount.
        if (sectionTitles.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final SiteTheme theme = KurogoSite.getTheme();
        final Context context = parent.getContext();
        switch (type) {
            case 0:
                // A recycled view is reused only if it is an item layout, found by its title view.
                // Theme colors and sizes are applied only when a new view is inflated, and
                // recycled views keep the styling from their inflation.
                if (convertView == null || convertView.findViewById(R.id.navmenuItemTitle) == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navmenu_item, null);

                    final TextView titleView = (TextView) convertView.findViewById(R.id.navmenuItemTitle);
                    if (textColors != null) {
                        titleView.setTextColor(textColors);
                    }
                    if (theme != null) {
                        titleView.setTextSize(theme.baseFontSize);
                        convertView.setBackgroundColor(theme.navmenuListBackgroundColor);
                        final TextView subtitleView = (TextView) convertView.findViewById(R.id.navmenuItemSubtitle);
                        subtitleView.setTextColor(theme.navmenuSecondaryTextColor);
                        // Subtitles are three quarters of the base size, rounded: a baseFontSize
                        // of 16 gives 12.
                        subtitleView.setTextSize(Math.round(theme.baseFontSize * 0.75));
                    }
                }
                // Type 0 means there is no heading at this position, so getItem returns the
                // MenuItem2 stored there.
                final MenuItem2 item = (MenuItem2) getItem(position);
                final ImageView iconView = (ImageView) convertView.findViewById(R.id.navmenuItemIcon);
                final BridgeRequest icon = item.icon;
                final View textContainer = convertView.findViewById(R.id.navMenuTextContainer);

                if (icon != null) {
                    ImageLoader.get().load(icon.getUrl()).loadInto(iconView, null);
                    iconView.setVisibility(View.VISIBLE);
                    final String iconDescription = item.iconDescription;
                    if (iconDescription != null) {
                        iconView.setContentDescription(iconDescription);
                    }

                    // With an icon, the text container's left padding is set to its current right
                    // padding. The other sides are kept.
                    textContainer.setPadding(textContainer.getPaddingRight(), textContainer.getPaddingTop(), textContainer.getPaddingRight(), textContainer.getPaddingBottom());
                } else {
                    // Without an icon, the icon view is removed from layout and the text starts at
                    // the standard horizontal padding.
                    final int leftPadding = (int) context.getResources().getDimension(R.dimen.navListItemTextHorizontalPadding);
                    textContainer.setPadding(leftPadding, textContainer.getPaddingTop(), textContainer.getPaddingRight(), textContainer.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }

                final TextView titleView = (TextView) convertView.findViewById(R.id.navmenuItemTitle);
                titleView.setText(item.title);
                final TextView subtitleView = (TextView) convertView.findViewById(R.id.navmenuItemSubtitle);
                final String subtitleString = item.subtitle;
                // TextUtils.isEmpty is true for both null and an empty string, and either one
                // hides the subtitle line.
                if (!TextUtils.isEmpty(subtitleString)) {
                    subtitleView.setText(subtitleString);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
                if (useLeftDrawerTags) {
                    convertView.setTag(R.id.left_drawer_list, item.tag);
                } else {
                    convertView.setTag(item.tag);
                }
                break;
            case 1:
                // Heading rows are always freshly inflated and the passed convertView is not
                // reused, because empty and titled headings use different layouts.
                final String sectionTitle = (String) getItem(position);
                if (TextUtils.isEmpty(sectionTitle)) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navmenu_section_empty, null);
                    if (theme != null) {
                        // An empty title gives a spacer at least three standard paddings tall: a
                        // standardPadding of 8 gives 24.
                        convertView.setMinimumHeight(theme.standardPadding * 3);
                        convertView.setBackgroundColor(theme.navmenuBackgroundColor);
                    }
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navmenu_section_heading, null);
                    final int horizontalPadding = (int) context.getResources().getDimension(R.dimen.navListItemTextHorizontalPadding);
                    if (theme != null) {
                        ((TextView) convertView).setTextColor(theme.navmenuTextColor);
                        convertView.setBackgroundColor(theme.navmenuBackgroundColor);
                        // A titled heading gets three standard paddings above it and the dimension
                        // padding on its other three sides.
                        convertView.setPadding(horizontalPadding, theme.standardPadding * 3, horizontalPadding, horizontalPadding);
                    }
                    ((TextView) convertView).setText((String) getItem(position));
                    convertView.setFocusable(true);
                    convertView.setFocusableInTouchMode(true);
                }
                break;
            default:
                Logger.error("Problem in drawer adapter - view type out of bounds");
                convertView = null;
                break;
        }

        return convertView;
    }

    @Override
    public final int getCount() {
        return itemCount;
    }
}
