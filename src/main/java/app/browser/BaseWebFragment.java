package app.browser;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.auth.KurogoAuthenticator;
import app.renvitro.BridgeMessage;
import app.common.Strings;
import androidx.appcompat.app.ActionBar;
import edu.kean.keanmobile.R;
import app.urls.AppLinks;
import logging.Logger;
import network.NetworkMonitor;
import observers.IndexedObserver;
import app.site.KurogoSite;
import app.site.SiteTheme;
import app.zallerex.AnalyticsTracker;
import app.web.JsBridge;
import app.web.KgoChromeClient;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.views.BottomBarLoader;

/**
 * Base class for all fragments which use a WebView
 *
 */
public abstract class BaseWebFragment extends Fragment {
    public WebView webView;
    public BottomBarLoader bottomBarLoader;
    public NetworkMonitor networkState;
    public SwipeRefreshLayout swipeRefreshLayout;

    public static final int NONE = 0;

    public boolean loaded = false;
    public String referer = null;
    public int animationDuration;

    /**
     * Returns the key used for registering/retrieving the view model.
     *
     * @return key of the view model.
     */
    public abstract String getViewModelKey();

    /**
     *
     * Handles a message from the bridge.
     *
     * @param bridgeMessage Message from the bridge to deal with in the active fragment.
     */
    public abstract void bindModule(BridgeMessage bridgeMessage);

    /**
     * Returns the resource ID for the module's layout.
     *
     * @return resource ID for the layout.
     */
    public abstract int getLayoutResId();

    /**
     * Whether the page shown is the site's home page. Only a KgoFragment shows site pages.
     */
    public boolean isBaseUrl() {
        return false;
    }

    /**
     * Loads the page shown again.
     */
    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        networkState = KurogoApplication.instance.appHelper;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        FragmentActivity parentActivity = getActivity();

        if (parentActivity != null && inflater != null && container != null) {

            String dialogTag = getViewModelKey();

            SplashDialogViewModel dialogModel = new ViewModelProvider(parentActivity).get(dialogTag, SplashDialogViewModel.class);

            int layoutId = getLayoutResId();

            Context context = container.getContext();
            View contentView = AppLinks.inflateBinding(context, layoutId, dialogModel, container, null);

            AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
            AnalyticsTracker.title.f(getViewLifecycleOwner(), new ViewStateObserver(this, NONE));
            AnalyticsTracker.url.f(getViewLifecycleOwner(), new IndexedObserver(this, 3));
            AnalyticsTracker.goBackRequested.f(getViewLifecycleOwner(), new ViewStateObserver(this, 1));

            return contentView;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            dispatchWebEvent("pagehide");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            if(isAdded()) {
                dispatchWebEvent("pageshow");
                if(this instanceof KgoFragment) {
                    // Re-inject the bridge intercept header.
                    webView.evaluateJavascript(JsBridge.getInterceptHeader(), null);
                }
            }
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof ModuleActivity) {
            // Hide the module loading indicator.
            activity.findViewById(R.id.module_loading_indicator).setVisibility(View.GONE);
        }
    }

    /**
     * Called immediately after onCreateView() has returned.
     *
     * @param view               The View returned by onCreateView()
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (view == null){
            return;
        }

        KgoChromeClient webViewClient = new KgoChromeClient((ModuleActivity) getActivity());
        webView.setWebChromeClient(webViewClient);

        animationDuration =
                getResources().getInteger(android.R.integer.config_shortAnimTime);

        SiteTheme theme = KurogoSite.getTheme();
        if (theme != null) {
            webView.setBackgroundColor(theme.bodyBackgroundColor);
        }

        if(getActivity() != null){
            // setting the tag to null.
            ((ModuleActivity)getActivity()).getToolbar().setTag(R.string.refresh,null);
        }

        if (bottomBarLoader != null) {
            KurogoApplication app = KurogoApplication.instance;
            app.bottomBarLoader = bottomBarLoader;

            bottomBarLoader.setVisibility(View.GONE);
            bottomBarLoader.setIndicatorMode(BottomBarLoader.IndicatorMode.Offline);
            bottomBarLoader.setRefreshButtonListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if(networkState.isNetworkConnected()) {
                        webView.reload();
                    } else {
                        ObjectAnimator icon = ObjectAnimator.ofFloat(bottomBarLoader.findViewById(R.id.bottomBarRefreshButton),
                                "rotation", 0f, 360f);
                        icon.setDuration(animationDuration);
                        icon.start();
                    }
                }
            });
        }
    }


    public final void dispatchWebEvent(String webEvent) {
        if (isAdded() && webView != null) {
            String eventFunction = "var evt = document.createEvent('Event');\n" +
                    "evt.initEvent('" + webEvent + "', false, false);\n" +
                    "window.dispatchEvent(evt);";
            webView.evaluateJavascript(eventFunction, null);
        }
    }

    /**
     * Stores the shared HTTP authentication credentials for the given host and realm.
     *
     * @param host  the host the credentials apply to
     * @param realm the realm the credentials apply to
     */
    @SuppressWarnings("deprecation")
    public final void setHttpAuthCredentials(String host, String realm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebViewDatabase.getInstance(getContext()).setHttpAuthUsernamePassword(host, realm, KurogoAuthenticator.sharedCredential.user, KurogoAuthenticator.sharedCredential.password);
        } else if (webView != null) {
            webView.setHttpAuthUsernamePassword(host, realm, KurogoAuthenticator.sharedCredential.user, KurogoAuthenticator.sharedCredential.password);
        }
    }

    public final void setReferer(String referer) {
        Logger.debug(Strings.concat("Set referer to: ", referer));
        this.referer = referer;
    }

    /**
     * Sets the action bar background from an image layered over the theme's
     * navigation bar color.
     *
     * @param bm the Bitmap to show in the action bar background
     */
    public final void applyActionBarBackground(final Bitmap bm, SiteTheme theme) {
        ModuleActivity activity = null;
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof ModuleActivity){
            activity = (ModuleActivity) fragmentActivity;
        }

        if (activity == null) {
            return;
        }

        ActionBar mActionBar = activity.getSupportActionBar();
        if (mActionBar == null) {
            return;
        }

        if (theme == null) {
            return;
        }

		/* if no image is given, the theme's navigation bar color
         * is used as the background.
         */
        if (bm != null) {
            BitmapDrawable drawableBackground = new BitmapDrawable(getResources(), bm);
            drawableBackground.setGravity(Gravity.CENTER);
            ShapeDrawable background = new ShapeDrawable(new RectShape());
            background.getPaint().setColor(theme.navbarBackgroundColor);
            Drawable backgroundDrawable = new LayerDrawable(new Drawable[]{background, drawableBackground});
            mActionBar.setBackgroundDrawable(backgroundDrawable);
        } else {
            mActionBar.setBackgroundDrawable(new ColorDrawable(theme.navbarBackgroundColor));
        }
    }
}
