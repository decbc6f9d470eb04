package d7

import random.RandomSource
import random.StorageRandom

/** Platform parts of the random package. */
class PlatformRandom {
    /** The platform's default random source: one java.util.Random per thread. */
    fun b(): RandomSource = StorageRandom()

    companion object {
        @JvmField
        val a = PlatformRandom()
    }
}
