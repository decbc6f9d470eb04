package app.holder

import ca.Defaults

class Holder {
    /**
     * This is a val, so it keeps the value it had at construction.
     */
    val value = Defaults.DEFAULT
}
