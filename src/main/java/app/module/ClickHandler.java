/*
 * Dialog button listener that performs one of three actions chosen by kind on the target and
 * argument given at construction. Kind 0 detaches the callback from a CallbackHolder and then
 * delivers Unit to a ResultReceiver. Kind 1 attaches a web bridge callback to its owner. Any other
 * kind turns a URL string into a RenviTroImpl and routes it. A relative URL becomes a GET
 * ContentRequest on the dispatcher's content sink, and a URL whose path contains one of two API
 * paths becomes an API request on its API sink. Any Throwable, including the checked Exception
 * from the initialisation check, is rethrown unchanged through sneakyThrow.
 */
package app.module;

import android.content.DialogInterface;
import android.net.Uri;

import api.sequencer.HelloApiRequest;
import api.sequencer.LocateSiteApiRequest;
import app.auth.HttpRequestParams;
import app.content.ContentRequest;
import app.dispatch.UrlDispatcher;
import app.functions.Function1;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.results.ResultReceiver;
import app.urls.AppLinks;
import bridge.Callback;
import app.webbridge.WebBridgeOwner;
import checks.Assertions;
import kotlin.Unit;
import app.common.Strings;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickHandler(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            switch (this.kind) {
                case 0:
                    CallbackHolder callbackHolder = (CallbackHolder) this.target;
                    ResultReceiver resultReceiver = (ResultReceiver) this.argument;
                    // The holder's callback is cleared before the result is delivered, so by the
                    // time the receiver runs, the holder no longer refers to it.
                    callbackHolder.callback = null;
                    resultReceiver.deliver(Unit.INSTANCE);
                    return;
                case 1:
                    WebBridgeOwner webBridgeOwner = (WebBridgeOwner) this.target;
                    Callback callback = (Callback) this.argument;
                    Assertions.checkNotNullParameter(webBridgeOwner, "this$0");
                    Assertions.checkNotNullParameter(callback, "$webBridge");
                    webBridgeOwner.attachBridge(callback);
                    return;
                default:
                    UrlDispatcher urlDispatcher = (UrlDispatcher) this.target;
                    String str = (String) this.argument;
                    Assertions.checkNotNullParameter(urlDispatcher, "this$0");
                    ThunkFunction appUrl = AppLinks.appUrl;
                    // AppLinks must have both appUrl and baseUrl set before any URL is built;
                    // otherwise the click throws a checked Exception instead of routing.
                    // applicationId is checked only when the string is non-null.
                    boolean z = appUrl != null && AppLinks.baseUrl != null;
                    if (!z) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTroImpl renviTroImpl;
                    // A null URL string produces no request, and the click then does nothing.
                    if (str == null) {
                        renviTroImpl = null;
                    } else {
                        if (appUrl == null) {
                            Assertions.throwUninitializedProperty("getAppUrl");
                            throw null;
                        }
                        ThunkFunction baseUrl = AppLinks.baseUrl;
                        if (baseUrl == null) {
                            Assertions.throwUninitializedProperty("getBaseUrl");
                            throw null;
                        }
                        ThunkFunction applicationId = AppLinks.applicationId;
                        if (applicationId == null) {
                            Assertions.throwUninitializedProperty("getApplicationId");
                            throw null;
                        }
                        renviTroImpl = new RenviTroImpl(str, appUrl, baseUrl, applicationId);
                    }
                    if (renviTroImpl != null) {
                        // The relative test runs first. A relative URL whose path mentions
                        // hello.json still goes to the content sink as a plain GET, never to the
                        // API sink.
                        if (renviTroImpl.isRelative()) {
                            Function1<ContentRequest, Unit> function1 = urlDispatcher.contentSink;
                            // GET with no body. The content request starts in the Idle scope, and
                            // its last two arguments are null.
                            HttpRequestParams tokenRequest = new HttpRequestParams(str, "GET", null, false);
                            function1.invoke(new ContentRequest(renviTroImpl, tokenRequest, app.content.ContentScope.Idle.INSTANCE, null, null));
                            return;
                        }
                        String path = Uri.parse(str).getPath();
                        // This is a substring test on the path of the raw URL string. A URL
                        // matching neither path is ignored.
                        if (path != null && Strings.contains(path, "/kurogo/hello.json")) {
                            urlDispatcher.apiSink.invoke(new HelloApiRequest(null));
                            return;
                        }
                        String path2 = Uri.parse(str).getPath();
                        // The two path checks are exclusive: the hello check returns first, so a
                        // path containing both substrings yields only a HelloApiRequest.
                        if (path2 != null && Strings.contains(path2, "/kurogo/locatesite.json")) {
                            urlDispatcher.apiSink.invoke(new LocateSiteApiRequest(null));
                            return;
                        }
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            // Keeps the original exception type, for example the Exception raised when AppLinks is
            // uninitialised, instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
