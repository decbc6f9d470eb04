package welbemex.kurogo.contenthandlers

/** Asks the user to confirm a sign-in with biometrics. */
typealias ExternalLoginCallback = app.velriren.BiometricChallengeFunction
