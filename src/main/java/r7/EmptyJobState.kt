package r7

/** Job state holding only whether the job is active. */
class EmptyJobState(@JvmField val isActive: Boolean) {
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
