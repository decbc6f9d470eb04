package app.browser

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.dialogs.setStatus
import app.util.Status2
import edu.kean.keanmobile.R

/**
 * A [DialogFragment] that darkens the screen; the busy indicator of its layout is hidden.
 */
class SplashFragment : DialogFragment() {

    /**
     * Runs on every attach, after the base class has attached, and stays set afterwards.
     */
    var attachCallback: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.obscure_screen_dialog)
    }

    /**
     * Pick R.layout.splash for the view and hide the progress indicator.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.splash, container, false)
        // If the layout has no splashBusyBox, the lookup yields null and nothing is hidden.
        view.findViewById<View>(R.id.splashBusyBox)?.visibility = View.GONE
        return view
    }

    override fun dismiss() {
        setStatus(Status2.Idle)
    }

    companion object
}
