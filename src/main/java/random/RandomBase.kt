package random

import java.util.Random

/** A random bit source backed by a java.util.Random. */
abstract class RandomBase : RandomSource() {
    abstract val random: Random

    override fun nextBits(): Int = random.nextInt()
}
