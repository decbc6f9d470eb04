/*
 * Base for JSON API calls: the constructor builds the endpoint as baseUrl/namespace/resource.json,
 * subclasses add query parameters, and sendRequest enqueues an asynchronous OkHttp call with this
 * object as the callback. A static list of in-flight URLs, guarded by the class lock, drops a
 * second send of the same URL until the first one responds or fails. A successful body goes to
 * ApiResponse.parseResponse with this object as its parser, and the parsed hashes and unread count
 * are then copied into KurogoSite.
 */
package app.auth;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.renvitro.RenviTroImpl;
import app.site.KurogoSite;
import app.errors.ApiError;
import logging.Logger;
import welbemex.kurogo.application.KurogoApplication;
import urls.KgoUrlCreator;

public abstract class BaseRequest implements okhttp3.Callback, ApiResponse.ResponseParser {

    /**
     * Keyed by getEndpointUrl(). sendRequest adds entries and onResponse and onFailure remove
     * them, always under the BaseRequest.class lock, because ArrayList is not thread-safe.
     */
    public static volatile ArrayList<String> inFlightUrls = new ArrayList<>();
    /**
     * Created lazily on the first response; its hash fields are read after a successful parse.
     */
    public volatile ApiResponse parser;
    /**
     * Optional; when it is null, failures are only logged.
     */
    public volatile WeakReference<Context> contextRef;
    public RenviTroImpl endpoint;

    /**
     * With baseUrl B, namespace "kurogo" and resource "menus", the endpoint is
     * B/kurogo/menus.json. If KgoUrlCreator has not been initialised, construction fails.
     */
    public BaseRequest(String namespace, String resource) {
        try {
            String url = KurogoSite.baseUrl + '/'
                    + namespace + '/' + resource + ".json";

            if (!(KgoUrlCreator.appUrl != null
                    && KgoUrlCreator.baseUrl != null)) {
                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
            }

            RenviTroImpl apiUrl = null;
            if (url != null) {
                apiUrl = new RenviTroImpl(url,
                        KgoUrlCreator.appUrl, KgoUrlCreator.baseUrl,
                        KgoUrlCreator.applicationId);
            }
            endpoint = apiUrl;

        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable without wrapping it, so callers see the
            // same exception type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResponse(okhttp3.Call script, okhttp3.Response hRes) throws IOException {
        Logger.debug("OKRequest response");

        // The URL is released first, so it can be sent again even when AuthChecks then takes this
        // response or parsing fails.
        final String endPointUrl = getEndpointUrl();
        synchronized (BaseRequest.class) {
            inFlightUrls.remove(endPointUrl);
        }

        // When AuthChecks takes the response, nothing further happens here.
        if (AuthChecks.isHandled(hRes)) {
            return;
        }
        if (this.parser == null) {
            this.parser = new ApiResponse();
        }

        okhttp3.ResponseBody body;
        // Non-2xx responses and missing bodies fall through to the error log.
        if (hRes.isSuccessful() &&
                (body = hRes.body()) != null
        ) {
            // string() reads the whole body into memory and can be called only once.
            String responseText = body.string();

            boolean success = this.parser.parseResponse(responseText, this, true);
            Logger.debug("Parse success? " + success);

            // State is stored only after a successful parse of a reply that involved the network;
            // networkResponse() is null for replies served wholly from the cache, so those never
            // overwrite the site hashes.
            if (success && KurogoSite.baseUrl != null && hRes.networkResponse() != null) {
                KurogoSite.setStateHash(
                        this.parser.stateHash
                );
                KurogoSite.setDeployHash(
                        this.parser.deployHash
                );
                KurogoSite.setNavigationMenuApiHash(
                        this.parser.navigationMenuHash
                );
                KurogoSite.setUserMenuApiHash(
                        this.parser.userMenuHash
                );
                KurogoSite.setSiteConfigApiHash(
                        this.parser.siteConfigHash
                );
                KurogoSite.setUnreadMessageCount(
                        this.parser.unreadMessageCount
                );
            }
        } else {
            Logger.error(
                    "error parsing request "
                            + script.request().url()
            );
        }

        // Reached on both the parsed branch and the error branch.
        hRes.close();
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        // Like onResponse, this clears the in-flight entry so the URL can be sent again.
        final String str = getEndpointUrl();
        synchronized (BaseRequest.class) {
            inFlightUrls.remove(str);
        }

        Logger.error(
                "error calling the server: " + call.request().url()
        );

        String str2 = KurogoApplication.kurogoUrl;

        // contextRef.get() may return null once the context is collected, and that value is passed
        // on as it is.
        if (contextRef != null) {
            ApiError.showConnectionError(contextRef.get());
        }
    }

    /**
     * Each list element becomes its own query parameter under the same name; for example ("menu",
     * [user]) adds menu=user.
     */
    public final void addParameter(String str, List<String> list) {
        for (String value : list) {
            endpoint.addQueryParam(str, value);
        }
    }

    public void sendRequest() {
        final String endPointUrl = getEndpointUrl();
        boolean added;
        synchronized (BaseRequest.class) {
            // The contains check and the add run in one synchronized block, so two threads sending
            // the same URL cannot both pass. ArrayList.add always returns true.
            added = !inFlightUrls.contains(endPointUrl) && inFlightUrls.add(endPointUrl);
        }
        if (added) {
            String endpointUrl = getEndpointUrl();
            okhttp3.OkHttpClient client = HttpClients.getClient();
            okhttp3.Request.Builder requestBuilder = HttpClients.newRequest(endpointUrl);
            if (requestBuilder != null) {
                // enqueue is asynchronous; OkHttp later calls onResponse or onFailure on this
                // object from a background thread.
                client.newCall(requestBuilder.build()).enqueue(this);
                return;
            }
            return;
        }
        Logger.debug(
                "Skipping request to: " + getEndpointUrl()
                        + " because request is already in progress"
        );
    }

    /**
     * The same string is both the URL that is sent and the key for de-duplication.
     */
    public final String getEndpointUrl() {
        return this.endpoint.getRawQuery();
    }

    /**
     * Subclasses call this in their constructors, before sendRequest.
     */
    public final void setParameters(Map<String, List<String>> map) {
        this.endpoint.setQueryParams(map);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
