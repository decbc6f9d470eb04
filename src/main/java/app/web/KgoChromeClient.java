/*
 * Shows a page's full-screen custom view, such as video, inside ModuleActivity by making
 * customViewContainer visible, hiding content_frame and adding the view to fill the container.
 * Leaving full screen goes through the activity's hideCustomView, whether the page ends it or the
 * media player completes or fails; playback end and errors first call stopVideoPlayback. The
 * activity's views are touched only when the reference still holds an activity.
 */
package app.web;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import edu.kean.keanmobile.R;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;

//Chrome client that shows and hides full screen custom views (such as video) in ModuleActivity
public final class KgoChromeClient extends WebChromeClientImpl {


    public void hideActionBar() {
        if (activity != null && activity.get() != null) {
            activity.get().hideCustomView();
            Logger.a("hide action bar called");
        } else {
            Logger.g("chrome client activity reference is null");
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        stopVideoPlayback();
        hideActionBar();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        stopVideoPlayback();
        hideActionBar();
        // Returning false tells MediaPlayer the error was not handled, which makes it call its
        // completion listener afterwards.
        return false;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (activity != null && activity.get() != null) {
            activity.get().hideCustomView();
            Logger.a("hide action bar called");
        } else {
            Logger.g("chrome client activity reference is null");
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // super runs even when the activity is gone, and in that case the view is never attached.
        super.onShowCustomView(view, callback);
        Logger.a("kgoui chrome client, show custom view");
        if (activity != null && activity.get() != null) {
            ModuleActivity moduleActivity = activity.get();
            FrameLayout videoContainer = moduleActivity.findViewById(R.id.customViewContainer);
            videoContainer.setVisibility(View.VISIBLE);
            moduleActivity.findViewById(R.id.content_frame).setVisibility(View.GONE);
            Logger.a("ModuleActivity, showCustomViewContainer");
            videoContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public KgoChromeClient(ModuleActivity activity_ref) {
        super(activity_ref);
    }
}
