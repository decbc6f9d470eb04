/*
 * Immutable value holding a request code, result code and optional intent.
 */
package app.module

import android.content.Intent

data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
