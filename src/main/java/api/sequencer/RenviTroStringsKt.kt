package api.sequencer

import app.renvitro.RenviTroCreator
import app.renvitro.RenviTroImpl

/**
 * This URL as a RenviTro; throws when RenviTroCreator cannot build one.
 */
internal fun String.createRenviTro(): RenviTroImpl = RenviTroCreator.create(this)!!
