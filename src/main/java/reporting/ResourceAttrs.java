package reporting;

import app.renvitro.RenviTroImpl;
import logging.Logger;

public final class ResourceAttrs {
    private ResourceAttrs() {
    }

    /** Logs a warning about the given RenviTro. */
    public static void warn(RenviTroImpl renviTro, String message) {
        Logger.warn(message + ": " + renviTro);
    }
}
