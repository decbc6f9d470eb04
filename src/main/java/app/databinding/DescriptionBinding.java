/*
 * Binds one TextView to a CloseMenuViewModel. The model's label becomes the view's content
 * description, and clicks on the view run the model's onClick. G stores the model and sets dirty
 * bit 1; the constructor sets bit 2 once for the first pass. u copies and clears the bits under
 * the object lock and applies only what they mark. x reports pending bits, and B returns false
 * because no field is observed.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

import callback.ItemClickHandler;
import usermenu.CloseMenuViewModel;

public final class DescriptionBinding extends BaseViewBinding implements ItemClickHandler.ClickListenerCallback {
   public final ItemClickHandler clickListener;
   /**
    * Starts at -1 with every bit set; the constructor narrows it to 2 so the first u pass attaches
    * the click listener.
    */
   public long dirtyFlags = -1L;
   public final TextView descriptionView;

   public DescriptionBinding(View root) {
      this(root, ViewDataBinding.A(null, root, 1, null));
   }

   private DescriptionBinding(View root, Object[] bindings) {
      super(null, root, 0);
      this.descriptionView = (TextView)bindings[0];
      this.descriptionView.setTag((Object)null);
      root.setTag(R.id.dataBinding, this);
      // The id 1 given to the handler comes back as sourceId in onCallbackClick, which does not
      // use it.
      this.clickListener = new ItemClickHandler(this, 1);
      synchronized(this) {
         this.dirtyFlags = 2L;
      }

      this.D();
   }

   @Override
   public final boolean G(Object variable) {
      this.boundView = (CloseMenuViewModel)variable;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      this.t(7);
      this.D();
      return true;
   }

   @Override
   public final void onCallbackClick(int sourceId) {
      CloseMenuViewModel viewModel = (CloseMenuViewModel)this.boundView;
      // A click before any model is bound does nothing.
      if(viewModel != null) {
         viewModel.onClick.invoke();
      }

   }

   @Override
   public final void u() {
      long dirty;
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      CloseMenuViewModel viewModel = (CloseMenuViewModel)this.boundView;
      String label = null;
      // 3 covers bit 1 (model set) and bit 2 (first pass), so the label is read again on either.
      long changed = 3L & dirty;
      if(changed != 0L && viewModel != null) {
         label = viewModel.label;
      }

      if(changed != 0L && ViewDataBinding.w >= 4) {
         this.descriptionView.setContentDescription(label);
      }

      // Only the first pass after construction attaches the listener; setting a new model later
      // leaves it in place.
      if((dirty & 2L) != 0L) {
         this.descriptionView.setOnClickListener(this.clickListener);
      }

   }

   @Override
   public final boolean x() {
      synchronized(this) {
         if(this.dirtyFlags != 0L) {
            return true;
         }

         return false;
      }
   }

   @Override
   public final boolean B(int localFieldId, Object object, int fieldId) {
      switch(localFieldId) {
      case 0:
      default:
         return false;
      }
   }
}
