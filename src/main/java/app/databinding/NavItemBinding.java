/*
 * Binds one navigation menu link view model to a list row with an icon, a title and a subtitle,
 * and forwards row clicks to the model. G stores the model and sets dirty bit 1, while the
 * constructor sets bit 2 for the first pass. u reads the link's label, subtitle, theme and icon
 * name, and builds an icon address from static KgoUrlCreator settings. It then picks one of two
 * padding sets depending on whether an icon is present. B reports no tracked changes, and any
 * throwable raised inside u is rethrown unchanged.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import adapters.LayoutBindings;
import adapters.TextBindings;
import callbacks.ItemClickHandler;
import edu.kean.keanmobile.R;
import app.functions.ThunkFunction;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroImpl;
import listeners.ImageBindingAdapter;
import style.ColorSet;
import style.ContentItem;
import urls.KgoUrlCreator;
import util.ViewUtils;
import app.content.viewmodel.NavigationMenuLinkViewModel;

public final class NavItemBinding extends ListItemBindingBase implements ItemClickHandler.ClickListenerCallback {
    /**
     * Bit 1 means the view model was set and bit 2 means the initial bind. u adds 4, 0x10, 0x40
     * and 0x100 for the plain padding set, or 8, 0x20, 0x80 and 0x200 for the icon padding set.
     */
    public long dirtyFlags = -1L;
    public final LinearLayout itemLayout;
    public final ImageView iconView;
    public final ItemClickHandler clickHandler;

    public NavItemBinding(View view) {
        this(view, ViewDataBinding.A(null, view, 5, null));
    }

    private NavItemBinding(View view, Object[] bindings) {
        // Slots 2, 4 and 3 go to the base class as the padded container, title and subtitle. Slots
        // 0 and 1 are the row layout and the icon.
        super(view, (LinearLayout) bindings[2], (TextView) bindings[4], (TextView) bindings[3]);
        this.itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.boundView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Id 1 is passed back to onItemClick, which does not use it because the row has one click
        // target.
        this.clickHandler = new ItemClickHandler(this, 1);
        synchronized (this) {
            // Bit 2 alone marks the first pass, which is the pass where the click listener is
            // attached to the row.
            this.dirtyFlags = 2L;
        }
        this.D();
    }

    @Override
    public final boolean G(Object variable) {
        this.viewModel = (NavigationMenuLinkViewModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.t(7);
        this.D();
        return true;
    }

    @Override
    public final void onItemClick(int sourceId) {
        // A click does nothing when there is no view model or when getUrl returns null. Otherwise
        // the result is cast to BridgeMessage and handed to onSelected.
        NavigationMenuLinkViewModel linkViewModel = (NavigationMenuLinkViewModel) this.viewModel;
        if (linkViewModel != null) {
            BridgeMessage message = (BridgeMessage) linkViewModel.getUrl();
            if (message != null) {
                linkViewModel.onSelected.invoke(message);
            }
        }
    }

    @Override
    public final void u() {
        try {
            long flags;
            // The flags are copied and cleared under the lock, so a G call made while u runs
            // leaves its bit for the next pass.
            synchronized (this) {
                flags = this.dirtyFlags;
                this.dirtyFlags = 0L;
            }
            NavigationMenuLinkViewModel linkViewModel = (NavigationMenuLinkViewModel) this.viewModel;
            // Mask 3 means the view model was set or this is the initial bind. Either case
            // requires rereading every value from the model.
            long viewModelDirty = flags & 3L;
            boolean subtitleVisible;
            String iconUrl;
            ContentItem style;
            String title;
            String subtitle;
            boolean hasIcon;
            ColorStateList titleColors;
            int subtitleColor;
            float titleSize;
            int backgroundColor;
            float subtitleSize;
            String iconDescription;
            if (viewModelDirty != 0L) {
                subtitleVisible = true;
                if (linkViewModel != null) {
                    String iconPath = linkViewModel.menuLink.getIconName();
                    if (iconPath != null) {
                        ThunkFunction getAppUrl = KgoUrlCreator.appUrl;
                        // The icon address needs appUrl and baseUrl to have been set earlier. If
                        // either is null, the checked exception leaves through the catch below and
                        // sneakyThrow.
                        if (getAppUrl == null || KgoUrlCreator.baseUrl == null) {
                            throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                        }
                        iconUrl = new RenviTroImpl(iconPath, getAppUrl, KgoUrlCreator.baseUrl,
                                KgoUrlCreator.applicationId).toUrlString();
                    } else {
                        iconUrl = null;
                    }
                    iconDescription = linkViewModel.iconName;
                    style = linkViewModel.theme;
                    title = linkViewModel.label;
                    subtitle = linkViewModel.subtitle;
                } else {
                    subtitle = null;
                    iconUrl = null;
                    iconDescription = null;
                    style = null;
                    title = null;
                }
                // hasIcon depends only on whether an icon name is present, not on whether the
                // image later loads.
                hasIcon = iconUrl != null;
                // Without a theme, the defaultNavmenuLinkColor and defaultNavmenuLinkSelectedColor
                // resource ids are passed in place of theme colors.
                titleColors = ViewUtils.colorStateList(style != null ? style.linkColor : R.color.defaultNavmenuLinkColor,
                        style != null ? style.selectedLinkColor : R.color.defaultNavmenuLinkSelectedColor);
                // Only a null subtitle hides the subtitle view; an empty string still counts as
                // visible.
                if (subtitle == null) {
                    subtitleVisible = false;
                }
                // Mark which padding set (with or without icon) is read below.
                if (viewModelDirty != 0L) {
                    if (hasIcon) {
                        flags = flags | 8L | 0x20L | 0x80L | 0x200L;
                    } else {
                        flags = flags | 4L | 0x10L | 0x40L | 0x100L;
                    }
                }
                // Without a theme, every color and size falls to 0, so both text sizes become 0
                // px.
                if (style != null) {
                    subtitleColor = style.detailTextColor;
                    titleSize = style.textSize;
                    backgroundColor = style.backgroundColor;
                    subtitleSize = style.detailTextSize;
                } else {
                    subtitleSize = 0.0F;
                    titleSize = 0.0F;
                    subtitleColor = 0;
                    backgroundColor = 0;
                }
            } else {
                subtitleSize = 0.0F;
                titleSize = 0.0F;
                subtitle = null;
                iconUrl = null;
                iconDescription = null;
                titleColors = null;
                style = null;
                subtitleColor = 0;
                backgroundColor = 0;
                title = null;
                hasIcon = false;
                subtitleVisible = false;
            }
            int topPadding;
            int rightPadding;
            int bottomPadding;
            int leftPadding;
            // 0x154 is the union of the plain padding bits, so this block runs when the row has no
            // icon and reads style.padding.
            if ((flags & 0x154L) != 0L) {
                ColorSet padding;
                if (style != null) {
                    padding = style.padding;
                } else {
                    padding = null;
                }
                // Each side is read only when its bit is set and the theme has a padding set;
                // otherwise that side is 0.
                if ((flags & 4L) != 0L && padding != null) {
                    leftPadding = padding.left;
                } else {
                    leftPadding = 0;
                }
                if ((flags & 0x40L) != 0L && padding != null) {
                    bottomPadding = padding.bottom;
                } else {
                    bottomPadding = 0;
                }
                if ((flags & 0x100L) != 0L && padding != null) {
                    topPadding = padding.top;
                } else {
                    topPadding = 0;
                }
                if ((flags & 0x10L) != 0L && padding != null) {
                    rightPadding = padding.right;
                } else {
                    rightPadding = 0;
                }
            } else {
                rightPadding = 0;
                topPadding = 0;
                bottomPadding = 0;
                leftPadding = 0;
            }
            int iconRightPadding;
            int iconBottomPadding;
            int iconTopPadding;
            int iconLeftPadding;
            // 0x2a8 is the union of the icon padding bits, so this block runs when an icon is
            // present and reads style.iconPadding instead.
            if ((flags & 0x2a8L) != 0L) {
                ColorSet iconPadding;
                if (style != null) {
                    iconPadding = style.iconPadding;
                } else {
                    iconPadding = null;
                }
                if ((flags & 0x20L) != 0L && iconPadding != null) {
                    iconRightPadding = iconPadding.right;
                } else {
                    iconRightPadding = 0;
                }
                if ((flags & 8L) != 0L && iconPadding != null) {
                    iconLeftPadding = iconPadding.left;
                } else {
                    iconLeftPadding = 0;
                }
                if ((flags & 0x200L) != 0L && iconPadding != null) {
                    iconTopPadding = iconPadding.top;
                } else {
                    iconTopPadding = 0;
                }
                iconBottomPadding = (flags & 0x80L) != 0L && iconPadding != null ? iconPadding.bottom : 0;
            } else {
                iconBottomPadding = 0;
                iconLeftPadding = 0;
                iconRightPadding = 0;
                iconTopPadding = 0;
            }
            // For example, take padding.left 16 and iconPadding.left 8. With an icon, bit 8 is
            // set, leftPadding stays 0 and iconLeftPadding is 8, so the container gets left
            // padding 8. Without an icon, the container gets left padding 16.
            long layoutDirty = flags & 3L;
            int endPadding;
            if (layoutDirty != 0L) {
                if (hasIcon) {
                    leftPadding = iconLeftPadding;
                }
                endPadding = hasIcon ? iconRightPadding : rightPadding;
                if (hasIcon) {
                    bottomPadding = iconBottomPadding;
                }
                if (hasIcon) {
                    topPadding = iconTopPadding;
                }
            } else {
                leftPadding = 0;
                bottomPadding = 0;
                endPadding = 0;
                topPadding = 0;
            }
            if ((flags & 2L) != 0L) {
                this.itemLayout.setOnClickListener(this.clickHandler);
            }
            if (layoutDirty != 0L) {
                this.itemLayout.setBackground(new ColorDrawable(backgroundColor));
                // With no icon name the icon view is hidden, and loadImage still receives the null
                // address.
                this.iconView.setVisibility(ViewUtils.visibility(hasIcon));
                ImageBindingAdapter.loadImage(this.iconView, iconUrl, null);
                LayoutBindings.setPaddingTop(this.boundView, topPadding);
                LayoutBindings.setPaddingBottom(this.boundView, bottomPadding);
                LayoutBindings.setPaddingLeft(this.boundView, leftPadding);
                LayoutBindings.setPaddingRight(this.boundView, endPadding);
                // Text sizes are passed in TypedValue.COMPLEX_UNIT_PX, so style sizes are raw pixels.
                TextBindings.setText(this.subtitleView, subtitle);
                this.subtitleView.setTextColor(subtitleColor);
                this.subtitleView.setVisibility(ViewUtils.visibility(subtitleVisible));
                this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                TextBindings.setText(this.titleView, title);
                this.titleView.setTextColor(titleColors);
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                if (ViewDataBinding.w >= 4) {
                    this.iconView.setContentDescription(iconDescription);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean x() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean B(int localFieldId, Object object, int fieldId) {
        // This binding tracks no changing values, so every id yields false.
        return false;
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
