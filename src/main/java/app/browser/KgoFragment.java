/*
 * Hosts a web page in a KgouiWebView and tracks four URLs for it: originalUrl, lastAjaxUrl,
 * lastUrl and navigationParent. The setters normalize each one through a RenviTroImpl built from
 * the AppLinks appUrl, baseUrl and applicationId thunks, and any path that builds one throws if
 * those are not initialized. onCreateView binds the views with pull-to-refresh off, and
 * onViewCreated seeds originalUrl and installs the client and two JavaScript interfaces.
 * applyPageOptions later turns refresh on or off per page. bindModule, reloadPage and onRefresh
 * all load through loadRequest, which starts a ReloadPageTask and then publishes to
 * HomePageState.homePage whether originalUrl is the site home URL.
 */
package app.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import checks.Assertions;
import edu.kean.keanmobile.R;
import app.functions.ThunkFunction;
import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;
import app.renvitro.RenviTroImpl;
import app.zallerex.AnalyticsTracker;
import loading.LoaderRules;
import logging.Logger;
import app.auth.PageOptions;
import app.site.KurogoSite;
import app.site.SiteTheme;
import app.urls.AppLinks;
import app.web.JsBridge;
import app.web.KgoWebViewClient;
import app.web.ScriptValueSink;
import app.web.WebChromeClientImpl;
import webutil.HomePageState;
import app.zallerex.WebUtils;

import java.util.Objects;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.webview.KgouiWebView;

public class KgoFragment extends BaseWebFragment implements SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Created in onViewCreated when an activity is present; the same instance backs the
	 * "interception" JavaScript bridge and the web view client.
	 */
	public KgoWebViewClient webViewClient;
	/**
	 * Read by getModuleInfo; applyPageOptions takes its options as a parameter and does not set
	 * this field.
	 */
	public volatile PageOptions pageOptions;
	/**
	 * Normalized by setLastAjaxUrl; when set it is the first choice of URL for onRefresh.
	 */
	public volatile String lastAjaxUrl;
	public volatile String lastUrl;
	/**
	 * The parent that setNavigationParent resolves: a keyword, the path of originalUrl, or a
	 * normalized URL.
	 */
	public volatile String navigationParent;
	/**
	 * The page's base URL. It is the fallback for refresh and reload, and isUrlAllowed compares it
	 * against the home URL.
	 */
	public volatile String originalUrl;
	public volatile boolean reloadPending;
	public volatile boolean alreadyNavigatedBack;

	public KgoFragment()
	{
		this.lastAjaxUrl = null;
		this.lastUrl = null;
		this.navigationParent = null;
		this.originalUrl = null;
		this.reloadPending = false;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		if(view == null)
		{
			return null;
		}
		webView = view.findViewById(R.id.boringWebViewWV);
		final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.pullToRefreshContainer);
		this.swipeRefreshLayout = swipeRefreshLayout;
		swipeRefreshLayout.setOnRefreshListener(this);
		((KgouiWebView)this.webView).setParentSwipeRefreshLayout(this.swipeRefreshLayout);
		this.bottomBarLoader = view.findViewById(R.id.bottomBarLoader);
		// Runs after swipeRefreshLayout is assigned, because initViews uses it.
		this.initViews();
		return view;
	}

	// The views start as with no page options: pull-to-refresh stays off until options enable it.
	private void initViews()
	{
		this.swipeRefreshLayout.setEnabled(false);
		// The tag mirrors the enabled state, as applyPageOptions keeps it.
		this.swipeRefreshLayout.setTag((Object)Boolean.FALSE);
	}

	// Stops loading and detaches the refresh layout from the web view.
	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		final WebView webView = this.webView;
		if(webView != null)
		{
			webView.stopLoading();
		}
		final WebView currentWebView = this.webView;
		if(currentWebView != null)
		{
			((KgouiWebView)currentWebView).setParentSwipeRefreshLayout(null);
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		final SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
		// The spinner is stopped so it is not left running while the fragment is paused.
		if(swipeRefreshLayout.isRefreshing())
		{
			swipeRefreshLayout.setRefreshing(false);
			Logger.debug("onPause cancel refresh");
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// The cast requires the host activity to be a ModuleActivity.
		final ModuleActivity moduleActivity = (ModuleActivity)this.getActivity();
		if(moduleActivity == null)
		{
			return;
		}
		// Resuming is skipped when isAdded() is false or the toolbar carries an R.string.refresh tag,
		// and the refresh indicator is then left as it is.
		if(!this.isAdded() || moduleActivity.getToolbar().getTag(R.string.refresh) != null)
		{
			Logger.info("KGO fragment skip resume");
			return;
		}
		if(this.swipeRefreshLayout.isRefreshing())
		{
			Logger.debug("onRez cancel refresh animation");
			this.swipeRefreshLayout.setRefreshing(false);
		}
		Logger.debug(isAdded() + "viz - KGO fragment resumed");
	}

	@Override
	public final String getViewModelKey()
	{
		return this.getArguments() != null ? this.getArguments().getString("url") : "OKGoFragment";
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.fragment_kgo;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Seeding happens only while originalUrl is unset, so a value already held by the fragment
		// survives the view being created again.
		if(this.getArguments() != null && this.originalUrl == null)
		{
			this.setOriginalUrl(this.getArguments().getString("url"));
		}
		// Settings and the client need getActivity(). When it is null, webViewClient keeps its earlier
		// value, which is null on first creation, and that value is bridged and installed below.
		if(this.getActivity() != null)
		{
			WebChromeClientImpl.configureWebSettings(this.getActivity(), this.webView);
			this.webViewClient = new KgoWebViewClient((ModuleActivity)this.getActivity());
		}
		this.webView.addJavascriptInterface(new JsBridge(this.webViewClient), "interception");
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		final KgouiWebView kgouiWebView = (KgouiWebView)this.webView;
		// The sink is stored on the web view, so a second onViewCreated on the same view does not
		// register "customQuery" twice.
		if(kgouiWebView.scriptValueSink == null)
		{
			kgouiWebView.addJavascriptInterface(kgouiWebView.scriptValueSink = new ScriptValueSink(), "customQuery");
		}
		this.webView.setWebViewClient(this.webViewClient);
		Logger.debug("view created");
	}

	@Override
	public final void onRefresh()
	{
		Logger.debug("calling onRefresh");
		// The flag is cleared before the network check, so even a refresh that is cancelled for
		// lack of network clears it.
		app.browser2.UrlNavigator.loaderSuppressed = false;
		if(this.getContext() != null && !KurogoApplication.isNetworkConnected(this.getContext()))
		{
			Logger.warn("no network, cancel onRefresh");
			this.swipeRefreshLayout.setRefreshing(false);
			return;
		}
		final ModuleActivity moduleActivity = (ModuleActivity)this.getActivity();
		if(moduleActivity != null && moduleActivity.getSupportActionBar() != null)
		{
			final CharSequence title = moduleActivity.getSupportActionBar().getTitle();
			if(title != null)
			{
				// The current action bar title is saved on the web view's tag; applyPageOptions
				// with null options checks this tag.
				this.webView.setTag((Object)title);
			}
		}
		final String url;
		if(this.lastAjaxUrl != null)
		{
			url = this.lastAjaxUrl;
		}
		else if(this.originalUrl != null)
		{
			url = this.originalUrl;
		}
		else
		{
			url = this.webView.getUrl();
		}
		String requestUrl;
		// An empty, invalid or data: URL is replaced by originalUrl after RenviTroImpl normalizes
		// it. homeUrl is first stored in originalUrl when it is unset, and that assignment remains
		// after the refresh.
		if(!TextUtils.isEmpty((CharSequence)url) && URLUtil.isValidUrl(url) && !URLUtil.isDataUrl(url))
		{
			requestUrl = url;
		}
		else
		{
			if(this.originalUrl == null)
			{
				this.originalUrl = KurogoSite.homeUrl;
			}
			final String originalUrl = this.originalUrl;
			final ThunkFunction appUrl = AppLinks.appUrl;
			final boolean initialized = appUrl != null && AppLinks.baseUrl != null;
			if(!initialized)
			{
				throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
			}
			RenviTroImpl renviTro;
			if(originalUrl == null)
			{
				renviTro = null;
			}
			else
			{
				if(appUrl == null)
				{
					Assertions.throwUninitialized("getAppUrl");
					throw null;
				}
				final ThunkFunction baseUrl = AppLinks.baseUrl;
				if(baseUrl == null)
				{
					Assertions.throwUninitialized("getBaseUrl");
					throw null;
				}
				final ThunkFunction applicationId = AppLinks.applicationId;
				if(applicationId == null)
				{
					Assertions.throwUninitialized("getApplicationId");
					throw null;
				}
				renviTro = new RenviTroImpl(originalUrl, appUrl, baseUrl, applicationId);
			}
			// renviTro is null only when originalUrl is still null after the homeUrl seeding; the
			// rejected url is then passed on to parseUrl unchanged.
			if(renviTro != null)
			{
				requestUrl = renviTro.getUrl();
			}
			else
			{
				requestUrl = url;
			}
		}
		final BridgeMessage request = AppLinks.parseUrl(requestUrl);
		// The cast requires parseUrl to return a RenviTroImpl. If parsing fails or gives an invalid
		// URL, originalUrl is tried instead. If that also fails nothing loads, yet the log line
		// below still runs.
		if(request != null && URLUtil.isValidUrl(((RenviTroImpl)request).getUrl()))
		{
			this.loadRequest(request, false);
		}
		else
		{
			final BridgeMessage fallbackRequest = AppLinks.parseUrl(this.originalUrl);
			if(fallbackRequest != null)
			{
				this.loadRequest(fallbackRequest, false);
			}
		}
		Logger.debug("starting request, " + requestUrl);
	}

	@Override
	public final boolean isBaseUrl()
	{
		return this.isUrlAllowed();
	}

	// A null request reloads originalUrl.
	@Override
	public final void reloadPage()
	{
		this.loadRequest(null, true);
	}

	public final boolean isUrlAllowed()
	{
		// Copied once, so the RenviTroImpl built here and the check below read the same value
		// unless another thread changes the field.
		final String s = this.originalUrl;
		final ThunkFunction appUrl = AppLinks.appUrl;
		int result = 1;
		// The initialization check runs even when originalUrl is null, so this method throws
		// before AppLinks is initialized whatever the state.
		final boolean initialized = appUrl != null && AppLinks.baseUrl != null;
		if(!initialized)
		{
			throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
		}
		RenviTroImpl renviTro = null;
		buildUrl:
		{
			if(s != null)
			{
				if(appUrl == null)
				{
					Assertions.throwUninitialized("getAppUrl");
					throw null;
				}
				final ThunkFunction baseUrl = AppLinks.baseUrl;
				if(baseUrl == null)
				{
					Assertions.throwUninitialized("getBaseUrl");
					throw null;
				}
				final ThunkFunction applicationId = AppLinks.applicationId;
				if(applicationId == null)
				{
					Assertions.throwUninitialized("getApplicationId");
					throw null;
				}
				renviTro = new RenviTroImpl(s, appUrl, baseUrl, applicationId);
				break buildUrl;
			}
			renviTro = null;
		}
		// The result is true only when originalUrl is set, homeUrl is configured and
		// KurogoSite.isHomeUrl accepts the normalized originalUrl; any null gives false.
		if(this.originalUrl == null || renviTro == null || KurogoSite.homeUrl == null || !KurogoSite.isHomeUrl(renviTro.getUrl()))
		{
			result = 0;
		}
		return result != 0;
	}

	public final void loadRequest(final BridgeMessage bridgeMessage, final boolean ignoreLoading)
	{
		// Once the inherited loaded flag is set, every request is dropped, and the return also
		// skips the HomePageState update at the end. A null request is dropped without a log line.
		if(this.loaded)
		{
			if(bridgeMessage != null)
			{
				Logger.debug("dropped request! " + bridgeMessage.getUrl());
			}
			return;
		}
		if(bridgeMessage == null)
		{
			// originalUrl is seeded only when it is unset and the arguments exist. The "url" argument is used
			// first, and homeUrl only when that argument is missing.
			if(this.originalUrl == null && this.getArguments() != null)
			{
				this.originalUrl = this.getArguments().getString("url");
				if(this.originalUrl == null)
				{
					this.originalUrl = KurogoSite.homeUrl;
				}
			}
			final String originalUrl = this.originalUrl;
			final boolean initialized = AppLinks.appUrl != null && AppLinks.baseUrl != null;
			if(!initialized)
			{
				throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
			}
			RenviTroImpl renviTroImpl = null;
			if(originalUrl != null)
			{
				final ThunkFunction appUrl = AppLinks.appUrl;
				if(appUrl == null)
				{
					Assertions.throwUninitialized("getAppUrl");
					throw null;
				}
				final ThunkFunction baseUrl = AppLinks.baseUrl;
				if(baseUrl == null)
				{
					Assertions.throwUninitialized("getBaseUrl");
					throw null;
				}
				final ThunkFunction applicationId = AppLinks.applicationId;
				if(applicationId == null)
				{
					Assertions.throwUninitialized("getApplicationId");
					throw null;
				}
				renviTroImpl = new RenviTroImpl(originalUrl, appUrl, baseUrl, applicationId);
			}
			if(renviTroImpl != null)
			{
				// The bottom loader shows only when swipeRefreshLayout.isRefreshing() is false, LoaderRules
				// accepts the URL and getActivity() is a ModuleActivity.
				if(!this.swipeRefreshLayout.isRefreshing() && LoaderRules.shouldShowLoader(renviTroImpl.getUrl()) && this.getActivity() instanceof ModuleActivity)
				{
					((ModuleActivity)this.getActivity()).showBottomLoader();
				}
				// The task gets the inherited referer and the normalized URL; ignoreLoading from
				// the caller is set before execute, so it is in place when the task starts.
				final ReloadPageTask task = new ReloadPageTask(this, this.referer, renviTroImpl.getUrl());
				task.ignoreLoading = ignoreLoading;
				task.execute(Boolean.TRUE);
			}
		}
		else
		{
			final ReloadPageTask task = new ReloadPageTask(this, this.referer, bridgeMessage.getUrl());
			task.execute();
			// The message URL is stored as it is, without the RenviTroImpl normalization that
			// setOriginalUrl applies.
			this.originalUrl = bridgeMessage.getUrl();
		}
		// Runs after every request that was not dropped, so home-page state follows whatever
		// originalUrl now holds.
		HomePageState.homePage.setValue(this.isUrlAllowed());
	}

	public final void setLastAjaxUrl(final String url)
	{
		// A null or empty URL clears lastAjaxUrl. When normalization gives a null URL, the earlier
		// value is kept.
		if(url != null && !url.isEmpty())
		{
			final boolean initialized = AppLinks.appUrl != null && AppLinks.baseUrl != null;
			if(!initialized)
			{
				throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
			}
			final ThunkFunction appUrl = AppLinks.appUrl;
			if(appUrl == null)
			{
				Assertions.throwUninitialized("getAppUrl");
				throw null;
			}
			final ThunkFunction baseUrl = AppLinks.baseUrl;
			if(baseUrl == null)
			{
				Assertions.throwUninitialized("getBaseUrl");
				throw null;
			}
			final ThunkFunction applicationId = AppLinks.applicationId;
			if(applicationId == null)
			{
				Assertions.throwUninitialized("getApplicationId");
				throw null;
			}
			final RenviTroImpl renviTroImpl = new RenviTroImpl(url, appUrl, baseUrl, applicationId);
			if(renviTroImpl.getUrl() != null)
			{
				this.lastAjaxUrl = renviTroImpl.getUrl();
				Logger.debug("Set last accessed AJAX URL to: " + this.lastAjaxUrl);
			}
		}
		else
		{
			this.lastAjaxUrl = null;
		}
	}

	public final void setLastUrl(final String url)
	{
		// Uses the same pattern as setLastAjaxUrl: empty input clears lastUrl, and a null
		// normalized URL leaves it unchanged.
		if(url != null && !url.isEmpty())
		{
			final boolean initialized = AppLinks.appUrl != null && AppLinks.baseUrl != null;
			if(!initialized)
			{
				throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
			}
			final ThunkFunction appUrl = AppLinks.appUrl;
			if(appUrl == null)
			{
				Assertions.throwUninitialized("getAppUrl");
				throw null;
			}
			final ThunkFunction baseUrl = AppLinks.baseUrl;
			if(baseUrl == null)
			{
				Assertions.throwUninitialized("getBaseUrl");
				throw null;
			}
			final ThunkFunction applicationId = AppLinks.applicationId;
			if(applicationId == null)
			{
				Assertions.throwUninitialized("getApplicationId");
				throw null;
			}
			final RenviTroImpl renviTroImpl = new RenviTroImpl(url, appUrl, baseUrl, applicationId);
			if(renviTroImpl.getUrl() != null)
			{
				this.lastUrl = renviTroImpl.getUrl();
				Logger.debug("Set last accessed URL to: " + this.lastUrl);
			}
		}
		else
		{
			this.lastUrl = null;
		}
	}

	public final void setNavigationParent(final String parent)
	{
		if(parent != null && !parent.isEmpty())
		{
			// requireNonNull throws NullPointerException if the companion is null, before the
			// keyword set is read.
			Objects.requireNonNull(BridgeRequest.companion);
			if(BridgeRequest.Companion.keywords.contains(parent))
			{
				// "current" is resolved to the path of the normalized originalUrl, or kept as
				// "current" when that path is null. When originalUrl is null, navigationParent
				// keeps its earlier value and only the log line runs.
				if(parent.equals("current"))
				{
					final String originalUrl = this.originalUrl;
					final boolean initialized = AppLinks.appUrl != null && AppLinks.baseUrl != null;
					if(!initialized)
					{
						throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
					}
					RenviTroImpl renviTroImpl = null;
					if(originalUrl != null)
					{
						final ThunkFunction appUrl = AppLinks.appUrl;
						if(appUrl == null)
						{
							Assertions.throwUninitialized("getAppUrl");
							throw null;
						}
						final ThunkFunction baseUrl = AppLinks.baseUrl;
						if(baseUrl == null)
						{
							Assertions.throwUninitialized("getBaseUrl");
							throw null;
						}
						final ThunkFunction applicationId = AppLinks.applicationId;
						if(applicationId == null)
						{
							Assertions.throwUninitialized("getApplicationId");
							throw null;
						}
						renviTroImpl = new RenviTroImpl(originalUrl, appUrl, baseUrl, applicationId);
					}
					if(renviTroImpl != null)
					{
						if(renviTroImpl.getPath() != null)
						{
							this.navigationParent = renviTroImpl.getPath();
						}
						else
						{
							this.navigationParent = parent;
						}
					}
				}
				else
				{
					// Every other keyword is stored as given, without URL normalization.
					this.navigationParent = parent;
				}
			}
			else
			{
				final boolean initialized = AppLinks.appUrl != null && AppLinks.baseUrl != null;
				if(!initialized)
				{
					throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
				}
				final ThunkFunction appUrl2 = AppLinks.appUrl;
				if(appUrl2 == null)
				{
					Assertions.throwUninitialized("getAppUrl");
					throw null;
				}
				final ThunkFunction baseUrl2 = AppLinks.baseUrl;
				if(baseUrl2 == null)
				{
					Assertions.throwUninitialized("getBaseUrl");
					throw null;
				}
				final ThunkFunction applicationId2 = AppLinks.applicationId;
				if(applicationId2 == null)
				{
					Assertions.throwUninitialized("getApplicationId");
					throw null;
				}
				// A parent that is not a keyword is treated as a URL; when it normalizes to null,
				// navigationParent keeps its earlier value.
				final RenviTroImpl parentUrl = new RenviTroImpl(parent, appUrl2, baseUrl2, applicationId2);
				if(parentUrl.getUrl() != null)
				{
					this.navigationParent = parentUrl.getUrl();
				}
			}
			Logger.debug("Set last navigation parent to: " + this.navigationParent);
		}
		else
		{
			this.navigationParent = null;
		}
	}

	@Override
	public final void bindModule(final BridgeMessage bridgeMessage)
	{
		// Module messages load with ignoreLoading false; a null message reloads originalUrl as
		// reloadPage does, but with that flag false.
		this.loadRequest(bridgeMessage, false);
	}

	// The page's module (X-Kurogo-Page-Module), where back to a "module" parent goes; null
	// while the page has no options.
	public final modules.ModuleInfo getModuleInfo()
	{
		final PageOptions options = this.pageOptions;
		return options != null ? new modules.ModuleInfo(options.module) : null;
	}

	public final void applyPageOptions(final PageOptions pageOptions)
	{
		// The cast requires the host to be a ModuleActivity; with no activity, the options are
		// ignored and nothing is changed.
		final ModuleActivity moduleActivity = (ModuleActivity)this.getActivity();
		if(moduleActivity == null)
		{
			Logger.warn("Activity is null when setting UI for page options.");
			return;
		}
		if(pageOptions != null)
		{
			// Refresh is enabled exactly when the page's options allow it, and the tag is kept in
			// step as initViews sets it.
			this.swipeRefreshLayout.setEnabled(pageOptions.pullToRefresh);
			this.swipeRefreshLayout.setTag((Object)pageOptions.pullToRefresh);
			final SiteTheme theme = KurogoSite.getTheme();
			if(theme != null)
			{
				moduleActivity.getToolbar().setTitleTextColor(theme.navbarTextColor);
			}
			if(moduleActivity.getSupportActionBar() != null)
			{
				// An empty options title falls back to the title WebUtils reads from the web view.
				moduleActivity.getSupportActionBar().setTitle(!TextUtils.isEmpty(pageOptions.getTitle()) ? pageOptions.getTitle() : WebUtils.getWebViewTitle(this.webView));
			}
		}
		else
		{
			Logger.verbose("null options, check for title in tag");
			// A title saved by onRefresh is cleared, together with the tag, only if the action bar
			// title is currently empty; in every case the null-options path disables refresh.
			if(this.webView.getTag() != null && moduleActivity.getSupportActionBar() != null && TextUtils.isEmpty(moduleActivity.getSupportActionBar().getTitle()))
			{
				moduleActivity.getSupportActionBar().setTitle("");
				this.webView.setTag((Object)"");
			}
			this.swipeRefreshLayout.setEnabled(false);
			this.swipeRefreshLayout.setTag((Object)Boolean.FALSE);
		}
	}

	public final void setOriginalUrl(final String url)
	{
		// Empty input clears originalUrl, and a null normalized URL keeps the previous value;
		// either way, home-page state is republished below.
		if(url != null && !url.isEmpty())
		{
			final boolean initialized = AppLinks.appUrl != null && AppLinks.baseUrl != null;
			if(!initialized)
			{
				throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
			}
			final ThunkFunction appUrl = AppLinks.appUrl;
			if(appUrl == null)
			{
				Assertions.throwUninitialized("getAppUrl");
				throw null;
			}
			final ThunkFunction baseUrl = AppLinks.baseUrl;
			if(baseUrl == null)
			{
				Assertions.throwUninitialized("getBaseUrl");
				throw null;
			}
			final ThunkFunction applicationId = AppLinks.applicationId;
			if(applicationId == null)
			{
				Assertions.throwUninitialized("getApplicationId");
				throw null;
			}
			final RenviTroImpl renviTroImpl = new RenviTroImpl(url, appUrl, baseUrl, applicationId);
			if(renviTroImpl.getUrl() != null)
			{
				this.originalUrl = renviTroImpl.getUrl();
				Logger.debug("Set original URL to: " + this.originalUrl);
			}
		}
		else
		{
			this.originalUrl = null;
		}
		HomePageState.homePage.setValue(this.isUrlAllowed());
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
