/*
 * Shows a list of choices in an AlertDialog and reports the tapped index to a JavaScript bridge
 * callback. onCreateDialog reads the choices, title, message and registry id from the bundle in n.
 * A tap looks up the Callback registered under that id and dispatches {"button": index} with the
 * stored statusCallback, then dismisses. Every dismissal removes the registry entry, so the
 * callback is used at most once.
 */
package app.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import base.BaseDialogFragment;
import bridge.Callback;
import bridge.CallbackRegistry;
import bridge.CallbackResult;
import edu.kean.keanmobile.R;
import app.dialog.DialogUtils;
import status.DialogStatus;

import welbemex.kurogo.application.KurogoApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreateDialog; both onItemClick and onDismiss use it as the key into
     * CallbackRegistry.callbacks.
     */
    public String bridgeRegistryId;
    /**
     * Also the argument key of the string array listing the choices.
     */
    public static final String TAG = SimpleDialogFragment.class.getSimpleName();

    public final class ChoiceAdapter extends ArrayAdapter<String> {
        /**
         * One row per string, using the platform's selectable single-line item layout.
         */
        public ChoiceAdapter(Context context, String[] strArr) {
            super(context, android.R.layout.simple_selectable_list_item, strArr);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initStyle();
        applyTheme(R.style.AppTheme);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs after onItemClick's dispatch, since dismissal comes last there, so the callback is
        // still registered when a choice is reported.
        super.onDismiss(dialogInterface);
        if (this.bridgeRegistryId != null) {
            CallbackRegistry.callbacks.remove(this.bridgeRegistryId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The zero-based list position is sent; for example, tapping the third row sends
            // {"button":2}.
            jSONObject.put("button", i);
            Callback callback = null;
            if (this.bridgeRegistryId != null) {
                callback = (Callback) CallbackRegistry.callbacks.get(this.bridgeRegistryId);
            }
            // Dispatches only when a callback is still registered and the bundle in n exists; the
            // dialog is dismissed either way.
            if (callback != null && this.n != null) {
                callback.dispatch(new CallbackResult(this.n.getInt("statusCallback"), jSONObject, 4));
            }
            DialogUtils.dismissWithStatus(this, DialogStatus.Active.INSTANCE);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        Bundle n = this.n;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_simple_dialog, null, false);
        ListView listView = (ListView) view.findViewById(R.id.dlg_choices);
        FragmentActivity activity = getActivity();
        // Falls back to the application's current activity when the fragment has no activity, so
        // the builder still gets a context.
        if (activity == null) {
            activity = KurogoApplication.instance.currentActivity;
        }
        if (n != null) {
            listView.setAdapter(new ChoiceAdapter(getContext(), n.getStringArray(TAG)));
        }
        String title = n != null ? n.getString("title") : null;
        String message = n != null ? n.getString("message") : null;
        if (n != null) {
            this.bridgeRegistryId = n.getString("javaScriptWebBridgeRegistryId");
        }
        listView.setOnItemClickListener(this);
        // A title adds a title bar. Without one, the dialog shows only the message, which may be
        // null, above the list.
        if (title != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setView(view);
            return builder.create();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setView(view);
        return builder.create();
    }
}
