/*
 * Supplies the java.util.Random that RandomStorage.get returns, fetched again on every access to
 * random.
 */
package random

import java.util.Random

internal class StorageRandom : RandomBase() {

    private val implStorage = RandomStorage()

    override val random: Random
        get() = implStorage.get()

}
