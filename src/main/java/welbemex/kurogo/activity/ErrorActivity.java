/*
 * Shows an error screen built from intent extras: a title, an optional message, and optional HTML
 * rendered in a WebView whose page title replaces the action bar title. Links in that HTML never
 * navigate; only a kgonative link with host resetserver acts, by resetting the site to its app
 * URL. Menu clicks and searches go to the base class first and then close the screen.
 */
package welbemex.kurogo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import edu.kean.keanmobile.R;

import app.renvitro.BridgeMessage;

import app.module.PluginReturnActivity;

import app.site.KurogoSite;

public class ErrorActivity extends PluginReturnActivity
{
    public static final int DEFAULT_RESULT = RESULT_CANCELED;

    /**
     * Copies each non-empty title reported by the WebView into the action bar. A null or empty
     * title leaves the current title in place.
     */
    public final class TitleChromeClient extends WebChromeClient
    {
        @Override
        public final void onReceivedTitle(WebView view, String title)
        {
            if (title != null && title.length() > 0) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public final class ResetUrlWebViewClient extends WebViewClient
    {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("kgonative")) {
                String host = uri.getHost();
                if (host.equals("resetserver")) {
                    KurogoSite.resetToAppUrl();
                }
            }
            return true;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // retrieve error params
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // set error title
        TextView errorTitleTextView = (TextView)findViewById(R.id.errorActivityTitleText);
        // Without an error_title extra the title view keeps whatever text its layout gives it.
        if (extras.containsKey("error_title")) {
            errorTitleTextView.setText(extras.getString("error_title"));
        }

        // set error message if available
        TextView errorMessageTextView = (TextView)findViewById(R.id.errorActivityDescriptionText);
        // With no message the view is removed with GONE, so it takes up no space instead of
        // leaving an empty line.
        if (extras.containsKey("error_message")) {
            errorMessageTextView.setText(extras.getString("error_message"));
        } else {
            errorMessageTextView.setVisibility(View.GONE);
        }

        // error page HTML for webview
        String errorHtml = intent.getStringExtra("error_html");

        // The WebView is configured and made visible only when HTML was supplied; otherwise it
        // keeps its layout's visibility.
        if (errorHtml != null) {
            WebView webView = (WebView)findViewById(R.id.errorActivityDescriptionWebView);
            webView.setWebViewClient(new ResetUrlWebViewClient());
            webView.setWebChromeClient(new TitleChromeClient());
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
        }
    }

    /**
     * The base class handles the click before finish() closes this error screen.
     */
    @Override
    public void menuClick(View v)
    {
        super.menuClick(v);
        finish();
    }

    @Override
    public final void runSearch(BridgeMessage bm)
    {
        super.runSearch(bm);
        finish();
    }
}
