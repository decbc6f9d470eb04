package fragmentops

/** Which back stack entry to pop to: by name, else by id, with the pop flags. */
sealed class PopRequest {
    data class Args(
        val name: String? = null,
        val id: Int? = null,
        val flags: Int? = null,
    ) : PopRequest()
}
