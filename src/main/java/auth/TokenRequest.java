package auth;

import java.io.IOException;

import app.auth.HttpClients;
import http.RequestMode;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import welbemex.kurogo.activity.ModuleActivity;

/**
 * Sends a token login request (GET, or POST when a body is given) through the shared HTTP client;
 * the success or error handler then runs on the activity's UI thread.
 */
public final class TokenRequest implements Callback {
    public final ModuleActivity activity;
    public final RequestMode mode;
    public final String url;
    public final Runnable errorHandler;
    public final RequestBody body;
    private Runnable successHandler;

    public TokenRequest(ModuleActivity activity, RequestMode mode, String url, Runnable errorHandler, RequestBody body) {
        this.activity = activity;
        this.mode = mode;
        this.url = url;
        this.errorHandler = errorHandler;
        this.body = body;
    }

    public void start(Runnable successHandler) {
        this.successHandler = successHandler;
        Request.Builder builder = new Request.Builder().url(url);
        if (body != null) {
            builder.post(body);
        }
        HttpClients.getClient().newCall(builder.build()).enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) {
        boolean success = response.isSuccessful();
        response.close();
        activity.runOnUiThread(success ? successHandler : errorHandler);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(errorHandler);
    }
}
