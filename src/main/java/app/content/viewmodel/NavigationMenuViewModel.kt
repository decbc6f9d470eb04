/*
 * Turns a navigation-menu response flow and a site-theme flow into LiveData for a menu layout. A
 * response with no sections counts as no menu at all, and the title, footer and section fields are
 * split off it. navigationState combines "has menu data" with isLoading to choose the toolbar
 * icon, and menuItems rebuilds the whole item list whenever the theme or any menu part changes.
 * The icon actions and openLink write isLoading back, and that write recomputes the icon.
 */
package app.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.content.viewmodel.Transformations
import androidx.lifecycle.asLiveData
import api.sequencer.Footer
import api.sequencer.NavigationMenuApiResponse
import api.sequencer.Section
import api.sequencer.SiteSearchForm
import app.binding.BindingComponent
import app.renvitro.RenviTro
import style.ContentItem
import toolbar.BackIcon
import toolbar.MenuIcon
import toolbar.NavigationIcon
import toolbar.NoIcon
import edu.kean.keanmobile.R
import kotlinx.coroutines.flow.Flow

class NavigationMenuViewModel(
    navigationMenuData: Flow<NavigationMenuApiResponse?>,
    siteThemeFlow: Flow<ContentItem?>,
    private val onLinkClick: (RenviTro) -> Unit,
) : BindingComponent(R.layout.navigation_menu_view_model) {
    /**
     * An empty section list is folded into null, so hasMenuData is false and every derived field
     * is empty.
     */
    private val navigationMenu: LiveData<NavigationMenuApiResponse?> =
        Transformations.map(navigationMenuData.asLiveData()) {
            when {
                it == null || it.menuSections.isEmpty() -> null
                else -> it
            }
        }
    val hasMenuData = Transformations.map(navigationMenu) { it != null }

    val menuTitle = Transformations.map(navigationMenu) { it?.searchInput }
    val menuIcon = Transformations.map(navigationMenu) { it?.menuFooter }
    val menuSections = Transformations.map(navigationMenu) { it?.menuSections.orEmpty() }

    @JvmField val siteTheme = siteThemeFlow.asLiveData()

    @JvmField val isLoading = MutableLiveData<Boolean>()
    /**
     * A null isLoading counts as false. For example, with menu data and isLoading true this yields
     * BackIcon, whose action sets isLoading false; the mediator then recomputes and gives
     * MenuIcon, whose action sets it true again.
     */
    val navigationState = MediatorLiveData<NavigationIcon>().apply {
        addSource(hasMenuData) {
            value = createActionState(this@NavigationMenuViewModel, it, isLoading.value == true)
        }
        addSource(isLoading) {
            value = createActionState(this@NavigationMenuViewModel, hasMenuData.value == true, it)
        }
    }

    /**
     * Each source rebuilds the list from its own new value plus the latest value of the other
     * three, so any single change gives a full list.
     */
    @JvmField val menuItems = MediatorLiveData<List<BindingComponent>>().apply {
        addSource(menuSections) {
            value = buildMenuItems(
                siteTheme.value,
                menuTitle.value,
                it,
                menuIcon.value,
            )
        }
        addSource(siteTheme) {
            value = buildMenuItems(
                it,
                menuTitle.value,
                menuSections.value,
                menuIcon.value,
            )
        }
        addSource(menuTitle) {
            value = buildMenuItems(
                siteTheme.value,
                it,
                menuSections.value,
                menuIcon.value,
            )
        }
        addSource(menuIcon) {
            value = buildMenuItems(
                siteTheme.value,
                menuTitle.value,
                menuSections.value,
                it,
            )
        }
    }

    // Search form first, then each section's header and links, then the footer.
    fun buildMenuItems(
        siteTheme: ContentItem?,
        searchState: SiteSearchForm?,
        sections: List<Section>?,
        menuFooter: Footer?,
    ): List<BindingComponent> {
        // Nothing is shown until a theme has arrived, even if menu data exists.
        if (siteTheme == null)
            return emptyList()

        val optionalSearch = searchState?.let {
            SearchState(
                form = it,
                contentTheme = siteTheme,
                onSearchClick = ::openLink,
            )
        }
        val optionalFooter = menuFooter?.let {
            ThemedFooterItem(
                themedMenuFooter = ThemedMenuFooter(
                    menuFooter = it,
                    theme = MenuTheme(
                        link = siteTheme.link,
                        select = siteTheme.select,
                        bg = siteTheme.background,
                    ),
                ),
                onLinkClick = ::openLink,
            )
        }

        // For example, a search form, two sections with 1 and 2 links, and a footer give 1 + (1+1)
        // + (1+2) + 1 = 7 items.
        return listOfNotNull(optionalSearch) + sections.orEmpty().flatMap { section ->
            listOf(
                NavigationMenuSectionHeaderViewModel(
                    title = section.title,
                    theme = siteTheme,
                ),
                *section.links.map { link ->
                    NavigationMenuLinkViewModel(
                        menuLink = link,
                        theme = siteTheme,
                        onSelected = { openLink(it as RenviTro) },
                    )
                }.toTypedArray(),
            )
        } + listOfNotNull(optionalFooter)
    }

    /**
     * Clearing isLoading before forwarding the link turns the icon back to MenuIcon when menu data
     * exists.
     */
    private fun openLink(link: RenviTro) {
        isLoading.value = false
        onLinkClick(link)
    }

    companion object {
        /**
         * Without sections the result is always NoIcon, whatever isLoading holds.
         */
        fun createActionState(
            viewModel: NavigationMenuViewModel,
            hasSections: Boolean,
            isMenuOpen: Boolean,
        ): NavigationIcon = when {
            hasSections && isMenuOpen -> BackIcon { viewModel.isLoading.value = false }
            hasSections && !isMenuOpen -> MenuIcon { viewModel.isLoading.value = true }
            else -> NoIcon
        }
    }
}
