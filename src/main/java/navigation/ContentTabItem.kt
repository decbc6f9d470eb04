package navigation

import app.content.ContentTabConfiguration
import app.content.TabIcon
import kotlinx.coroutines.flow.Flow

/** A content tab as the bottom navigation shows it, with its badge flow when it has one. */
class ContentTabItem(
    configuration: ContentTabConfiguration,
    private val badge: Flow<TabIcon>? = null,
) : ContentTabConfiguration(configuration.id, configuration.name, configuration.rootUrl, configuration.subjectId) {
    override val iconFlow: Flow<TabIcon> get() = badge ?: super.iconFlow
}
