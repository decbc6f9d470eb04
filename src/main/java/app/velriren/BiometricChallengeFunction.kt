/*
 * Forwards a title and confirm and cancel callbacks to the factory's biometric challenge builder,
 * suspending until it returns.
 */
package app.velriren

class BiometricChallengeFunction(private val owner: RenviTroContentRequestHandlerDefaultFactory)
   {
    suspend operator fun invoke(title: String,
            onConfirm: Function1<*, *>,
            onCancel: Function1<*, *>): Any? =
            owner.createBiometricAuthenticationChallengeUi(title,onConfirm, onCancel)
}
