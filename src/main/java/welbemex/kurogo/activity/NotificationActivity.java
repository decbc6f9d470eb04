/*
 * Opens the URL carried by a notification. On resume it reads "url" from the extras. With no URL
 * it starts ModuleActivity plainly; otherwise it starts ModuleActivity for that URL, marked with
 * notification extras. In both cases it finishes itself.
 */
package welbemex.kurogo.activity;

import android.content.Intent;
import android.os.BaseBundle;

import base.BaseActivity;

import logging.Logger;

public class NotificationActivity extends BaseActivity {
    @Override
    public final void onResume() {
        super.onResume();

        BaseBundle extras = this.getIntent().getExtras();
        String     url    = null;

        if (extras != null) {
            // getString with a default gives "" for a missing key but null for a key mapped to
            // null, so the check below tests both.
            url = extras.getString("url", "");
        }

        if (extras == null || url == null || url.isEmpty()) {
            Intent intent = new Intent(this, ModuleActivity.class);

            Logger.warn("notification activity did not send url to open");

            this.startActivity(intent);
            this.finish();
            return;
        }

        String path = "Opening URL for active app: " + url;
        Logger.info(path);

        // Creates an Intent for ModuleActivity and adds the NotificationActivity extra
        Intent intent = ModuleActivity.createIntent(this, url);

        // These two extras tell ModuleActivity the URL arrived through a notification.
        intent.putExtra("NotificationActivity", url);
        intent.putExtra("STATE", "STATE_NOTIFICATION_RECEIVED");

        this.startActivity(intent);
        this.finish();
    }
}
