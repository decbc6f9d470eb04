/*
 * Enables the tab items when login is not busy authenticating and disables them while it is, for
 * each login state collected.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import login.LoginRequestState
import kotlinx.coroutines.flow.collectLatest

class DisableBottomNavigationJob(private val owner: Modo4ContentInitializer) : suspend (CoroutineScope) -> Unit {

    // Tabs can't be switched while a login is in progress.
    class AuthenticationStateCollector(private val owner: Modo4ContentInitializer) : suspend (LoginRequestState) -> Unit {

        override suspend operator fun invoke(state: LoginRequestState) {
            val enabled = !state.isBusyAuthenticating
            // Locks on the view model so that all enabled flags change together. Nothing happens
            // while the item list is still null.
            synchronized(owner.bottomNavigationViewModel) {
                owner.bottomNavigationViewModel.navigationItems.value?.forEach { it.enabled = enabled }
            }
        }
    }

    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.loginRequestState.collectLatest(AuthenticationStateCollector(owner))
    }
}
