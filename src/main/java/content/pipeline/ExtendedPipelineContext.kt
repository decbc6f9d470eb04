/*
 * Extends the base pipeline context with an auxSink BridgeMessage and passes the other four values
 * unchanged to ContentPipelineContext's constructor.
 */
package content.pipeline

import app.content.RenviTroRewriter
import app.renvitro.BridgeMessage
import content.stack.ContentStack

class ExtendedPipelineContext(
    val auxSink: BridgeMessage,

    intake: ContentRequestIntake,
    sessionState: ContentStack,
    javaScriptPostInterceptHelper: RenviTroRewriter,
    contentStore: BridgeMessage
): ContentPipelineContext(intake, sessionState, javaScriptPostInterceptHelper, contentStore)
