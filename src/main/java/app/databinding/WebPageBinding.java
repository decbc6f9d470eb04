/*
 * Connects a WebViewViewModel to a SwipeRefreshLayout that wraps a WebView. Eight LiveData values
 * are observed under local field ids 0 to 7; onFieldChange turns a change of field n into dirty
 * bit 1<<n (1, 2, 4 up to 128), G adds bit 256, and the constructor starts with bit 512.
 * executeBindings copies the bits, reads each LiveData whose mask matches, and applies the results
 * in a fixed order: listeners and WebSettings, refresh state, plain view-model fields, reload
 * scrolling, background, clients, script, the JavaScript interface, and finally content. Plain
 * fields such as siteConfig are not observed and are re-read only on bits 256 or 512.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import edu.kean.keanmobile.R;

import adapters.BindingAdapters;
import auth.AuthContent;
import auth.AuthResponse;
import checks.Assertions;
import kotlin.Unit;
import app.config.AppConfig;
import handlers.RefreshHandler;
import handlers.ScrollHandler;
import zallerex.ConsumableEvent;
import listeners.DownloadStartListener;
import listeners.ScrollChangeListener;
import listeners.ScrollPositionListener;
import app.auth.PageOptions;
import bridge.CallbackResult;
import app.web.SiteConfig;
import site.SiteState;
import theme.ContentItemHolder;
import app.content.viewmodel.WebViewViewModel;
import app.web.JsBridge;

public final class WebPageBinding extends ViewModelBinding implements RefreshHandler.RefreshCallback, ScrollHandler.ScrollCallback {
    public final SwipeRefreshLayout mboundView0;
    /**
     * Both handlers are built with this binding as their callback. They are created once in the
     * constructor and attached only on the first pass.
     */
    public final RefreshHandler mboundView1;
    public final ScrollHandler mboundView2;
    public final WebView mboundView3;

    public long mDirtyFlags;

    /**
     * Keeps the scroll-position observer that is currently attached, so a later pass can remove it
     * before adding one for the new view model.
     */
    private ScrollPositionListener mScrollPositionListener;

    public WebPageBinding(View root) {
        // The 8 equals the number of local field ids (0 to 7) handled in onFieldChange.
        super(root, 8);
        // The array holds two entries: the SwipeRefreshLayout at 0 and the WebView at 1.
        Object[] bindings = ViewDataBinding.A(null, root, 2, null);
        mDirtyFlags = -1L;

        mboundView0 = (SwipeRefreshLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView3 = (WebView) bindings[1];
        mboundView3.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.mboundView1 = new RefreshHandler(this);
        this.mboundView2 = new ScrollHandler(this);
        synchronized (this) {
            // bit 512 triggers the one-time listener and settings setup
            this.mDirtyFlags = 512L;
        }
        D();
    }

    @Override
    public void executeBindings() {
        kotlin.jvm.functions.Function1 linkClickHandler;
        WebChromeClient creator;
        CallbackResult callback;
        SiteConfig siteConfig;
        ConsumableEvent contentEvent;
        ConsumableEvent consumableEvent;
        LiveData liveData;
        boolean swipeEnabled;
        boolean refreshing;
        int backgroundColor;
        SiteState siteState;
        JsBridge written;
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        WebViewViewModel orig = (WebViewViewModel) this.viewModel;
        // 1023 covers all ten bits from 1 to 512. When none is set, every value falls back to
        // null, false or 0 in the else branch.
        if ((dirty & 1023) != 0) {
            // Each mask is 768 (bits 256 and 512) plus one LiveData bit, here 1: 769 = 512 + 256 +
            // 1. So the reload LiveData is re-read when it changes, when the view model is
            // replaced, or on the first pass.
            if ((dirty & 769) != 0) {
                if (orig != null) {
                    liveData = orig.reloadFlow;
                } else {
                    liveData = null;
                }
                H(0, (LiveData) liveData);
                if (liveData != null) {
                    consumableEvent = (ConsumableEvent) liveData.getValue();
                } else {
                    consumableEvent = null;
                }
            } else {
                consumableEvent = null;
            }
            // siteConfig and linkClickHandler are plain fields, so only bits 256 or 512 (mask 768)
            // refresh them. Swipe is enabled only when pageOptions exists and has swipeEnabled
            // set.
            if ((dirty & 768) != 0 && orig != null) {
                siteConfig = orig.siteConfig;
                linkClickHandler = orig.linkClickHandler;
                PageOptions options2 = siteConfig.pageOptions;
                if (options2 != null && options2.swipeEnabled) {
                    swipeEnabled = true;
                } else {
                    swipeEnabled = false;
                }
            } else {
                linkClickHandler = null;
                siteConfig = null;
                swipeEnabled = false;
            }
            // Mask 770 adds bit 2 for the menu LiveData, whose value carries a script to run in
            // the page.
            if ((dirty & 770) != 0) {
                if (orig != null) {
                    liveData = orig.menuLive;
                } else {
                    liveData = null;
                }
                H(1, liveData);
                if (liveData != null) {
                    callback = (CallbackResult)liveData.getValue();
                } else {
                    callback = null;
                }
            } else {
                callback = null;
            }
            // Mask 772 adds bit 4 for the page-state LiveData, whose value later becomes the
            // WebViewClient.
            if ((dirty & 772) != 0) {
                if (orig != null) {
                    liveData = orig.pageStateLive;
                } else {
                    liveData = null;
                }
                H(2, liveData);
                if (liveData != null) {
                    siteState = (SiteState)liveData.getValue();
                } else {
                    siteState = null;
                }
            } else {
                siteState = null;
            }
            // Mask 776 adds bit 8 for the banner LiveData, whose JsBridge value is exposed to page
            // JavaScript.
            if ((dirty & 776) != 0) {
                if (orig != null) {
                    liveData = orig.bannerLive;
                } else {
                    liveData = null;
                }
                H(3, liveData);
                if (liveData != null) {
                    written = (JsBridge)liveData.getValue();
                } else {
                    written = null;
                }
            } else {
                written = null;
            }
            // Mask 784 adds bit 16 for the theme; a missing holder gives a background color of 0.
            if ((dirty & 784) != 0) {
                if (orig != null) {
                    liveData = orig.themeLive;
                } else {
                    liveData = null;
                }
                H(4, liveData);
                ContentItemHolder h = liveData != null ? (ContentItemHolder) liveData.getValue() : null;
                if (h != null) {
                    backgroundColor = h.backgroundColor;
                } else {
                    backgroundColor = 0;
                }
            } else {
                backgroundColor = 0;
            }
            // Mask 800 adds bit 32 for the loading flag, which becomes the refresh spinner state.
            if ((dirty & 800) != 0) {
                if (orig != null) {
                    liveData = orig.loadingFlag;
                } else {
                    liveData = null;
                }
                H(5, liveData);
                Boolean loading = null;
                if (liveData != null) {
                    loading = (Boolean) liveData.getValue();
                }
                refreshing = ViewDataBinding.E(loading);
            } else {
                refreshing = false;
            }
            // Mask 832 adds bit 64 for the WebChromeClient LiveData.
            if ((dirty & 832) != 0) {
                if (orig != null) {
                    liveData = orig.chromeClientLive;
                } else {
                    liveData = null;
                }
                H(6, (LiveData) liveData);
                if (liveData != null) {
                    creator = (WebChromeClient) liveData.getValue();
                } else {
                    creator = null;
                }
            } else {
                creator = null;
            }
            // Mask 896 adds bit 128 for the content event, which carries the page to load.
            if ((dirty & 896) != 0) {
                if (orig != null) {
                    liveData = orig.contentLive;
                } else {
                    liveData = null;
                }
                H(7, liveData);
                if (liveData != null) {
                    contentEvent = (ConsumableEvent) liveData.getValue();
                } else {
                    contentEvent = null;
                }
            } else {
                contentEvent = null;
            }
        } else {
            contentEvent = null;
            written = null;
            callback = null;
            creator = null;
            consumableEvent = null;
            siteState = null;
            swipeEnabled = false;
            backgroundColor = 0;
            refreshing = false;
            siteConfig = null;
            linkClickHandler = null;
        }
        // Bit 512 comes only from the constructor, so the refresh listener, the scroll-change
        // listener and the WebSettings below are applied once per binding, not on each view-model
        // change.
        if ((dirty & 512) != 0) {
            SwipeRefreshLayout refresh = this.mboundView0;
            refresh.setOnRefreshListener(this.mboundView1);
            WebView webView = this.mboundView3;
            ScrollHandler scroll = this.mboundView2;
            Assertions.checkNotNull(webView, "view");
            if (scroll != null) {
                View.OnScrollChangeListener listener = new ScrollChangeListener(scroll);
                webView.setOnScrollChangeListener(listener);
            } else {
                webView.setOnScrollChangeListener(null);
            }
            WebView wbView = this.mboundView3;
            Assertions.checkNotNull(wbView, "view");
            WebSettings webSetting = wbView.getSettings();
            webSetting.setBlockNetworkImage(false);
            webSetting.setBlockNetworkLoads(false);
            webSetting.setGeolocationEnabled(true);
            // Geolocation data and the app cache go under the app's files directory, in a folder
            // named by AppConfig.getAppName(), with databases/ or caches/ appended.
            String str = wbView.getContext().getFilesDir().getPath() + "/" + AppConfig.getAppName() + "/databases/";
            webSetting.setGeolocationDatabasePath(str);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
            webSetting.setLoadsImagesAutomatically(true);
            webSetting.setMediaPlaybackRequiresUserGesture(true);
            webSetting.setNeedInitialFocus(true);
            webSetting.setSaveFormData(false);
            webSetting.setSupportMultipleWindows(false);
            webSetting.setSupportZoom(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setAllowContentAccess(false);
            webSetting.setAllowFileAccess(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAppCacheEnabled(true);
            String str2 = wbView.getContext().getFilesDir().getPath() + "/" + AppConfig.getAppName() + "/caches/";
            webSetting.setAppCachePath(str2);
            webSetting.setDatabaseEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            String userAgent = AppConfig.getUserAgent();
            webSetting.setUserAgentString(userAgent);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDisplayZoomControls(false);
        }
        // For example, if only loadingFlag changes, dirty is 32: 32 & 800 = 32, so setRefreshing
        // runs, while 32 & 768 = 0 and 32 & 784 = 0 skip those blocks.
        if ((dirty & 800) != 0) {
            SwipeRefreshLayout refresh3 = this.mboundView0;
            refresh3.setRefreshing(refreshing);
        }
        if ((dirty & 768) != 0) {
            SwipeRefreshLayout swipeLayout = this.mboundView0;
            BindingAdapters.setSwipeEnabled(swipeLayout, swipeEnabled);
            WebView wbView2 = this.mboundView3;
            Assertions.checkNotNull(wbView2, "view");
            Assertions.checkNotNull(orig, "viewModel");
            // Restores the scroll offset saved on the view model; orig is passed to checkNotNull
            // just before its scrollY is read.
            wbView2.setScrollY(orig.scrollY);
            // Removing the previous observer first keeps a single scroll-position listener on the
            // tree. Without it, each view-model change would add another listener tied to an
            // earlier view model.
            if (mScrollPositionListener != null) {
                wbView2.getViewTreeObserver().removeOnScrollChangedListener(mScrollPositionListener);
            }
            mScrollPositionListener = new ScrollPositionListener(orig, wbView2);
            wbView2.getViewTreeObserver().addOnScrollChangedListener(mScrollPositionListener);
            WebView tempVal = this.mboundView3;
            Assertions.checkNotNull(tempVal, "view");
            // loadDataWithBaseURL takes the base URL, data, MIME type, encoding and history URL in
            // that order. The local named encoding holds siteConfig.mimeType and mimeType2 holds
            // siteConfig.encoding, so each value lands in the right parameter. The base URL
            // doubles as the history URL, and null data becomes an empty string.
            if (siteConfig != null) {
                String writtenJavaScript = siteConfig.baseUrl;
                String bannerLive = siteConfig.data;
                if (bannerLive == null) {
                    bannerLive = "";
                }
                String encoding = siteConfig.mimeType;
                String mimeType2 = siteConfig.encoding;
                tempVal.loadDataWithBaseURL(writtenJavaScript, bannerLive, encoding, mimeType2, writtenJavaScript);
            }
            WebView downloads = this.mboundView3;
            Assertions.checkNotNull(downloads, "view");
            // linkClickHandler is null whenever orig is null, and it goes through checkNotNull
            // before being wrapped in the download listener.
            Assertions.checkNotNull(linkClickHandler, "requestDownload");
            DownloadStartListener downloadStartListener = new DownloadStartListener(linkClickHandler);
            downloads.setDownloadListener(downloadStartListener);
        }
        if ((dirty & 769) != 0) {
            WebView wbView3 = this.mboundView3;
            Assertions.checkNotNull(wbView3, "view");
            // The reload event scrolls back to the top only when it carries a value; a null event
            // or a null value leaves the position unchanged.
            if (consumableEvent != null) {
                Unit reloadContent = (Unit) consumableEvent.getValue();
                if (reloadContent != null) {
                    wbView3.setScrollY(0);
                }
            }
        }
        if ((dirty & 784) != 0) {
            WebView wbView4 = this.mboundView3;
            wbView4.setBackgroundColor(backgroundColor);
        }
        if ((dirty & 772) != 0) {
            WebView wbView5 = this.mboundView3;
            Assertions.checkNotNull(wbView5, "view");
            // siteState is installed as the WebViewClient each time the page-state LiveData
            // changes or the view model is replaced.
            Assertions.checkNotNull(siteState, "webViewClient");
            wbView5.setWebViewClient(siteState);
        }
        if ((dirty & 832) != 0) {
            WebView wbView6 = this.mboundView3;
            Assertions.checkNotNull(wbView6, "view");
            // A null chrome client leaves the previously set one in place rather than clearing it.
            if (creator != null) {
                wbView6.setWebChromeClient(creator);
            }
        }
        if ((dirty & 770) != 0) {
            WebView wbView7 = this.mboundView3;
            Assertions.checkNotNull(wbView7, "webView");
            // The menu callback's script runs in the current page with no result callback; a null
            // value runs nothing.
            if (callback != null) {
                wbView7.evaluateJavascript(callback.getScript(), null);
            }
        }
        if ((dirty & 776) != 0) {
            WebView wbView8 = this.mboundView3;
            Assertions.checkNotNull(wbView8, "view");
            Assertions.checkNotNull(written, "javascriptPostIntercept");
            // Exposes the banner value to page JavaScript under the name "interception". Because
            // this block runs on bit 8 or on 768, the same name can be registered again with a
            // newer object.
            wbView8.addJavascriptInterface(written, "interception");
        }
        if ((dirty & 896) != 0) {
            WebView writeObj = this.mboundView3;
            Assertions.checkNotNull(writeObj, "webView");
            // Content is loaded only when the event, its AuthResponse and its AuthContent are all
            // non-null; the content's base URL also serves as the history URL.
            if (contentEvent != null) {
                final AuthResponse fileContent = (AuthResponse) contentEvent.getValue();
                if (fileContent != null) {
                    AuthContent content = fileContent.content;
                    if (content != null) {
                        String data = content.data;
                        String baseLoc = content.baseUrl;
                        String mimeType = content.mimeType;
                        String encoding = content.encoding;
                        writeObj.loadDataWithBaseURL(baseLoc, data, mimeType, encoding, baseLoc);
                    }
                }
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field n with field id 0 sets bit 1<<n: 0 gives 1, 1 gives 2, and so on up to 7,
        // which gives 128. Every other pairing returns false.
        if (localFieldId == 0) {
            LiveData observable = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        if (localFieldId == 1) {
            androidx.lifecycle.LiveData observable2 = (androidx.lifecycle.LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        if (localFieldId == 2) {
            androidx.lifecycle.LiveData observable3 = (androidx.lifecycle.LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        if (localFieldId == 3) {
            androidx.lifecycle.LiveData observable4 = (androidx.lifecycle.LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 8L;
                }
                return true;
            }
        }
        if (localFieldId == 4) {
            LiveData observable5 = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 16L;
                }
                return true;
            }
        }
        if (localFieldId == 5) {
            LiveData observable6 = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 32L;
                }
                return true;
            }
        }
        if (localFieldId == 6) {
            androidx.lifecycle.LiveData observable7 = (androidx.lifecycle.LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 64L;
                }
                return true;
            }
        }
        if (localFieldId == 7) {
            LiveData observable8 = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 128L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean G(Object variable) {
        this.viewModel = (WebViewViewModel) variable;
        synchronized(this) {
            // Bit 256 makes every mask above match, so a new view model re-reads all eight
            // LiveData values as well as the plain fields.
            this.mDirtyFlags |= 256L;
        }
        t(7);
        D();
        return true;
    }
}
