/*
 * Shows a page in a web view with pull-to-refresh and no navigation of its own. onCreateView binds
 * the web view, bottom loader and refresh container, and reads the "url" argument into pageUrl.
 * onRefresh then reloads either the web view's current URL or pageUrl. It wraps that URL in a
 * RenviTroImpl built from the AppLinks thunks and passes it to the inherited bindModule.
 * onLoadComplete clears the refresh spinner. Both handlers use webView and swipeRefreshLayout, so
 * they rely on onCreateView having run first.
 */
package app.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import checks.Assertions;
import edu.kean.keanmobile.R;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import logging.Logger;
import welbemex.kurogo.application.KurogoApplication;
import app.urls.AppLinks;

public class BrowserNoNavFragment extends BrowserFragment implements SwipeRefreshLayout.OnRefreshListener
{
	public static final int NONE;

	static
	{
		NONE = 0;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// When the superclass gives no view, no fields are bound, and later calls that use
		// swipeRefreshLayout or webView would find them unset.
		if(view == null)
		{
			return null;
		}
		webView = view.findViewById(R.id.boringWebViewWV);
		bottomBarLoader = view.findViewById(R.id.bottomBarLoader);
		// pageUrl keeps its previous value when there are no arguments.
		if(getArguments() != null)
		{
			pageUrl = getArguments().getString("url");
		}
		Logger.debug("read argument " + pageUrl);
		final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.pullToRefreshContainer);
		this.swipeRefreshLayout = swipeRefreshLayout;
		swipeRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	@Override
	public final String getViewModelKey()
	{
		// Bundle.getString gives null when the arguments lack "url", so the key can be null; the
		// fixed string is used only when there are no arguments at all.
		return getArguments() != null ? getArguments().getString("url") : "OKBrowserFragmentNoNav";
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.fragment_browser_no_nav;
	}

	@Override
	public final String getNavigationMode()
	{
		return "internal_page";
	}

	@Override
	public final void onLoadComplete()
	{
		super.onLoadComplete();
		// After the fragment is detached, the spinner is left alone.
		if(getActivity() == null)
		{
			return;
		}
		if(swipeRefreshLayout.isRefreshing())
		{
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public final void onRefresh()
	{
		Logger.debug("calling onRefresh");
		// Without a network the refresh ends at once and nothing is loaded. The check is skipped
		// when getContext() returns null.
		if(getContext() != null && !KurogoApplication.isNetworkConnected(getContext()))
		{
			Logger.warn("no network, cancel onRefresh");
			swipeRefreshLayout.setRefreshing(false);
			return;
		}
		final String currentUrl = webView.getUrl();
		String url;
		// The current URL is replaced by pageUrl when it is null or empty (as before the first
		// load), not a valid URL, or a data: URL; for example, "data:text/html,..." passes
		// isValidUrl but is a data URL, so pageUrl is reloaded instead.
		if(TextUtils.isEmpty(currentUrl) || !URLUtil.isValidUrl(currentUrl) || URLUtil.isDataUrl(currentUrl))
		{
			url = pageUrl;
		}
		else
		{
			url = currentUrl;
		}
		ThunkFunction appUrl = AppLinks.appUrl;
		// appUrl and baseUrl must both be set before any RenviTroImpl is built; otherwise the
		// checked exception is rethrown unchecked.
		final boolean initialized = appUrl != null && AppLinks.baseUrl != null;
		if(!initialized)
		{
			throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
		}
		RenviTroImpl renviTro;
		// url is null only when the current URL was rejected and pageUrl is also null; bindModule
		// then receives null.
		if(url == null)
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
			renviTro = new RenviTroImpl(url, appUrl, baseUrl, applicationId);
		}
		this.bindModule(renviTro);
		Logger.debug("onRefresh " + url);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		// At each call site T is inferred as RuntimeException, so the checked Exception passes the
		// compiler and is thrown unchanged; the return type lets callers write "throw
		// sneakyThrow(...)".
		throw (T)thrown;
	}
}
