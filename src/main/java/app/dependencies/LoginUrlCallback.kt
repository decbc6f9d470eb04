package app.dependencies

import app.renvitro.RenviTro
import kotlinx.coroutines.flow.MutableStateFlow

/** Publishes the login URL the content asks for; null clears it. */
class LoginUrlCallback(private val loginUrl: MutableStateFlow<RenviTro?>) : (RenviTro?) -> Unit {
    override fun invoke(url: RenviTro?) {
        loginUrl.value = url
    }
}
