package welbemex.kurogo.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.web.ScriptValueSink;

/**
 * The module page web view. Pull-to-refresh of the parent layout is allowed only while the page
 * is scrolled to its top, and only for a page whose options allow it (the layout's tag, which
 * KgoFragment.applyPageOptions sets).
 */
public class KgouiWebView extends WebView {

    public ScriptValueSink scriptValueSink;

    private SwipeRefreshLayout parentSwipeRefreshLayout;

    public KgouiWebView(Context context) {
        super(context);
    }

    public KgouiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentSwipeRefreshLayout(SwipeRefreshLayout layout) {
        parentSwipeRefreshLayout = layout;
        if (layout != null) {
            layout.setEnabled(getScrollY() == 0 && Boolean.TRUE.equals(layout.getTag()));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parentSwipeRefreshLayout != null) {
            parentSwipeRefreshLayout.setEnabled(t == 0 && Boolean.TRUE.equals(parentSwipeRefreshLayout.getTag()));
        }
    }
}
