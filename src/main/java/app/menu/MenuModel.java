/*
 * Holds one parsed menu as read-only fields with getters, and flattens its sections into one item
 * list when asked. getNavigationAdapter builds a fresh adapter from this model on each call. That
 * adapter carries the footer's values, or null text and height 0 when there is no footer.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

import app.footer.FooterInfo;
import app.header.MenuHeader;
import app.navigation.NavigationAdapter;
import app.renvitro.BridgeMessage;
import j9.MenuSection;

/** A navigation or user menu as the site sends it: title, icon, header, profile and sections. */
public class MenuModel {

    /** The signed-in user's profile shown on the user menu. */
    public static final class Profile {
        public final String imageUrl;

        public Profile(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public final String title;
    public final String label;
    public final BridgeMessage icon;
    public final MenuHeader header;
    public final Profile profile;
    public final List<MenuSection> sections;
    public final FooterInfo footer;

    /**
     * This form leaves the footer null, so an adapter made from such a model has null html, text
     * and link, and height 0.
     */
    public MenuModel(String title, String label, BridgeMessage icon, MenuHeader header, Profile profile,
            List<MenuSection> sections) {
        this(title, label, icon, header, profile, sections, null);
    }

    public MenuModel(String title, String label, BridgeMessage icon, MenuHeader header, Profile profile,
            List<MenuSection> sections, FooterInfo footer) {
        this.title = title;
        this.label = label;
        this.icon = icon;
        this.header = header;
        this.profile = profile;
        this.sections = sections;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public BridgeMessage getIcon() {
        return icon;
    }

    public MenuHeader getHeader() {
        return header;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<MenuSection> getSections() {
        return sections;
    }

    /** The items of every section, in order. */
    public List getItems() {
        // Builds a new list on each call, so changing it does not touch the sections. Null
        // sections give an empty list. For example, two sections of 2 and 3 items give 5 items,
        // with the first section's items first.
        List items = new ArrayList();
        if (sections != null) {
            for (MenuSection section : sections) {
                items.addAll(section.items);
            }
        }
        return items;
    }

    public NavigationAdapter getNavigationAdapter() {
        // A new adapter is made on every call, and it reads the footer values in its constructor.
        return new NavigationAdapter(this);
    }
}
