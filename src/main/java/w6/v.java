package w6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The image loader built by ApiServiceFactory from its dispatcher, cache, transformer and stats. */
public class v {

    /** Handler on the main thread that results are delivered through. */
    public static final Handler n = new Handler(Looper.getMainLooper());

    public final Context context;
    public final i_2 dispatcher;
    public final o cache;
    public final e_2 requestTransformer;
    public final c0_2 stats;

    public v(Context context, i_2 dispatcher, o cache, e_2 requestTransformer, c0_2 stats) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.requestTransformer = requestTransformer;
        this.stats = stats;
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
