/*
 * Renders a menu link row from a LinkViewModel: an optional icon, a title with pressed-state
 * colours, an optional subtitle, a background colour and text padding from the model's ItemStyle,
 * and a click that runs the model's onClick. G stores the model and sets dirty bit 1, and the
 * constructor sets bit 2. u copies and clears the bits under the object lock before applying them.
 * Inside u, bits 4 to 512 are added only to a local copy to choose between the with-icon and
 * without-icon padding sets, so they never reach dirtyFlags. x reports pending bits, and B returns
 * false.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import edu.kean.keanmobile.R;

import adapters.LayoutBindings;
import adapters.TextBindings;
import callback.ItemClickHandler;
import checks.Assertions;
import listeners.ImageBindingAdapter;
import style.ColorSet;
import style.ItemStyle;
import usermenu.LinkViewModel;
import util.ViewUtils;

public final class ListItemBinding extends ListItemBindingBase implements ItemClickHandler.ClickListenerCallback {
   public final ItemClickHandler clickListener;
   /**
    * Holds -1 until the constructor narrows it to 2, so the first u pass attaches the click
    * listener and applies every property.
    */
   public long dirtyFlags = -1L;
   public final LinearLayout itemLayout;
   public final ImageView iconView;

   public ListItemBinding(View root) {
      this(root, ViewDataBinding.A(null, root, 5, null));
   }

   private ListItemBinding(View root, Object[] bindings) {
      super(root, (LinearLayout)bindings[2], (TextView)bindings[4], (TextView)bindings[3]);
      this.itemLayout = (LinearLayout)bindings[0];
      this.itemLayout.setTag((Object)null);
      this.iconView = (ImageView)bindings[1];
      this.iconView.setTag((Object)null);
      this.textContainer.setTag((Object)null);
      this.subtitleView.setTag((Object)null);
      this.titleView.setTag((Object)null);
      root.setTag(R.id.dataBinding, this);
      // The handler forwards clicks to onCallbackClick with source id 1, which that method
      // ignores.
      this.clickListener = new ItemClickHandler(this, 1);
      synchronized(this) {
         this.dirtyFlags = 2L;
      }

      this.D();
   }

   @Override
   public final boolean G(Object variable) {
      this.viewModel = (LinkViewModel)variable;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      this.t(7);
      this.D();
      return true;
   }

   @Override
   public final void onCallbackClick(int sourceId) {
      LinkViewModel viewModel = (LinkViewModel)this.viewModel;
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

      LinkViewModel viewModel = (LinkViewModel)this.viewModel;
      // Bit 1 (model set) and bit 2 (first pass) both cause a full rebind.
      long changed = dirty & 3L;
      String imageUrl;
      String imageDescription;
      ItemStyle style;
      String title;
      String subtitle;
      boolean subtitleVisible;
      boolean hasImage;
      ColorStateList titleColors;
      int subtitleColor;
      float titleSize;
      int itemBackgroundColor;
      float subtitleSize;
      if(changed != 0L) {
         // A null model leaves every value null, including style.
         if(viewModel != null) {
            imageUrl = viewModel.appUrl;
            imageDescription = viewModel.target;
            style = viewModel.userMenu;
            title = viewModel.title;
            subtitle = viewModel.url;
         } else {
            subtitle = null;
            style = null;
            title = null;
            imageDescription = null;
            imageUrl = null;
         }

         subtitleVisible = true;
         // hasImage drives both the icon's visibility and which padding set is used.
         if(imageUrl != null) {
            hasImage = true;
         } else {
            hasImage = false;
         }

         // style must be non-null here because its fields are dereferenced unconditionally below,
         // so a rebind with no model or no style never reaches the view updates.
         Assertions.checkNotNull(style, "<this>");
         // The normal and pressed title colours are combined into one ColorStateList, so the title
         // changes colour while the row is pressed.
         titleColors = ViewUtils.colorStateList(style.titleTextColor, style.titlePressedTextColor);
         if(subtitle == null) {
            subtitleVisible = false;
         }

         // mark which padding set is needed: with an image or without one
         if(changed != 0L) {
            if(hasImage) {
               // 8, 32, 128 and 512 select bottom, top, start and end from paddingWithIcon; 4, 16,
               // 64 and 256 select the same sides from paddingWithoutIcon. The inner check repeats
               // the outer one, so it always passes here.
               dirty = dirty | 8L | 32L | 128L | 512L;
            } else {
               dirty = dirty | 4L | 16L | 64L | 256L;
            }
         }

         subtitleColor = style.subtitleTextColor;
         titleSize = style.titleTextSize;
         itemBackgroundColor = style.itemBackgroundColor;
         subtitleSize = style.subtitleTextSize;
      } else {
         titleSize = 0.0F;
         subtitleSize = 0.0F;
         subtitle = null;
         style = null;
         title = null;
         imageDescription = null;
         imageUrl = null;
         subtitleColor = 0;
         titleColors = null;
         itemBackgroundColor = 0;
         subtitleVisible = false;
         hasImage = false;
      }

      int bottom;
      int end;
      int start;
      int top;
      // 680 = 512 | 128 | 32 | 8, so this block runs only for a row with an image; a null
      // paddingWithIcon gives zero on every side.
      if((dirty & 680L) != 0L) {
         ColorSet imagePadding;
         if(style != null) {
            imagePadding = style.paddingWithIcon;
         } else {
            imagePadding = null;
         }

         if((128L & dirty) != 0L && imagePadding != null) {
            start = imagePadding.start;
         } else {
            start = 0;
         }

         if((8L & dirty) != 0L && imagePadding != null) {
            bottom = imagePadding.bottom;
         } else {
            bottom = 0;
         }

         if((dirty & 512L) != 0L && imagePadding != null) {
            end = imagePadding.end;
         } else {
            end = 0;
         }

         if((dirty & 32L) != 0L && imagePadding != null) {
            top = imagePadding.top;
         } else {
            top = 0;
         }
      } else {
         top = 0;
         end = 0;
         bottom = 0;
         start = 0;
      }

      int textTop;
      int textEnd;
      int textStart;
      int textBottom;
      // 340 = 256 | 64 | 16 | 4, which is set only for a row without an image.
      if((dirty & 340L) != 0L) {
         ColorSet textPadding;
         if(style != null) {
            textPadding = style.paddingWithoutIcon;
         } else {
            textPadding = null;
         }

         if((dirty & 16L) != 0L && textPadding != null) {
            textTop = textPadding.top;
         } else {
            textTop = 0;
         }

         if((dirty & 256L) != 0L && textPadding != null) {
            textEnd = textPadding.end;
         } else {
            textEnd = 0;
         }

         if((dirty & 64L) != 0L && textPadding != null) {
            textStart = textPadding.start;
         } else {
            textStart = 0;
         }

         if((dirty & 4L) != 0L && textPadding != null) {
            textBottom = textPadding.bottom;
         } else {
            textBottom = 0;
         }
      } else {
         textBottom = 0;
         textStart = 0;
         textEnd = 0;
         textTop = 0;
      }

      long rebind = dirty & 3L;
      if(rebind != 0L) {
         // Example: with no image and a paddingWithoutIcon top of 12, textTop is 12 and replaces
         // the zero top left by the skipped image block; with an image, the image values stay.
         if(!hasImage) {
            bottom = textBottom;
         }

         if(!hasImage) {
            top = textTop;
         }

         if(!hasImage) {
            start = textStart;
         }

         if(!hasImage) {
            end = textEnd;
         }
      } else {
         start = 0;
         top = 0;
         end = 0;
         bottom = 0;
      }

      if((dirty & 2L) != 0L) {
         // The listener is attached only on the first pass after construction and stays for the
         // binding's lifetime.
         this.itemLayout.setOnClickListener(this.clickListener);
      }

      if(rebind != 0L) {
         this.itemLayout.setBackground((Drawable)(new ColorDrawable(itemBackgroundColor)));
         this.iconView.setVisibility(ViewUtils.toVisibility(hasImage));
         // The image load runs whether or not imageUrl is set; a null URL is passed on unchanged,
         // with no scale type.
         ImageBindingAdapter.loadImage(this.iconView, imageUrl, null);
         // Padding goes on the text container rather than the row, so the text inset depends on
         // whether the icon is present.
         LayoutBindings.setPaddingTop(this.textContainer, top);
         LayoutBindings.setPaddingStart(this.textContainer, start);
         LayoutBindings.setPaddingEnd(this.textContainer, end);
         LayoutBindings.setPaddingBottom(this.textContainer, bottom);
         // The text sizes below are in TypedValue.COMPLEX_UNIT_PX, so the style sizes are raw pixels.
         TextBindings.setText(this.subtitleView, subtitle);
         this.subtitleView.setTextColor(subtitleColor);
         this.subtitleView.setVisibility(ViewUtils.toVisibility(subtitleVisible));
         this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
         TextBindings.setText(this.titleView, title);
         this.titleView.setTextColor(titleColors);
         this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
         if(ViewDataBinding.w >= 4) {
            this.iconView.setContentDescription(imageDescription);
         }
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
      // No field is observed, so every change notification returns false.
      switch(localFieldId) {
      case 0:
      default:
         return false;
      }
   }
}
