/*
 * Fills the bottom navigation view model from the tab configurations. It builds one navigation
 * item per configuration, in list order, and a live icon stream merged from every configuration's
 * icon flow. Each run replaces both values.
 */
package app.content

import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope

class ConfigureBottomNavigationJob(private val owner: Modo4ContentInitializer, private val tabConfigurations: List<ContentTabConfiguration>) : suspend (CoroutineScope) -> Unit {

    /**
     * The item gets the tab's position in the list as its first argument, so the first
     * configuration gets 0.
     */
    private fun con(config: ContentTabConfiguration, idx: Int): BottomNavigationItem
    {
        val tabInfo = config.tabInfo
        // A key with no entry in iconsByKey gives null icon data, and then both icons are null.
        val iconData = TabIcons.iconsByKey[tabInfo.iconKey];
        return BottomNavigationItem(idx,
            tabInfo.title,
            iconData?.iconName?.let{ idx -> owner.contentTabBottomNavigationViewModel.iconResolver.resolve(idx) },
            iconData?.selectedIconName?.let{ idx -> owner.contentTabBottomNavigationViewModel.iconResolver.resolve(idx)},
            BottomNavigationCallbacks(owner.contentTabBottomNavigationViewModel))
    }

    override suspend operator fun invoke(scope: CoroutineScope) {
        val contentTabBottomNavigationViewModel = owner.contentTabBottomNavigationViewModel
        contentTabBottomNavigationViewModel.bottomNavigationViewModel.navigationItems.value = tabConfigurations
            .mapIndexed { idx, config -> con(config, idx) }

        contentTabBottomNavigationViewModel.bottomNavigationViewModel.tabIcons.value =
            MergedTabFlow(tabConfigurations.map { it.iconFlow }
                .toList()
                .toTypedArray()
            ).asLiveData()
    }
}
