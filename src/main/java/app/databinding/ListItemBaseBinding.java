/*
 * Abstract binding base for a list row. It holds the root LinearLayout, the icon and title views
 * and a ConnectivityMessageViewModel slot, and declares one local field to ViewDataBinding with no
 * binding component.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.content.ConnectivityMessageViewModel;

public abstract class ListItemBaseBinding extends ViewDataBinding {
   public final ImageView iconView;
   public final LinearLayout rootLayout;
   public ConnectivityMessageViewModel stateHolder;
   public final TextView titleView;

   public ListItemBaseBinding(View root, LinearLayout rootLayout, ImageView iconView, TextView titleView) {
      super((Object)null, root, 1);
      this.rootLayout = rootLayout;
      this.iconView = iconView;
      this.titleView = titleView;
   }
}
