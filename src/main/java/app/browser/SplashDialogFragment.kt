/*
 * Shows a splash dialog whose view carries a snackbar driven by connectivity state. The
 * companion's show method either hands back a dialog already added under the fragment tag, or
 * creates one and stores a one-shot attachCallback. onAttach resolves the dependencies, then runs
 * and clears that callback, so the caller receives the fragment only once it has a context.
 * onCreateView reads those dependencies, so onAttach must have run before the view is built.
 */
package app.browser

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.content.ConnectedStateObserver
import app.content.SnackbarView
import app.dependencies.EntryPointDependencies
import app.urls.AppLinks
import edu.kean.keanmobile.R
import welbemex.kurogo.application.KurogoApplication

class SplashDialogFragment : DialogFragment() {

    var attachCallback: (() -> Unit)? = null

    private lateinit var dependencies: EntryPointDependencies

    override fun onAttach(context: Context) {
        super.onAttach(context)

        dependencies = AppLinks.INSTANCE.getOrCreateCache(context.applicationContext as KurogoApplication)

        // The callback runs before it is cleared, so a stored value fires at most once, and
        // dependencies are already set when it runs.
        attachCallback?.invoke()

        attachCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.obscure_screen_dialog)
    }

    /**
     * Returns null and builds no view when the fragment has no activity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            activity?.let { activity ->
                AppLinks.createView(activity, SplashDialogBinding(), container).apply {
                    (this as ViewGroup).let {
                        // dependencies is lateinit, so reading it before onAttach has set it
                        // throws.
                        val node = dependencies.connectivityMessageViewModel()

                        SnackbarView.factory.create(it, node).apply {
                            setAnchorView(R.id.snackbar_anchor)
                        }
                                .also {
                                    // Observes with the fragment's view lifecycle as lifecycle
                                    // owner.
                                    node.connectedState.observe(this@SplashDialogFragment.viewLifecycleOwner, ConnectedStateObserver(it))
                                }
                    }
                }
            }

    companion object {
        private const val TAG = "SplashDialogFragment"

        /**
         * Shows the dialog unless one is already added; onAttached gets the dialog once it is
         * attached, or at once when it was already there.
         */
        fun showSplashDialigIfNeeded(activity: FragmentActivity, onAttached: (SplashDialogFragment) -> Unit) {
            val manager = activity.supportFragmentManager
            // The lookup by TAG makes repeated calls reuse the added dialog instead of adding
            // another.
            val shown = manager.findFragmentByTag(TAG) as SplashDialogFragment?
            if (shown != null) {
                onAttached(shown)
                return
            }
            val fragment = SplashDialogFragment()
            fragment.attachCallback = { onAttached(fragment) }
            fragment.show(manager, TAG)
        }
    }
}
