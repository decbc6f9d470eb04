package app.browser

import app.content.viewmodel.SplashViewModel

/** The host of the splash view, bound by SnackbarAnchorBinding. */
class SplashHostViewModel(@JvmField var splashState: SplashViewModel?)
