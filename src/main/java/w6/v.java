package w6;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import imageloader.ImageLoader;
import imageloader.Request;

/**
 * The image loader built by ApiServiceFactory from its dispatcher, cache, transformer and stats;
 * images are fetched through the dispatcher's downloader.
 */
public class v extends ImageLoader {

    /** Handler on the main thread that results are delivered through. */
    public static final Handler n = new Handler(Looper.getMainLooper());

    private final Downloader downloader;

    public v(Context context, Dispatcher dispatcher, o cache, e_2 requestTransformer, Stats stats) {
        // The identity transformer is the loader's own Identity, which request builders expect.
        super(context, dispatcher.service, cache, requestTransformer == e_2.a ? ImageLoader.RequestTransformer.Identity.INSTANCE : request -> (Request) requestTransformer.transform(request), stats);
        this.downloader = dispatcher.downloader;
    }

    @Override
    protected InputStream openStream(Uri uri) throws IOException {
        return downloader.a(new okhttp3.Request.Builder().url(uri.toString()).build()).body().byteStream();
    }

    /** Rewrites a request before it is sent; {@link #a} leaves it unchanged. */
    public interface e_2 {
        e_2 a = new e_2() {
            @Override
            public Object transform(Object request) {
                return request;
            }
        };

        Object transform(Object request);
    }
}
