/*
 * Holds the intake, content stack, rewriter and bridge message together as one value; it is open
 * so subclasses such as ExtendedPipelineContext can add fields.
 */
package content.pipeline

import app.content.RenviTroRewriter
import app.renvitro.BridgeMessage
import content.stack.ContentStack

open class ContentPipelineContext(
    val intake: ContentRequestIntake,
    val sessionState: ContentStack,

    val javaScriptPostInterceptHelper: RenviTroRewriter,
    val contentStore: BridgeMessage
)
