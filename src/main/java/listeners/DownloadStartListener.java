package listeners;

import android.webkit.DownloadListener;

public final class DownloadStartListener implements DownloadListener {
    public final h7.l_2 requestDownload;

    public DownloadStartListener(h7.l_2 requestDownload) {
        this.requestDownload = requestDownload;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        h7.l_2 requestDownload = this.requestDownload;
        g5.b_2.q(requestDownload, "$requestDownload");
        g5.b_2.p(url, "url");
        requestDownload.p(url);
    }
}
