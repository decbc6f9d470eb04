/*
 * Recomputes a MediatorLiveData value each time a watched source emits, with the computation
 * chosen by the kind number fixed at construction. Kind 0 turns an emitted Boolean into an action
 * state and pairs it with the owner's hasMenuData flag. Every other kind rebuilds the menu item
 * list from the owner's current theme, title, sections and icon, replacing only the argument that
 * matches the emitted value. The other inputs are read from the owner's LiveData at emission time,
 * so any of them may still be null.
 */
package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import api.sequencer.Footer;
import api.sequencer.SiteSearchForm;
import style.ContentItem;

import java.util.List;
import java.util.Objects;

public final class FilterStateObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;
    public final NavigationMenuViewModel owner;

    public FilterStateObserver(MediatorLiveData mediatorLiveData, NavigationMenuViewModel navigationMenuViewModel, int i) {
        this.kind = i;
        this.target = mediatorLiveData;
        this.owner = navigationMenuViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean open = (Boolean) obj;
                // Only an exact TRUE counts as enabled; a null or FALSE value gives false.
                boolean enabled = Objects.equals(this.owner.getHasMenuData().getValue(), Boolean.TRUE);
                this.target.setValue(NavigationMenuViewModel.Companion.createActionState(this.owner, enabled, open));
                return;
            }
            case 1: {
                ContentItem content = (ContentItem) obj;
                // The emitted ContentItem takes the theme position, and the title, sections and
                // icon are the owner's current values.
                this.target.setValue(this.owner.buildMenuItems(content, (SiteSearchForm) this.owner.getMenuTitle().getValue(), (List) this.owner.getMenuSections().getValue(), (Footer) this.owner.getMenuIcon().getValue()));
                return;
            }
            default: {
                Footer footer = (Footer) obj;
                // Any kind other than 0 or 1 reaches this branch, which treats the emitted value
                // as the Footer argument.
                this.target.setValue(this.owner.buildMenuItems((ContentItem) this.owner.siteTheme.getValue(), (SiteSearchForm) this.owner.getMenuTitle().getValue(), (List) this.owner.getMenuSections().getValue(), footer));
                return;
            }
        }
    }
}
