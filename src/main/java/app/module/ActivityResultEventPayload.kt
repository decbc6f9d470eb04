/*
 * Carries the same three fields as ActivityResult, as a separate type.
 */
package app.module

import android.content.Intent

data class ActivityResultEventPayload(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
