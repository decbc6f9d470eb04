/*
 * Maps a single emission into a MediatorLiveData value, partly using static LiveData on
 * AnalyticsTracker. Kind 0 forwards a link result's string. Kind 1 forwards a bitmap only while
 * the site home is shown. Every other kind computes a Boolean from the emitted flag and whether
 * active content exists.
 */
package app.content.viewmodel;

import android.graphics.Bitmap;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import app.zallerex.AnalyticsTracker;
import app.zallerex.LinkResult;

import java.util.Objects;

public final class MediatorKindObserver implements Observer {
    public final int kind;
    public final MediatorLiveData target;

    public MediatorKindObserver(MediatorLiveData mediatorLiveData, int i) {
        this.kind = i;
        this.target = mediatorLiveData;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                LinkResult result = (LinkResult) obj;
                String value = (String) result.getValue();
                // A null string leaves the target untouched instead of clearing it, so the last
                // non-null value stays published.
                if (value != null) {
                    this.target.setValue(value);
                }
                return;
            }
            case 1: {
                Bitmap bitmap = (Bitmap) obj;
                // The bitmap is only passed on while the site home is shown
                this.target.setValue(!Objects.equals(AnalyticsTracker.showingSiteHome.getValue(), Boolean.TRUE) ? null : bitmap);
                return;
            }
            default: {
                Boolean flag = (Boolean) obj;
                // The result is true when the flag is false or no active content is set. For
                // example, a true flag with active content present gives false.
                this.target.setValue(!flag || AnalyticsTracker.activeContent.getValue() == null);
                return;
            }
        }
    }
}
