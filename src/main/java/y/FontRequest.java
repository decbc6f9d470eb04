package y;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** Loads a font resource through ResourcesCompat and reports the outcome to a FontRequestCallback. */
public final class FontRequest {

    /** Lock shared by all font loads. */
    public static final Object sharedState = new Object();

    private FontRequest() {
    }

    public abstract static class FontRequestCallback {
        public abstract void onLoaded(Typeface typeface);

        public abstract void onFailed(int reason);

        /** Reports the failure on the main thread. */
        public final void notifyFailure(int reason) {
            adapter().callbackFailAsync(reason, null);
        }

        ResourcesCompat.FontCallback adapter() {
            return new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrieved(Typeface typeface) {
                    onLoaded(typeface);
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    onFailed(reason);
                }
            };
        }
    }

    /** Returns the font when it is at hand now; otherwise the callback receives it later. */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style,
            FontRequestCallback callback, boolean isRequestFromLayoutInflator) {
        synchronized (sharedState) {
            return ResourcesCompat.getFont(context, id, value, style, callback.adapter());
        }
    }
}
