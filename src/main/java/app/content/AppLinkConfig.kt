package app.content

import app.renvitro.BridgeMessage

/**
 * The root link is always present; the additional one may be null.
 */
data class Config(val rootRenviTro: BridgeMessage, val additionalRenviTro: BridgeMessage?)
