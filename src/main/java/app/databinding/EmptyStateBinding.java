/*
 * Shows a section heading from a SectionHeadingViewModel in a title TextView, with a container
 * view used as a spacer. The model's heading text and its ItemStyle supply the text, colours and
 * padding. With no heading text the title is hidden and the spacer is shown instead. G stores the
 * model and marks bit 1, the constructor marks bit 2, and u applies every property in one block
 * whenever either bit is set. B always returns false because no observable field is tracked.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

import adapters.LayoutBindings;
import adapters.TextBindings;
import checks.Assertions;
import style.ColorSet;
import style.ItemStyle;
import usermenu.SectionHeadingViewModel;
import util.ViewUtils;

public final class EmptyStateBinding extends BaseViewBinding {
   /**
    * Holds -1 until the constructor sets 2, which makes the first u pass apply every property.
    */
   public long dirtyFlags = -1L;
   public final View containerView;
   public final TextView titleView;

   public EmptyStateBinding(View root) {
      this(root, ViewDataBinding.A(null, root, 3, null));
   }

   private EmptyStateBinding(View root, Object[] bindings) {
      super(null, root, 0);
      ((FrameLayout)bindings[0]).setTag((Object)null);
      this.containerView = (View)bindings[1];
      this.containerView.setTag((Object)null);
      this.titleView = (TextView)bindings[2];
      this.titleView.setTag((Object)null);
      root.setTag(R.id.dataBinding, this);
      synchronized(this) {
         this.dirtyFlags = 2L;
      }

      this.D();
   }

   @Override
   public final boolean G(Object variable) {
      this.boundView = (SectionHeadingViewModel)variable;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      this.t(7);
      this.D();
      return true;
   }

   @Override
   public final void u() {
      long dirty;
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      SectionHeadingViewModel viewModel = (SectionHeadingViewModel)this.boundView;
      // Bit 1 (model set) or bit 2 (first pass) triggers the full update below; with neither bit
      // set, u changes nothing.
      long changed = dirty & 3L;
      ColorSet padding = null;
      String heading = null;
      int backgroundColor = 0;
      int textColor;
      boolean headingVisible;
      boolean spacerVisible;
      int top;
      int end;
      int bottom;
      int start;
      if(changed != 0L) {
         ItemStyle style;
         // With no model, heading and style are both null, so the update still runs and shows the
         // spacer with colour 0 and zero padding.
         if(viewModel != null) {
            style = viewModel.userMenu;
            heading = viewModel.heading;
         } else {
            style = null;
            heading = null;
         }

         // A style with no headingPadding leaves padding null, which zeroes all four sides further
         // down.
         if(style != null) {
            backgroundColor = style.headingBackgroundColor;
            padding = style.headingPadding;
            textColor = style.headingTextColor;
         } else {
            backgroundColor = 0;
            textColor = 0;
         }

         headingVisible = true;
         // the spacer is shown only when there is no heading text
         spacerVisible = heading == null;
         // Example: heading "News" gives headingVisible true and spacerVisible false; a null
         // heading gives the reverse, so exactly one of the two flags is true.
         if(heading == null) {
            headingVisible = false;
         }

         if(padding != null) {
            start = padding.start;
            top = padding.top;
            end = padding.end;
            bottom = padding.bottom;
         } else {
            top = 0;
            end = 0;
            bottom = 0;
            start = 0;
         }
      } else {
         start = 0;
         bottom = 0;
         textColor = 0;
         headingVisible = false;
         spacerVisible = false;
         top = 0;
         end = 0;
      }

      if(changed != 0L) {
         // ColorDrawable(0) is fully transparent, so a missing style leaves both views without a
         // visible background colour.
         this.containerView.setBackground((Drawable)(new ColorDrawable(backgroundColor)));
         this.containerView.setVisibility(ViewUtils.toVisibility(spacerVisible));
         View view = this.containerView;
         Assertions.checkNotNull(view, "view");
         // The spacer's minimum height reuses the heading's top padding, so a top padding of 16
         // makes the spacer at least 16 pixels tall.
         view.setMinimumHeight(top);
         TextBindings.setText(this.titleView, heading);
         this.titleView.setTextColor(textColor);
         // Padding is applied one side at a time to the title only; the container gets the
         // background and minimum height but no padding.
         LayoutBindings.setPaddingTop(this.titleView, top);
         LayoutBindings.setPaddingStart(this.titleView, start);
         LayoutBindings.setPaddingEnd(this.titleView, end);
         LayoutBindings.setPaddingBottom(this.titleView, bottom);
         this.titleView.setBackground((Drawable)(new ColorDrawable(backgroundColor)));
         this.titleView.setVisibility(ViewUtils.toVisibility(headingVisible));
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
