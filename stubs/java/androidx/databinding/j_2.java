// Stand-in for the androidx data-binding runtime, which no registry serves.
package androidx.databinding;

/**
 * ObservableBoolean: k holds the value, and set tells the callbacks of a change as property 0.
 */
public class j_2 extends BaseObservable {
    public boolean k;

    public j_2(boolean value) {
        this.k = value;
    }

    public void set(boolean value) {
        if (value != k) {
            k = value;
            notifyPropertyChanged(0);
        }
    }
}
