/*
 * Bridges WebView download events to a Kotlin function: when a download starts only the URL is
 * passed to requestDownload, and the user agent, content disposition, MIME type and length are
 * dropped.
 */
package listeners;

import android.webkit.DownloadListener;

public final class DownloadStartListener implements DownloadListener {
    public final kotlin.jvm.functions.Function1 requestDownload;

    public DownloadStartListener(kotlin.jvm.functions.Function1 requestDownload) {
        this.requestDownload = requestDownload;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        kotlin.jvm.functions.Function1 requestDownload = this.requestDownload;
        // Throws if the function or the url is null, before anything is invoked.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestDownload, "$requestDownload");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        requestDownload.invoke(url);
    }
}
