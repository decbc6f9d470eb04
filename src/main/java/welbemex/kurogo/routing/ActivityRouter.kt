package welbemex.kurogo.routing

import app.browser2.UrlNavigator
import app.renvitro.RenviTroCreator
import welbemex.kurogo.activity.ModuleActivity

/** Opens the legacy shell's screens. */
object ActivityRouter {
    /** Starts the login of url in activity: in place for a login action, else in the login activity. */
    @JvmStatic
    fun openLogin(activity: ModuleActivity, url: String?) {
        UrlNavigator.startLogin(activity, RenviTroCreator.create(url))
    }
}
