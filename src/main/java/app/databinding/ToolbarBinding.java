package app.databinding;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import edu.kean.keanmobile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import welbemex.kurogo.views.Toolbar;

import adapters.PicassoDefaults;
import callback.ItemClickHandler;
import checks.Assertions;
import app.ui.views.MenuItemContentDesc;
import enums.ShowAsActionMapper;
import errors.UnknownStateException;
import graphics.ColorFilters;
import imageloader.ImageLoader;
import imageloader.RequestBuilder;
import listeners.ImageBindingAdapter;
import style.ThemeColors;
import toolbar.BackIcon;
import toolbar.CloseIcon;
import toolbar.MenuIcon;
import toolbar.MenuItemAction;
import toolbar.MenuItemListener;
import app.content.viewmodel.MenuItemModel;
import toolbar.NavigationIcon;
import toolbar.NoIcon;
import toolbar.ToolbarIconTarget;
import toolbar.ToolbarViewModel;
import util.ViewUtils;

public final class ToolbarBinding extends FragmentSigninBinding implements ItemClickHandler.ClickListenerCallback {
   /**
    * Bits: 1 visible, 2 navigation icon, 4 theme colours, 8 icon URL, 16 navigation enabled, 32
    * title, 64 menu items, 128 presenter set, 256 first pass. It holds -1 until the constructor
    * sets 256.
    */
   public long dirtyFlags = -1L;
   public final ImageView iconView;
   public final ItemClickHandler navigationClickListener;

   public ToolbarBinding(View root) {
      this(root, ViewDataBinding.A(null, root, 3, null));
   }

   private ToolbarBinding(View root, Object[] bindings) {
      super(root, 7, (Toolbar)bindings[1]);
      ((ConstraintLayout)bindings[0]).setTag((Object)null);
      this.iconView = (ImageView)bindings[2];
      this.iconView.setTag((Object)null);
      ((Toolbar)this.rootGroup).setTag((Object)null);
      root.setTag(R.id.dataBinding, this);
      // Source id 1 comes back to onCallbackClick, which does not use it.
      this.navigationClickListener = new ItemClickHandler(this, 1);
      synchronized(this) {
         this.dirtyFlags = 256L;
      }

      this.D();
   }

   private boolean onChangeVisible(androidx.databinding.j_2 visible, int fieldId) {
      // Only field id 0 marks the binding dirty; any other id returns false as unhandled. Bit 1
      // drives only the toolbar visibility, through mask 385.
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeNavigationIcon(androidx.lifecycle.MediatorLiveData navigationIcon, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            // Bit 2 hits mask 402, which both reads the icon again and recomputes
            // showNavigationIcon, and mask 470 for the theme.
            this.dirtyFlags |= 2L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeThemeColors(LiveData<ThemeColors> themeColors, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            // Bit 4 reaches the theme, colour, menu and navigation-tint blocks through masks 470,
            // 388, 452 and 406.
            this.dirtyFlags |= 4L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangePresenterIconUrl(LiveData<String> iconUrl, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            // Bit 8 only reloads the icon image, through mask 392.
            this.dirtyFlags |= 8L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangePresenterIsNavigationEnabled(LiveData<Boolean> isNavigationEnabled, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            // Bit 16 redraws the navigation icon and its tint but leaves the menu alone.
            this.dirtyFlags |= 16L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangePresenterTitle(LiveData<String> title, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            // Bit 32 only resets the title, through mask 416.
            this.dirtyFlags |= 32L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangePresenterUserMenuListItemViewModels(androidx.lifecycle.LiveData menuItems, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            // Bit 64 rebuilds the whole menu, through mask 452.
            this.dirtyFlags |= 64L;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean B(int localFieldId, Object object, int fieldId) {
      switch(localFieldId) {
      case 0:
         return this.onChangeVisible((androidx.databinding.j_2)object, fieldId);
      case 1:
         return this.onChangeNavigationIcon((androidx.lifecycle.MediatorLiveData)object, fieldId);
      case 2:
         return this.onChangeThemeColors((LiveData)object, fieldId);
      case 3:
         return this.onChangePresenterIconUrl((LiveData)object, fieldId);
      case 4:
         return this.onChangePresenterIsNavigationEnabled((LiveData)object, fieldId);
      case 5:
         return this.onChangePresenterTitle((LiveData)object, fieldId);
      case 6:
         return this.onChangePresenterUserMenuListItemViewModels((androidx.lifecycle.LiveData)object, fieldId);
      default:
         return false;
      }
   }

   @Override
   public final boolean G(Object variable) {
      // A new presenter sets bit 128, which is in every mask, so the next u pass reads every
      // source again.
      this.presenter = (ToolbarViewModel)variable;
      synchronized(this) {
         this.dirtyFlags |= 128L;
      }

      this.t(7);
      this.D();
      return true;
   }

   @Override
   public final void onCallbackClick(int sourceId) {
      ToolbarViewModel presenter = (ToolbarViewModel)this.presenter;
      if(presenter != null) {
         LiveData navigationIconData = presenter.navigationIcon;
         if(navigationIconData != null) {
            // The icon is read at click time, so a click always runs the current icon's handler; a
            // null presenter, LiveData or value makes the click do nothing.
            NavigationIcon navigationIcon = (NavigationIcon)navigationIconData.getValue();
            if(navigationIcon != null) {
               navigationIcon.onClick.invoke();
            }
         }
      }

   }

   @Override
   public final void u() {
      long dirty;
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      ToolbarViewModel presenter = (ToolbarViewModel)this.presenter;
      boolean isVisible;
      NavigationIcon navigationIcon;
      int titleColor;
      int backgroundColor;
      boolean isLight;
      String iconUrl;
      Boolean isNavigationEnabled;
      boolean showNavigationIcon;
      String title;
      Iterable menuItems;
      // 511 covers all nine bits; with none set, every value keeps its default and no block below
      // applies.
      if((511L & dirty) != 0L) {
         // 385 = 256 | 128 | 1.
         if((dirty & 385L) != 0L) {
            androidx.databinding.j_2 visible;
            if(presenter != null) {
               visible = presenter.isVisible;
            } else {
               visible = null;
            }

            this.I(0, visible, ViewDataBinding.y);
            if(visible != null) {
               isVisible = visible.k;
            } else {
               isVisible = false;
            }
         } else {
            isVisible = false;
         }

         // 402 = 256 | 128 | 16 | 2. It is kept so the enabled-flag block below knows whether
         // showNavigationIcon is needed.
         long navigationDirty = dirty & 402L;
         if(navigationDirty != 0L) {
            LiveData navigationIconData;
            if(presenter != null) {
               navigationIconData = presenter.navigationIcon;
            } else {
               navigationIconData = null;
            }

            this.H(1, navigationIconData);
            if(navigationIconData != null) {
               navigationIcon = (NavigationIcon)navigationIconData.getValue();
            } else {
               navigationIcon = null;
            }
         } else {
            navigationIcon = null;
         }

         // 470 = 256 | 128 | 64 | 16 | 4 | 2. The theme is also read when menu items, the enabled
         // flag or the navigation icon change, because isLight tints the menu and the navigation icon.
         if((dirty & 470L) != 0L) {
            LiveData themeColorsData;
            if(presenter != null) {
               themeColorsData = presenter.themeColors;
            } else {
               themeColorsData = null;
            }

            this.H(2, themeColorsData);
            ThemeColors themeColors;
            if(themeColorsData != null) {
               themeColors = (ThemeColors)themeColorsData.getValue();
            } else {
               themeColors = null;
            }

            // 388 = 256 | 128 | 4. Example: with only bit 64 set, 470 matches but 388 does not, so
            // the theme is read just for isLight and the colours stay 0; they are unused because
            // the colour block is skipped too.
            if((dirty & 388L) != 0L && themeColors != null) {
               titleColor = themeColors.titleColor;
               backgroundColor = themeColors.backgroundColor;
            } else {
               backgroundColor = 0;
               titleColor = 0;
            }

            isLight = ViewUtils.isLight(themeColors);
         } else {
            isLight = false;
            backgroundColor = 0;
            titleColor = 0;
         }

         // 392 = 256 | 128 | 8.
         if((dirty & 392L) != 0L) {
            LiveData iconUrlData;
            if(presenter != null) {
               iconUrlData = presenter.iconUrl;
            } else {
               iconUrlData = null;
            }

            this.H(3, iconUrlData);
            if(iconUrlData != null) {
               iconUrl = (String)iconUrlData.getValue();
            } else {
               iconUrl = null;
            }
         } else {
            iconUrl = null;
         }

         // 406 includes bit 2 because showNavigationIcon, computed here, is read by the navigation
         // icon block.
         if((dirty & 406L) != 0L) {
            LiveData isNavigationEnabledData;
            if(presenter != null) {
               isNavigationEnabledData = presenter.isNavigationEnabled;
            } else {
               isNavigationEnabledData = null;
            }

            this.H(4, isNavigationEnabledData);
            if(isNavigationEnabledData != null) {
               isNavigationEnabled = (Boolean)isNavigationEnabledData.getValue();
            } else {
               isNavigationEnabled = null;
            }

            // showNavigationIcon is computed only when the navigation icon block will run, since
            // that block is the only place that reads it.
            if(navigationDirty != 0L) {
               showNavigationIcon = ViewDataBinding.E(isNavigationEnabled);
            } else {
               showNavigationIcon = false;
            }
         } else {
            isNavigationEnabled = null;
            showNavigationIcon = false;
         }

         // 416 = 256 | 128 | 32.
         if((dirty & 416L) != 0L) {
            LiveData titleData;
            if(presenter != null) {
               titleData = presenter.title;
            } else {
               titleData = null;
            }

            this.H(5, titleData);
            if(titleData != null) {
               title = (String)titleData.getValue();
            } else {
               title = null;
            }
         } else {
            title = null;
         }

         // 452 = 256 | 128 | 64 | 4. The menu is rebuilt on theme changes too, because isLight
         // decides the icon tint.
         if((dirty & 452L) != 0L) {
            LiveData menuItemsData;
            if(presenter != null) {
               menuItemsData = presenter.menuItems;
            } else {
               menuItemsData = null;
            }

            this.H(6, menuItemsData);
            if(menuItemsData != null) {
               menuItems = (List)menuItemsData.getValue();
            } else {
               menuItems = null;
            }
         } else {
            menuItems = null;
         }
      } else {
         menuItems = null;
         isVisible = false;
         title = null;
         isNavigationEnabled = null;
         iconUrl = null;
         showNavigationIcon = false;
         isLight = false;
         backgroundColor = 0;
         navigationIcon = null;
         titleColor = 0;
      }

      if((dirty & 392L) != 0L) {
         ImageBindingAdapter.loadImage(this.iconView, iconUrl, ImageView.ScaleType.CENTER_INSIDE);
      }

      // The background, title colour and overflow tint all change together whenever the theme
      // changes.
      if((dirty & 388L) != 0L) {
         ((Toolbar)this.rootGroup).setBackground((Drawable)(new ColorDrawable(backgroundColor)));
         ((Toolbar)this.rootGroup).setTitleTextColor(titleColor);
         androidx.appcompat.widget.Toolbar toolbar = (Toolbar)this.rootGroup;
         Boolean light = isLight;
         Assertions.checkNotNull(toolbar, "toolbar");
         int overflowColor;
         // A light theme gets a black overflow icon, any other a white one.
         if(Assertions.areEqual(light, Boolean.TRUE)) {
            overflowColor = Color.BLACK;
         } else {
            overflowColor = Color.WHITE;
         }

         Drawable overflowIcon = toolbar.getOverflowIcon();
         if(overflowIcon != null) {
            overflowIcon.setColorFilter(ColorFilters.forColor(overflowColor));
         }
      }

      if((dirty & 416L) != 0L) {
         ((Toolbar)this.rootGroup).setTitle((CharSequence)title);
      }

      // Only the first pass attaches the navigation click listener.
      if((dirty & 256L) != 0L) {
         ((Toolbar)this.rootGroup).setNavigationOnClickListener(this.navigationClickListener);
      }

      if((dirty & 385L) != 0L) {
         View view = (Toolbar)this.rootGroup;
         Assertions.checkNotNull(view, "view");
         // INVISIBLE, not GONE, so a hidden toolbar keeps its layout space.
         view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
      }

      if((dirty & 452L) != 0L) {
         Toolbar toolbar = (Toolbar)this.rootGroup;
         Boolean light = isLight;
         Assertions.checkNotNull(toolbar, "toolbar");
         // menuItems must be non-null here because its iterator is taken below.
         Assertions.checkNotNull(menuItems, "menuItemViewModels");
         // Clearing the menu and replacing the target list drops every item and icon target from
         // the previous pass before the list is rebuilt.
         toolbar.getMenu().clear();
         toolbar.setTag(R.id.toolbar_user_menu_picasso_target, new ArrayList());
         boolean tintIcons = false;
         if(light != null) {
            tintIcons = light.booleanValue();
         }

         Iterator iterator = menuItems.iterator();

         while(iterator.hasNext()) {
            MenuItemModel model = (MenuItemModel)iterator.next();
            MenuItem item = toolbar.getMenu().add(model.title);
            MenuItemAction action = new MenuItemAction(model);
            item.setOnMenuItemClickListener(new MenuItemListener(action));
            int showAsAction;
            // Any other ordinal throws.
            switch(ShowAsActionMapper.ordinal(model.showAsAction)) {
            case 0:
               showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
               break;
            case 1:
               showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
               break;
            case 2:
               showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
               break;
            default:
               throw new UnknownStateException();
            }

            item.setShowAsAction(showAsAction);
            MenuItemModel.MenuItemIcon icon = model.icon;
            if(icon.url != null) {
               // Remote icons are square at twice the height of the menu_user_legacy drawable; a
               // 24-pixel drawable gives 48 by 48 pixels.
               int iconSize = toolbar.getResources().getDrawable(R.drawable.menu_user_legacy).getIntrinsicHeight() * 2;
               // Each remote icon gets its own target that receives the loaded image for this menu
               // item, with tintIcons passed along.
               ToolbarIconTarget target = new ToolbarIconTarget(toolbar, item, tintIcons);
               int sdkInt = PicassoDefaults.sdkInt;
               // the targets are kept in a tag so they are not collected while the images load
               List targets = (List)toolbar.getTag(R.id.toolbar_user_menu_picasso_target);
               targets.add(target);
               RequestBuilder request = ImageLoader.getInstance().load(icon.url);
               request.builder.resize(iconSize, iconSize);
               int placeholder = icon.resId;
               // A remote icon needs a nonzero resId to act as its placeholder; zero throws before
               // loadIntoTarget starts the request.
               if(placeholder == 0) {
                  throw new IllegalArgumentException("Placeholder image resource invalid.");
               }

               request.placeholderResId = placeholder;
               request.loadIntoTarget(target);
            } else {
               // Without a URL, resId is used directly as the icon.
               item.setIcon(icon.resId);
            }

            MenuItemContentDesc.setContentDescription(item, model.title);
         }
      }

      if((dirty & 402L) != 0L) {
         Toolbar toolbar = (Toolbar)this.rootGroup;
         Assertions.checkNotNull(toolbar, "toolbar");
         Integer iconRes;
         // BackIcon, CloseIcon and MenuIcon map to drawables, NoIcon or null means no icon, and
         // any other type throws.
         if(navigationIcon instanceof BackIcon) {
            iconRes = Integer.valueOf(R.drawable.ic_action_back);
         } else if(navigationIcon instanceof CloseIcon) {
            iconRes = Integer.valueOf(R.drawable.close_white_24dp);
         } else if(navigationIcon instanceof MenuIcon) {
            iconRes = Integer.valueOf(R.drawable.menu);
         } else {
            if(!Assertions.areEqual(navigationIcon, NoIcon.INSTANCE) && navigationIcon != null) {
               throw new UnknownStateException();
            }

            iconRes = null;
         }

         // When the navigation flag is not enabled, the icon is removed whatever its type.
         if(!showNavigationIcon) {
            iconRes = null;
         }

         if(iconRes == null) {
            // Passing null removes the navigation icon altogether.
            toolbar.setNavigationIcon((Drawable)null);
         } else {
            toolbar.setNavigationIcon(iconRes.intValue());
         }
      }

      // 406 = 256 | 128 | 16 | 4 | 2. This block runs after the navigation icon block, so it tints the
      // drawable just set. A null enabled flag counts as not enabled.
      if((dirty & 406L) != 0L) {
         androidx.appcompat.widget.Toolbar toolbar = (Toolbar)this.rootGroup;
         Boolean light = isLight;
         Assertions.checkNotNull(toolbar, "toolbar");
         if(Assertions.areEqual(isNavigationEnabled, Boolean.TRUE)) {
            Drawable navigationDrawable = toolbar.getNavigationIcon();
            if(navigationDrawable != null) {
               // A light theme tints the icon black; otherwise any earlier filter is removed, so
               // the drawable's own colours show.
               if(Assertions.areEqual(light, Boolean.TRUE)) {
                  navigationDrawable.setColorFilter(ColorFilters.forColor(Color.BLACK));
               } else {
                  navigationDrawable.clearColorFilter();
               }
            }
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
}
