package random

import java.io.Serializable

/**
 * A source of random bits.
 */
abstract class RandomSource {

    /**
     * Returns an [Int] with random bits set.
     */
    abstract fun nextBits(): Int

    /**
     * Holds no state; every call delegates to platformDefault, so a deserialized instance still
     * draws from the platform source.
     */
    internal class DefaultRandom : RandomSource(), Serializable {
        override fun nextBits(): Int = platformDefault.nextBits()
    }

    companion object {

        /**
         * An instance of default serializable random bit source.
         */
        val Default: RandomSource = DefaultRandom()

        internal val platformDefault: RandomSource = d7.PlatformRandom.a.b()
    }

}
