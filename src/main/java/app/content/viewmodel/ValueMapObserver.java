/*
 * Converts an emission into a display value for a MediatorLiveData. Kind 0 publishes a page title.
 * Every other kind publishes the tracker's site bitmap or null, depending on the emitted home
 * flag.
 */
package app.content.viewmodel;

import android.graphics.Bitmap;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import app.site.PageState;
import app.zallerex.AnalyticsTracker;

public final class ValueMapObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;

    public ValueMapObserver(MediatorLiveData mediatorLiveData, int i) {
        this.kind = i;
        this.target = mediatorLiveData;
    }

    @Override
    public final void onChanged(Object obj) {
        Object value = null;
        switch (this.kind) {
            case 0: {
                PageState state = (PageState) obj;
                if (state != null) {
                    value = state.title;
                }
                // A null state or a null title both become the empty string.
                this.target.setValue(value == null ? "" : value);
                return;
            }
            default: {
                Boolean isShowingSiteHome = (Boolean) obj;
                Bitmap bitmap = (Bitmap) AnalyticsTracker.siteBitmap.getValue();
                if (bitmap != null) {
                    // The bitmap is published only when the tracker holds one and the flag is
                    // true; otherwise the initial null is published.
                    if (isShowingSiteHome) {
                        value = bitmap;
                    }
                }
                this.target.setValue(value);
                return;
            }
        }
    }
}
