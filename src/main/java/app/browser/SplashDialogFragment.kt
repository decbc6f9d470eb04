package app.browser

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.content.ConnectedStateObserver
import app.content.SnackbarView
import app.dependencies.EntryPointDependencies
import app.urls.AppLinks
import edu.kean.keanmobile.R
import welbemex.kurogo.application.KurogoApplication

class SplashDialogFragment : DialogFragment() {

    var attachCallback: (() -> Unit)? = null

    /**
     * Set in onAttach; onCreateView reads it, so the view must not be created before attach.
     */
    private lateinit var dependencies: EntryPointDependencies

    override fun onAttach(context: Context) {
        super.onAttach(context)

        dependencies = AppLinks.getOrCreateCache(context.applicationContext as KurogoApplication)

        // Dependencies are assigned first, so the callback may already use them.
        attachCallback?.invoke()

        // Cleared so one assigned callback runs on a single attach only.
        attachCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        r0(R.style.obscure_screen_dialog)
    }

    /**
     * Yields null while the fragment has no activity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            activity?.let { activity ->
                AppLinks.createView(activity, SplashDialogBinding(), container).apply {
                    (this as ViewGroup).let {
                        val node = dependencies.connectivityMessageViewModel()

                        SnackbarView.factory.create(it, node).apply {
                            setAnchorView(R.id.snackbar_anchor)
                        }
                                .also {
                                    // Observes with the activity, not the fragment, as lifecycle
                                    // owner.
                                    node.connectedState.observe(activity, ConnectedStateObserver(it))
                                }
                    }
                }
            }

    companion object
}
