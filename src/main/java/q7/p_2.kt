package q7

/** Text helper the classes call once, with their name, when first loaded; the result is not kept. */
object p_2 {
    @JvmStatic
    fun x0(name: String): String = name.trim()
}
