/*
 * Mirrors the menu-state observer with different emitted inputs. Kind 0 builds the action state
 * from an emitted enabled flag and the owner's loading flag. Kind 1 rebuilds the menu items from
 * an emitted section list. Every other kind rebuilds them from an emitted search form. Every other
 * argument is the owner's current LiveData value at emission time.
 */
package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import api.sequencer.Footer;
import api.sequencer.SiteSearchForm;
import style.ContentItem;

import java.util.List;
import java.util.Objects;

public final class SettingsStateObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;
    public final NavigationMenuViewModel owner;

    public SettingsStateObserver(MediatorLiveData mediatorLiveData, NavigationMenuViewModel navigationMenuViewModel, int i) {
        this.kind = i;
        this.target = mediatorLiveData;
        this.owner = navigationMenuViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean enabled = (Boolean) obj;
                // The emitted value fills the enabled position. The open position is true only
                // when isLoading holds exactly TRUE.
                this.target.setValue(NavigationMenuViewModel.Companion.createActionState(this.owner, enabled, Objects.equals(this.owner.isLoading.getValue(), Boolean.TRUE)));
                return;
            }
            case 1: {
                List list = (List) obj;
                this.target.setValue(this.owner.buildMenuItems((ContentItem) this.owner.siteTheme.getValue(), (SiteSearchForm) this.owner.getMenuTitle().getValue(), list, (Footer) this.owner.getMenuIcon().getValue()));
                return;
            }
            default: {
                // Kinds other than 0 and 1 fall here, and the emitted value is cast to
                // SiteSearchForm.
                SiteSearchForm searchForm = (SiteSearchForm) obj;
                this.target.setValue(this.owner.buildMenuItems((ContentItem) this.owner.siteTheme.getValue(), searchForm, (List) this.owner.getMenuSections().getValue(), (Footer) this.owner.getMenuIcon().getValue()));
                return;
            }
        }
    }
}
