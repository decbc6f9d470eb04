package w6;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;

/** Hands image requests to the download pool and posts results back through the main handler. */
public final class Dispatcher {
    public final Context context;
    public final ExecutorService service;
    public final Handler mainThreadHandler;
    public final Downloader downloader;
    public final o cache;
    public final Stats stats;

    public Dispatcher(Context context, ExecutorService service, Handler mainThreadHandler, Downloader downloader, o cache, Stats stats) {
        this.context = context;
        this.service = service;
        this.mainThreadHandler = mainThreadHandler;
        this.downloader = downloader;
        this.cache = cache;
        this.stats = stats;
    }
}
