package callbacks;

import android.view.View;

/** Click listener for a binding: forwards each click to the callback with the view's source id. */
public final class ItemClickHandler implements View.OnClickListener {

    public interface ClickListenerCallback {
        void onItemClick(int sourceId);
    }

    final ClickListenerCallback callback;
    final int sourceId;

    public ItemClickHandler(ClickListenerCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(sourceId);
    }
}
