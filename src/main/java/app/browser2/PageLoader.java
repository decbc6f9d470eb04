/*
 * Turns URLs into pages shown in web fragments. openUrlString and openHome build a BridgeMessage
 * and pass it to openUrl, which lets UrlNavigator handle it locally or builds a request through
 * CacheChecker and enqueues it with a PageCallback. extractResponseData reduces a response to four
 * strings (base URL, body, MIME type, encoding). commitFragment swaps a fragment into the content
 * frame, loads that array through showResponse and applies page options. The static replaceNext
 * flag is shared state read by the next commit.
 */
package app.browser2;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.browser.BaseWebFragment;
import app.browser.BrowserFragment;
import app.browser.KgoFragment;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroImpl;
import app.site.KurogoSite;
import app.renvitro.RenviTroCreator;
import app.auth.CacheChecker;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import edu.kean.keanmobile.R;

import errors.ErrorInfo;
import app.errors.ErrorInfoHolder;
import logging.Logger;
import app.auth.PageOptions;
import transitions.TransitionMode;
import app.dialog.DialogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import urls.NavigationUrl;

/**
 * Loads URLs into web fragments and commits those fragments to the activity.
 */
final public class PageLoader {

    /**
     * One-shot switch: when true, the next commitFragment uses the secondary transition and then
     * clears it, so later commits go back to the primary transition.
     */
    public static boolean replaceNext = false;
    /**
     * data must follow the layout built by extractResponseData: index 0 base URL, 1 body, 2 MIME
     * type, 3 encoding. The fragment is tagged with the message URL, which openUrl later reads
     * back as the Referer.
     */
    public static void commitFragment(final ModuleActivity activity,
                                      final BridgeMessage renviTro,
                                      final BaseWebFragment kFrag,
                                      final String[] data){
        Logger.verbose("committing new fragment on UI thread");

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Only the literal parent "current" replaces in place with no back-stack entry, so Back
        // skips the replaced page. Any other parent, including null, adds a back-stack entry named
        // by the URL.
        if ("current".equals(renviTro.getParent())) {
            //replace the current fragment with no history
            BaseWebFragment oldFrag = activity.getCurrentFragment();
            // If replacing one KgoFragment with another, copy the old KgoFragment's
            // original URL into the new one.
            if (oldFrag instanceof KgoFragment && kFrag instanceof KgoFragment) {
                // Carrying the original URL forward keeps it the same through a chain of in-place
                // replacements.
                String oldOriginal = ((KgoFragment)oldFrag).originalUrl;
                ((KgoFragment)kFrag).setOriginalUrl(oldOriginal);
                Logger.debug("Original URL in replaced fragment set to: " + oldOriginal);
            }
            transaction.replace(R.id.content_frame, kFrag, renviTro.getUrl());
            Logger.debug("current parent");
        } else {
            transaction.replace(R.id.content_frame, kFrag, renviTro.getUrl());
            transaction.addToBackStack(renviTro.getUrl());
        }
        // The flag is cleared right after use, so one set applies to exactly one commit.
        if (replaceNext) {
            DialogUtils.applyTransition(transaction, TransitionMode.Secondary.INSTANCE);
            replaceNext = false;
        } else {
            DialogUtils.applyTransition(transaction, TransitionMode.Primary.INSTANCE);
        }
        fm.executePendingTransactions();
        // The page content is loaded here, before page options and menus are applied.
        showResponse(kFrag, data);

        if (kFrag instanceof KgoFragment) {
            // Apply any pending page options once the fragment is committed and loaded.
            KgoFragment kgoFragment = (KgoFragment)kFrag;
            if (kgoFragment.pageOptions != null) {
                kgoFragment.applyPageOptions(kgoFragment.pageOptions);
            }
        } else if (kFrag instanceof BrowserFragment) {
            BrowserFragment browserFragment = (BrowserFragment)kFrag;
            // The field is named pageLoader but holds the fragment's PageOptions.
            PageOptions pageOptions = browserFragment.pageLoader;
            if (pageOptions != null) {
                ModuleActivity activity2 = (ModuleActivity)browserFragment.getActivity();
                // The fragment may already be detached, so a null activity only logs and skips the
                // UI changes.
                if (activity2 == null) {
                    Logger.warn("Activity is null when setting UI for page options.");
                } else {
                    // The pull-to-refresh setting both enables the swipe layout and is mirrored
                    // into its tag.
                    browserFragment.swipeRefreshLayout.setEnabled(pageOptions.pullToRefresh);
                    browserFragment.swipeRefreshLayout.setTag(pageOptions.pullToRefresh);
                }
            }
        }

        // Menus are refreshed for the newly committed fragment. openUrl did the same for the
        // previous fragment before the request started.
        activity.updateMenusForFragment(kFrag);
        Logger.verbose("MGR tag " + kFrag.getTag());

    }

    /**
     * Falls back to the manifest URL when the site home URL is null or cannot be turned into a
     * message. If the fallback also yields null, only the error is logged and nothing opens.
     */
    public static void openHome(final ModuleActivity activity) {
        BridgeMessage obHome = RenviTroCreator.create(KurogoSite.homeUrl);
        if (KurogoSite.homeUrl == null || obHome == null) {
            // Without a site home URL, try opening the manifest URL.
            Logger.error("Site home URL is null, trying manifest home URL instead.");
            obHome = RenviTroCreator.create(KurogoApplication.getKurogoUrl());
            if (obHome != null) {
                openUrl(activity, obHome);
            }
        } else {
            Logger.debug("Loading home URL: " + obHome.getUrl());
            openUrl(activity, obHome);
        }
    }

    /**
     * Requires RenviTroCreator's app and base URLs to be set. A null urlString opens the home page
     * instead.
     */
    static public void openUrlString(final ModuleActivity activity,
                                     final String urlString) {
        // Precondition: the creator's app and base URLs must be set, or this throws.
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
            // sneakyThrow rethrows the checked Exception without a throws clause. The throw
            // keyword only satisfies the compiler, since the call never returns.
            throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
        RenviTroImpl koClick = null;
        if (urlString != null) {
            koClick = new RenviTroImpl(urlString,
                    RenviTroCreator.getAppUrl,
                    RenviTroCreator.getBaseUrl,
                    RenviTroCreator.getApplicationId);
        }
        // A null urlString always falls through to openHome.
        if (urlString != null && koClick != null) {
            Logger.debug("Loading URL: " + koClick.toString());
            openUrl(activity, koClick);
        } else {
            // here is where we can reload the site
            Logger.error("URL string passed to fragment maker is null, going back home instead.");
            openHome(activity);
        }
    }

    /**
     * Gives UrlNavigator first refusal. Otherwise it fetches the URL asynchronously, and
     * PageCallback receives the result. renviTro must also be a NavigationUrl, because the cast
     * below throws otherwise.
     */
    public static void openUrl(final ModuleActivity activity, final BridgeMessage renviTro) {
            BaseWebFragment previousFragment = activity.getCurrentFragment();
            if (UrlNavigator.handleUrl(activity, (NavigationUrl) renviTro)) {
                // KGO url was handled locally, not returning to the browser with them, so just return
                Logger.debug("HandleKGO handles setOkFragment for URL: " + renviTro.getUrl());
                return;
            }
            // Menus are updated for the fragment still on screen while the new page loads.
            activity.updateMenusForFragment(previousFragment);
            // load fragment here on callback
            Logger.verbose("call for new fragment, call OKGoConnection");

            PageCallback pageCallback = new PageCallback(activity, renviTro);
            Request.Builder rqb = CacheChecker.buildRequest(renviTro.getUrl());
            // A null builder means CacheChecker stopped the URL, and no request is sent.
            if (rqb != null) {
                // We haven't returned null from cacheChecker and stopped processing the URL
                if (previousFragment != null) {
                    // If we're transitioning from one fragment to another, set the referer of the
                    // new URL to the old URL.
                    String fragmentURL = previousFragment.getTag();
                    // The bottom loader appears only when a fragment is already showing.
                    // showResponse hides it once content loads.
                    activity.showBottomLoader();
                    // Reloading the same URL sends no Referer. For example, a tag equal to the
                    // requested URL skips the header.
                    if (fragmentURL != null && !fragmentURL.equals(renviTro.getUrl())) {
                        rqb.header("Referer", fragmentURL);
                    }
                }
                Request request = rqb.build();
                // The returning-from-login flag is cleared after one use, so only the first
                // request after login goes through forceNetwork. Later ones use the normal client
                // call.
                if (UrlNavigator.returningFromLogin) {
                    // Returning from login, force all URLs to reload
                    Logger.debug("Returning from login, force network for URL: " + renviTro.getUrl());
                    CacheChecker.forceNetwork(request, pageCallback);
                    UrlNavigator.setReturningFromLogin(false);
                } else {
                    // Show the URL
                    CacheChecker.getClient().newCall(request).enqueue(pageCallback);
                }
            }
    }

    /**
     * Returns null when the response has no body or reading it fails. The MIME type and encoding
     * default to text/html and utf-8.
     */
    public static String[] extractResponseData(Response response) {
        ResponseBody ownedData = response.body();
        if (ownedData != null) {
            MediaType cth = ownedData.contentType();
            // these are the data values passed on the commit method
            String[] data = {
                    response.request().url().toString(),
                    null,
                    "text/html",
                    "utf-8"
            };
            // 0 - base url, 1 - raw data, 2 - mime type, 3 - encoding

            if (cth != null && !TextUtils.isEmpty(cth.toString())) {
                // We have some Content-Type info, parse it
                String[] ctHeader = cth.toString().split(";", 2);
                if (ctHeader.length == 0) {
                    data[2] = "text/html";
                    data[3] = "utf-8";
                } else {
                    if (TextUtils.isEmpty(ctHeader[0])) {
                        data[2] = "text/html";
                    } else {
                        data[2] = ctHeader[0].trim();
                    }
                    if (ctHeader.length > 1) {
                        if (TextUtils.isEmpty(ctHeader[1])) {
                            data[3] = "utf-8"; // set blank default
                        } else {
                            data[3] = ctHeader[1].trim(); // send through
                        }
                    } else {
                        // No charset: images use ISO Latin 1, everything else utf-8
                        if (isImageType(data[2])) {
                            data[3] = StandardCharsets.ISO_8859_1.name();
                        } else {
                            data[3] = "utf-8";
                        }
                    }
                }
            } else {
                // no content type, set defaults
                data[2] = "text/html";
                data[3] = "utf-8";
            }
            try {
                // Latin-1 maps each byte 0–255 to exactly one char, so the image bytes survive the
                // trip through a String. PDF and audio types skip both branches and leave data[1]
                // null.
                if (isImageType(data[2])) {
                    data[1] = new String(ownedData.bytes(), StandardCharsets.ISO_8859_1);  // force to Latin1
                } else if (isRenderableType(data[2])) {
                    data[1] = ownedData.string();
                }
            } catch (IOException e) {
                // A failed body read makes the whole result null rather than returning partial
                // data.
                e.printStackTrace();
                Logger.error("i/o exception in fragment: " + e.getMessage());
                Parcelable.Creator<ErrorInfo> creator = ErrorInfoHolder.CREATOR;
                Logger.warn("have a Kurogo Error");
                return null;
            }
            return data;
        }
        return null;
    }

    /**
     * Display page content in the fragment's WebView.
     */
    public static void showResponse(BaseWebFragment page, String[] contentData) {
        // baseUrl is also passed as the history URL. The loader is hidden only when the hosting
        // activity is a ModuleActivity.
        Logger.verbose("load response from String array");
        ResponseData responseData = new ResponseData(contentData);
        page.webView.loadDataWithBaseURL(responseData.baseUrl, responseData.data,
                responseData.mimeType, responseData.encoding, responseData.baseUrl);
        FragmentActivity act = page.getActivity();
        if (act instanceof ModuleActivity) {
            ModuleActivity mact = (ModuleActivity) act;
            mact.hideBottomLoader();
        }
    }

    /**
     * Converts the four-string array into loadDataWithBaseURL arguments. Image bodies are wrapped
     * in an HTML img tag with a base64 data URI that is always labelled jpeg.
     */
    public static final class ResponseData {

        public String baseUrl;
        public String mimeType;
        public String encoding;
        public String data;


        public ResponseData(String[] contentData) {
            baseUrl = contentData[0];
            if (isImageType(contentData[2])) {
                // encode data as a JPEG in an HTML page
                mimeType = "text/html";
                encoding = "utf-8";
                Charset charset;
                try {
                    // Using the stored charset name reverses the Latin-1 decode in
                    // extractResponseData. An unknown name falls back to the platform default
                    // charset.
                    charset = Charset.forName(contentData[3]);
                } catch (Exception e) {
                    Logger.error("Failed to get Charset for " + contentData[3]);
                    charset = Charset.defaultCharset();
                }
                // %1$s takes the base64 text of the bytes re-encoded with that charset. The final
                // page is utf-8 HTML.
                data = String.format("<img src=\"data:image/jpeg;base64,%1$s\" />",
                        Base64.encodeToString(contentData[1].getBytes(charset), Base64.DEFAULT));
            } else {
                mimeType = contentData[2];
                encoding = contentData[3];
                data = contentData[1];
            }
        }
    }


    public static boolean isImageType(String type) {
        return type != null && type.startsWith("image");
    }
    
    public static boolean isRenderableType(String type) {
    	return !(type.equals("application/pdf") || type.equals("image/*") || type.contains("audio/"));
    }

    /**
     * Returns the activity, or null when it has been collected, and logs that the pending
     * transaction is dropped.
     */
    public static ModuleActivity activityFrom(WeakReference<ModuleActivity> activityLink) {
        ModuleActivity activity = activityLink.get();
        if (activity != null) {
            String kurogoUrl = KurogoApplication.kurogoUrl;
        } else {
            // callback returned to a null activity.
            Logger.warn("dropping fragment transaction, callback returned to null activity");
        }
        return activity;
    }

    // Throws the given checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
