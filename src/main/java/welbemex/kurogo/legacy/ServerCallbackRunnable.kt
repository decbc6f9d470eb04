package welbemex.kurogo.legacy

import android.app.Activity
import app.browser.LoginFragment
import app.renvitro.RenviTro
import logging.Logger
import welbemex.kurogo.activity.ModuleActivity

/** Hands a server callback the HTTP layer caught to the legacy shell's login fragment. */
class ServerCallbackRunnable(private val activity: Activity, private val renviTro: RenviTro) : Runnable {
    override fun run() {
        if (activity is ModuleActivity) {
            LoginFragment.handleLoginCallback(activity, renviTro.fullUrl ?: renviTro.url)
        } else {
            Logger.log("no legacy activity for server callback " + renviTro.url)
        }
    }
}
