package w6;

import java.io.IOException;

/** Fetches an image over HTTP: runs the request and returns its response. */
public interface Downloader {
    okhttp3.Response a(okhttp3.Request request) throws IOException;
}
