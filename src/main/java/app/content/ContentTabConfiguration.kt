package app.content

import app.renvitro.BridgeMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * A tab of the content: its id, title (name), root url and icon type (subjectId). [tabInfo] is what
 * the bottom navigation shows; [iconFlow] its badge, none unless a subclass gives one.
 */
open class ContentTabConfiguration(
    val id: String,
    val name: String,
    val rootUrl: BridgeMessage,
    val subjectId: String
) {
    class TabInfo(val title: String, val iconKey: String)

    val tabInfo: TabInfo get() = TabInfo(name, subjectId)

    open val iconFlow: Flow<TabIcon> get() = flowOf(TabIcon.None)
}
