package security

import android.content.Context
import androidx.biometric.BiometricManager

/** Gives the biometric manager of a context, made on first use. */
class BiometricHelper(@JvmField val context: Context) {
    @JvmField
    val lazyBiometricManager: Lazy<BiometricManager> = lazy { BiometricManager.from(context) }
}
