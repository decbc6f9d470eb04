// Stand-in for Firebase Instance ID (firebase-iid's FirebaseInstanceId): its token comes from Google's push service,
// which can't be reached here. The instance id and token are made on the device once per Firebase app and kept in
// the preferences the library keeps them in.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app);
    }

    /** The stored id and token of this Firebase app; made and stored on the first call. */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", 0);
        String key = app.getPersistenceKey() + "|";
        String id = prefs.getString(key + "id", null), token = prefs.getString(key + "token", null);
        if (id == null || token == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            token = id + ":" + app.getOptions().getApplicationId() + "-" + UUID.randomUUID();
            prefs.edit().putString(key + "id", id).putString(key + "token", token).apply();
        }
        return Tasks.forResult(new InstanceIdResultImpl(id, token));
    }
}
