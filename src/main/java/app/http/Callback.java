package app.http;

import java.io.IOException;

/**
 * Told the outcome of a request sent in the background; as an OkHttp callback it receives the
 * OkHttp call and response and hands them on in this package's types.
 */
public abstract class Callback implements okhttp3.Callback {
    public abstract void onFailure(Call call, IOException exception);

    public abstract void onResponse(Call call, HttpResponse response) throws IOException;

    @Override
    public final void onFailure(okhttp3.Call call, IOException exception) {
        onFailure(wrap(call), exception);
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        onResponse(wrap(call), new HttpResponse(response));
    }

    private static Call wrap(final okhttp3.Call call) {
        return new Call() {
            @Override
            public void enqueue(Callback callback) {
                call.clone().enqueue(callback);
            }
        };
    }
}
