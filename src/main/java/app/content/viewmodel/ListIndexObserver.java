/*
 * Derives a MediatorLiveData value from one emission plus a companion object, chosen by kind. Kind
 * 0 picks the tab at the emitted index from the owner's tab list. Kind 1 gates the emitted value
 * on a Boolean LiveData. Every other kind resolves a navigation icon and falls back to the
 * toolbar's default icon.
 */
package app.content.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import toolbar.NavigationIcon;
import toolbar.NoIcon;
import toolbar.ToolbarViewModel;
import app.util.CollectionUtils;
import app.util.EmptyLists;

import java.util.List;
import java.util.Objects;

public final class ListIndexObserver implements Observer {
    public final MediatorLiveData target;
    public final int kind;
    public final Object source;

    public ListIndexObserver(MediatorLiveData mediatorLiveData, Object obj, int i) {
        this.kind = i;
        this.target = mediatorLiveData;
        this.source = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                TabbedContentViewModel owner = (TabbedContentViewModel) this.source;
                Integer index = (Integer) obj;
                List<?> list = owner.getTabs().getValue();
                // A null tab list is replaced by the shared empty list, so the lookup always
                // receives a list.
                List tabs = list == null ? EmptyLists.EMPTY : list;
                this.target.setValue(CollectionUtils.getOrNull(tabs, index));
                return;
            }
            case 1: {
                LiveData toggle = (LiveData) this.source;
                // The emitted value passes through only while the toggle holds exactly TRUE. For
                // example, a null or FALSE toggle publishes null.
                this.target.setValue(!Objects.equals(toggle.getValue(), Boolean.TRUE) ? null : obj);
                return;
            }
            default: {
                ToolbarViewModel owner = (ToolbarViewModel) this.source;
                NavigationIcon icon = (NavigationIcon) obj;
                // Falls back to the default icon when no icon is set
                if (icon == null) {
                    icon = NoIcon.INSTANCE;
                }
                // Because null was first turned into NoIcon, this one equality check covers both
                // the unset and the explicit no-icon case. Any other icon passes unchanged.
                this.target.setValue(Objects.equals(icon, NoIcon.INSTANCE) ? (NavigationIcon) owner.defaultIcon.getValue() : icon);
                return;
            }
        }
    }
}
