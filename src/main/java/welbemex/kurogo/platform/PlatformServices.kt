package welbemex.kurogo.platform

import android.app.Activity
import android.content.SharedPreferences
import app.auth.TokenProvider
import com.google.firebase.iid.FirebaseInstanceId
import common.FirebaseApp
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The device's push token: the one stored in the global preferences, else one asked of Firebase
 * (when the app has a Firebase app and an activity is current) and then stored.
 */
class PlatformServices(
    private val firebaseApp: () -> Any?,
    private val activityProvider: suspend () -> Activity?,
    private val preferences: () -> SharedPreferences
) : TokenProvider {

    override suspend fun getToken(): String? {
        preferences().getString(TOKEN_KEY, null)?.let { return it }
        // The activity comes first: it waits for the launcher, by which time the application has started Firebase.
        val activity = activityProvider() ?: return null
        val app = (firebaseApp() as? FirebaseApp)?.app ?: return null
        val token = suspendCancellableCoroutine<String?> { continuation ->
            FirebaseInstanceId.getInstance(app).instanceId.addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result?.token else null)
            }
        }
        if (token != null) preferences().edit().putString(TOKEN_KEY, token).apply()
        return token
    }

    companion object {
        const val TOKEN_KEY = "notifications.gcm.token"
    }
}
