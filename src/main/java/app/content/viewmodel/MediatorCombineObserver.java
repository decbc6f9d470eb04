/*
 * Mirrors the index, toggle and icon combinations with the roles reversed. Here the emission is
 * the list, the toggle or the base icon, and the partner value is read from the source object.
 * Kind 0 selects from an emitted tab list using the owner's current selection. Kind 1 republishes
 * the source LiveData's value when the emitted toggle is TRUE. Every other kind lets a set
 * override icon replace the emitted icon.
 */
package app.content.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import toolbar.NavigationIcon;
import toolbar.NoIcon;
import toolbar.ToolbarViewModel;
import app.util.CollectionUtils;

import java.util.List;
import java.util.Objects;

public final class MediatorCombineObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;
    public final Object source;

    public MediatorCombineObserver(MediatorLiveData mediatorLiveData, Object obj, int i) {
        this.kind = i;
        this.target = mediatorLiveData;
        this.source = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                TabbedContentViewModel owner = (TabbedContentViewModel) this.source;
                List list = (List) obj;
                Number number = (Integer) owner.getSelectedTab().getValue();
                // A missing selection defaults to index 0. For example, tabs arriving before any
                // selection resolve to the first element.
                this.target.setValue(CollectionUtils.getOrNull(list, (number == null ? Integer.valueOf(0) : number).intValue()));
                return;
            }
            case 1: {
                LiveData source = (LiveData) this.source;
                Boolean toggle = (Boolean) obj;
                // A TRUE toggle copies the source's current value, and null or FALSE clears the
                // target to null.
                this.target.setValue(Objects.equals(toggle, Boolean.TRUE) ? source.getValue() : null);
                return;
            }
            default: {
                ToolbarViewModel owner = (ToolbarViewModel) this.source;
                NavigationIcon icon = (NavigationIcon) obj;
                // A set override icon wins over the observed one
                NavigationIcon overrideIcon = owner.overrideIcon.getValue();
                if (overrideIcon == null) {
                    overrideIcon = NoIcon.INSTANCE;
                }
                // An override that is null is normalised to NoIcon. In that case, and when it is
                // NoIcon itself, the emitted icon is published.
                this.target.setValue(!Objects.equals(overrideIcon, NoIcon.INSTANCE) ? overrideIcon : icon);
                return;
            }
        }
    }

    /**
     * Fixes kind 2, the icon branch, for a toolbar owner. Its arguments come in a different order
     * from the general constructor.
     */
    public MediatorCombineObserver(ToolbarViewModel toolbarViewModel, MediatorLiveData mediatorLiveData) {
        this.kind = 2;
        this.source = toolbarViewModel;
        this.target = mediatorLiveData;
    }
}
