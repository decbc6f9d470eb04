package files;

import app.browser2.PageLoader;

public final class FileTypes {
    private FileTypes() {
    }

    public static boolean isCalendar(String mimeType) {
        return "text/calendar".equalsIgnoreCase(mimeType);
    }

    /** Types a page cannot show are saved as files. */
    public static boolean isDownloadable(String mimeType) {
        return mimeType != null && !PageLoader.isRenderableType(mimeType);
    }
}
