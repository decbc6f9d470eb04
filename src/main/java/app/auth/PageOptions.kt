package app.auth

class PageOptions(
    val title: String?,
) {
    override fun toString(): String {
        return "PageOptions(title=$title)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageOptions) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title hashes to 0, so two untitled options hash alike.
        return title?.hashCode() ?: 0
    }
}
