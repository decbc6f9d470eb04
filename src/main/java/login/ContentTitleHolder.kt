package login

/** A login page to show: its url and the title to show it under. */
data class ContentTitleHolder(val url: String, val title: String?)
