package app.databinding;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import app.content.BottomNavigationItem;
import app.content.TabIcon;
import edu.kean.keanmobile.R;
import navigation.BottomNavigationViewModel;

/**
 * Binding of bottom_navigation_view_model: one menu item per navigation item (its index as id),
 * enabled as the item is, with its icon; a tap hands the index to the item's view model; each tab's badge drawn from its icon;
 * the bar in the site theme's navigation-menu colours.
 */
public final class BottomNavigationViewModelBinding extends ViewDataBinding {
    private LiveData<Integer> progressSource;
    private Observer<Integer> progressObserver;
    private LiveData<? extends List<?>> tabIconsSource;
    private Observer<List<?>> tabIconsObserver;

    public BottomNavigationViewModelBinding(View root) {
        super(null, root, 0);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean G(Object variable) {
        BottomNavigationView view = (BottomNavigationView) getRoot();
        BottomNavigationViewModel viewModel = (BottomNavigationViewModel) variable;
        viewModel.getNavigationItems().observeForever(items -> {
            Menu menu = view.getMenu();
            menu.clear();
            for (BottomNavigationItem item : items) {
                MenuItem tab = menu.add(Menu.NONE, item.getIndex(), item.getIndex(), item.getTitle()).setEnabled(item.getEnabled());
                // The drawable the tab's icon type names, when the app has one.
                if (item.getIcon() instanceof Integer) tab.setIcon((Integer) item.getIcon());
            }
            view.setOnItemSelectedListener(selected -> {
                List<BottomNavigationItem> shown = viewModel.getNavigationItems().getValue();
                BottomNavigationItem item = shown.get(selected.getItemId());
                item.getCallbacks().getViewModel().getTabSelected().invoke(item.getIndex());
                return item.getEnabled();
            });
            if (progressSource != null) progressSource.removeObserver(progressObserver);
            progressSource = null;
            if (!items.isEmpty()) {
                progressObserver = index -> {
                    if (index >= 0 && index < menu.size()) menu.getItem(index).setChecked(true);
                };
                progressSource = items.get(0).getCallbacks().getViewModel().getProgress();
                progressSource.observeForever(progressObserver);
            }
        });
        // The site theme's navigation-menu colours: its background, links, and the selected link for the checked tab.
        viewModel.getStyle().observeForever(style -> {
            if (style == null) return;
            view.setBackgroundColor(style.backgroundColor);
            ColorStateList colors = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{style.selectedLinkColor, style.linkColor});
            view.setItemIconTintList(colors);
            view.setItemTextColor(colors);
        });
        // The tabs' badges, in tab order: an icon shows its count on the tab, none takes it away.
        tabIconsObserver = list -> {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof TabIcon.Icon) {
                    Integer count = ((TabIcon.Icon) list.get(i)).getCount();
                    BadgeDrawable badge = view.getOrCreateBadge(i);
                    if (count != null) badge.setNumber(count);
                    else badge.clearNumber();
                } else {
                    view.removeBadge(i);
                }
            }
        };
        viewModel.getTabIcons().observeForever(icons -> {
            if (tabIconsSource != null) tabIconsSource.removeObserver(tabIconsObserver);
            tabIconsSource = icons;
            icons.observeForever(tabIconsObserver);
        });
        return true;
    }
}
