/*
 * Maps layout resource ids to generated data-binding classes for the data-binding runtime. The
 * static block fills LAYOUT_IDS, turning each R.layout id into a small local code from 1 to 26. b
 * looks a layout id up there, checks the root view's tag against the expected "layout/<name>_0"
 * string, and constructs the matching binding on that view. Layouts not in the table yield null.
 * collectDependencies lists one further mapper, from the base adapters library, next to this one.
 * c handles an array of root views and returns null whenever its checks do not throw.
 */
package welbemex.kurogo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.LoadingDrawerBinding;
import app.databinding.BottomNavigationViewModelBinding;
import app.databinding.DescriptionBinding;
import app.databinding.SnackbarBinding;
import app.databinding.ComponentContainerBinding;
import app.databinding.FragmentBrowserBinding;
import app.databinding.FragmentBrowserNoNavBinding;
import app.databinding.FragmentKgoBinding;
import app.databinding.FragmentLoginBinding;
import app.databinding.InternalBrowserControlViewModelBinding;
import app.databinding.NavigationMenuFooterViewModelBinding;
import app.databinding.NavItemBinding;
import app.databinding.SectionHeaderBinding;
import app.databinding.SearchBarBinding;
import app.databinding.BusyListBinding;
import app.databinding.AppBarDrawerBinding;
import app.databinding.SnackbarAnchorBinding;
import app.databinding.SplashBinding;
import app.databinding.ContainerBinding;
import app.databinding.ToolbarBinding;
import app.databinding.EmptyStateBinding;
import app.databinding.ListItemBinding;
import app.databinding.RecyclerViewBinding;
import app.databinding.TabPagerBinding;
import app.databinding.ConstraintFrameBinding;
import app.databinding.WebPageBinding;

/**
 * Every lookup goes through the static LAYOUT_IDS table, and instances keep no fields of their
 * own, so any number of them behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes run densely from 1 to 26, one per mapped layout, and serve as the switch
   * labels in b. They must stay above zero, because a SparseIntArray lookup of an unknown key
   * yields 0 and b treats anything not greater than 0 as unmapped. A new layout needs a fresh code
   * here, a put in the static block and a case in b.
   */
  private static final int LAYOUT_ACTIVITYFULLSCREENPLUGIN = 1;

  private static final int LAYOUT_BOTTOMNAVIGATIONVIEWMODEL = 2;

  private static final int LAYOUT_CLOSEUSERMENUVIEWMODEL = 3;

  private static final int LAYOUT_CONNECTIVITYSNACKBAR = 4;

  private static final int LAYOUT_CONTENTVIEWMODEL = 5;

  private static final int LAYOUT_FRAGMENTBROWSER = 6;

  private static final int LAYOUT_FRAGMENTBROWSERNONAV = 7;

  private static final int LAYOUT_FRAGMENTKGO = 8;

  private static final int LAYOUT_FRAGMENTLOGIN = 9;

  private static final int LAYOUT_INTERNALBROWSERCONTROLVIEWMODEL = 10;

  private static final int LAYOUT_NAVIGATIONMENUFOOTERVIEWMODEL = 11;

  private static final int LAYOUT_NAVIGATIONMENULINKVIEWMODEL = 12;

  private static final int LAYOUT_NAVIGATIONMENUSECTIONHEADERVIEWMODEL = 13;

  private static final int LAYOUT_NAVIGATIONMENUSECTIONHEADINGVIEWMODEL = 14;

  private static final int LAYOUT_NAVIGATIONMENUVIEWMODEL = 15;

  private static final int LAYOUT_SCREENVIEWMODEL = 16;

  private static final int LAYOUT_SPLASHDIALOGFRAGMENTVIEWMODEL = 17;

  private static final int LAYOUT_SPLASHVIEWMODEL = 18;

  private static final int LAYOUT_TABBEDCONTENTVIEWMODEL = 19;

  private static final int LAYOUT_TOOLBARVIEWMODEL = 20;

  private static final int LAYOUT_USERMENUSECTIONHEADINGVIEWMODEL = 21;

  private static final int LAYOUT_USERMENUSECTIONLINKVIEWMODEL = 22;

  private static final int LAYOUT_USERMENUVIEWMODEL = 23;

  private static final int LAYOUT_VIEWPAGERVIEWMODEL = 24;

  private static final int LAYOUT_WEBCONTENTVIEWMODEL = 25;

  private static final int LAYOUT_WEBVIEWVIEWMODEL = 26;

  /**
   * Keyed by R.layout resource id and valued by the local codes above. The initial capacity of 26
   * matches the number of puts, so filling it never grows the backing arrays. The field is public,
   * static and mutable, and b reads it on every call, so a put made elsewhere would change which
   * layouts this mapper answers for.
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(26);

  static {
    // Runs once at class initialization, before any b or c call can read the table. Each put pairs
    // one layout resource with its code. A duplicate resource id would overwrite the earlier code
    // and leave one case in b unreachable.
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.activity_full_screen_plugin, LAYOUT_ACTIVITYFULLSCREENPLUGIN);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.bottom_navigation_view_model, LAYOUT_BOTTOMNAVIGATIONVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.close_user_menu_view_model, LAYOUT_CLOSEUSERMENUVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.connectivity_snackbar, LAYOUT_CONNECTIVITYSNACKBAR);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.content_view_model, LAYOUT_CONTENTVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.fragment_browser, LAYOUT_FRAGMENTBROWSER);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.fragment_browser_no_nav, LAYOUT_FRAGMENTBROWSERNONAV);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.fragment_kgo, LAYOUT_FRAGMENTKGO);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.internal_browser_control_view_model, LAYOUT_INTERNALBROWSERCONTROLVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.navigation_menu_footer_view_model, LAYOUT_NAVIGATIONMENUFOOTERVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.navigation_menu_link_view_model, LAYOUT_NAVIGATIONMENULINKVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.navigation_menu_section_header_view_model, LAYOUT_NAVIGATIONMENUSECTIONHEADERVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.navigation_menu_section_heading_view_model, LAYOUT_NAVIGATIONMENUSECTIONHEADINGVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.navigation_menu_view_model, LAYOUT_NAVIGATIONMENUVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.screen_view_model, LAYOUT_SCREENVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.splash_dialog_fragment_view_model, LAYOUT_SPLASHDIALOGFRAGMENTVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.splash_view_model, LAYOUT_SPLASHVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.tabbed_content_view_model, LAYOUT_TABBEDCONTENTVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.toolbar_view_model, LAYOUT_TOOLBARVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.user_menu_section_heading_view_model, LAYOUT_USERMENUSECTIONHEADINGVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.user_menu_section_link_view_model, LAYOUT_USERMENUSECTIONLINKVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.user_menu_view_model, LAYOUT_USERMENUVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.view_pager_view_model, LAYOUT_VIEWPAGERVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.web_content_view_model, LAYOUT_WEBCONTENTVIEWMODEL);
    LAYOUT_IDS.put(edu.kean.keanmobile.R.layout.web_view_view_model, LAYOUT_WEBVIEWVIEWMODEL);
  }

  /**
   * Builds a new list on every call, holding only the base adapters library's own
   * DataBinderMapperImpl, so that mapper is reported next to this one.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a single root view and its layout id into a binding. For example, a layoutId equal to
   * R.layout.fragment_login maps to code 9, and the tag must be exactly "layout/fragment_login_0";
   * the result is then a FragmentLoginBinding built on the view. Any other tag throws
   * IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public final ViewDataBinding b(View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout id absent from the table gives 0
    // and falls through to the null return.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // A mapped layout must carry a tag on its root view. A null tag is reported with a
      // RuntimeException before any case is chosen, whichever layout was asked for.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag string through equals, so a tag with a different
      // suffix or case, or a tag that is not a String, is rejected. The binding class built in a
      // case need not share the layout's name. The pairing written in each case is the one callers
      // receive, so editing a case changes which binding a layout gets.
      switch(localizedLayoutId) {
        // Like every case below, this returns from inside the if on a match and throws otherwise,
        // so no case falls through into the next.
        case  LAYOUT_ACTIVITYFULLSCREENPLUGIN: {
          if("layout/activity_full_screen_plugin_0".equals(tag)) {
            return new LoadingDrawerBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_plugin is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMNAVIGATIONVIEWMODEL: {
          if("layout/bottom_navigation_view_model_0".equals(tag)) {
            return new BottomNavigationViewModelBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_navigation_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOSEUSERMENUVIEWMODEL: {
          if("layout/close_user_menu_view_model_0".equals(tag)) {
            return new DescriptionBinding(view);
          }
          throw new IllegalArgumentException("The tag for close_user_menu_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIVITYSNACKBAR: {
          if("layout/connectivity_snackbar_0".equals(tag)) {
            return new SnackbarBinding(view);
          }
          throw new IllegalArgumentException("The tag for connectivity_snackbar is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTVIEWMODEL: {
          if("layout/content_view_model_0".equals(tag)) {
            return new ComponentContainerBinding(view);
          }
          throw new IllegalArgumentException("The tag for content_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSER: {
          if("layout/fragment_browser_0".equals(tag)) {
            return new FragmentBrowserBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBROWSERNONAV: {
          if("layout/fragment_browser_no_nav_0".equals(tag)) {
            return new FragmentBrowserNoNavBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_browser_no_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKGO: {
          if("layout/fragment_kgo_0".equals(tag)) {
            return new FragmentKgoBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_kgo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_INTERNALBROWSERCONTROLVIEWMODEL: {
          if("layout/internal_browser_control_view_model_0".equals(tag)) {
            return new InternalBrowserControlViewModelBinding(view);
          }
          throw new IllegalArgumentException("The tag for internal_browser_control_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUFOOTERVIEWMODEL: {
          if("layout/navigation_menu_footer_view_model_0".equals(tag)) {
            return new NavigationMenuFooterViewModelBinding(view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_footer_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENULINKVIEWMODEL: {
          if("layout/navigation_menu_link_view_model_0".equals(tag)) {
            return new NavItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_link_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUSECTIONHEADERVIEWMODEL: {
          if("layout/navigation_menu_section_header_view_model_0".equals(tag)) {
            return new SectionHeaderBinding(view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_section_header_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUSECTIONHEADINGVIEWMODEL: {
          if("layout/navigation_menu_section_heading_view_model_0".equals(tag)) {
            return new SearchBarBinding(view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_section_heading_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONMENUVIEWMODEL: {
          if("layout/navigation_menu_view_model_0".equals(tag)) {
            return new BusyListBinding(view);
          }
          throw new IllegalArgumentException("The tag for navigation_menu_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENVIEWMODEL: {
          if("layout/screen_view_model_0".equals(tag)) {
            return new AppBarDrawerBinding(view);
          }
          throw new IllegalArgumentException("The tag for screen_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHDIALOGFRAGMENTVIEWMODEL: {
          if("layout/splash_dialog_fragment_view_model_0".equals(tag)) {
            return new SnackbarAnchorBinding(view);
          }
          throw new IllegalArgumentException("The tag for splash_dialog_fragment_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHVIEWMODEL: {
          if("layout/splash_view_model_0".equals(tag)) {
            return new SplashBinding(view);
          }
          throw new IllegalArgumentException("The tag for splash_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_TABBEDCONTENTVIEWMODEL: {
          if("layout/tabbed_content_view_model_0".equals(tag)) {
            return new ContainerBinding(view);
          }
          throw new IllegalArgumentException("The tag for tabbed_content_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARVIEWMODEL: {
          if("layout/toolbar_view_model_0".equals(tag)) {
            return new ToolbarBinding(view);
          }
          throw new IllegalArgumentException("The tag for toolbar_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMENUSECTIONHEADINGVIEWMODEL: {
          if("layout/user_menu_section_heading_view_model_0".equals(tag)) {
            return new EmptyStateBinding(view);
          }
          throw new IllegalArgumentException("The tag for user_menu_section_heading_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMENUSECTIONLINKVIEWMODEL: {
          if("layout/user_menu_section_link_view_model_0".equals(tag)) {
            return new ListItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for user_menu_section_link_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMENUVIEWMODEL: {
          if("layout/user_menu_view_model_0".equals(tag)) {
            return new RecyclerViewBinding(view);
          }
          throw new IllegalArgumentException("The tag for user_menu_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPAGERVIEWMODEL: {
          if("layout/view_pager_view_model_0".equals(tag)) {
            return new TabPagerBinding(view);
          }
          throw new IllegalArgumentException("The tag for view_pager_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBCONTENTVIEWMODEL: {
          if("layout/web_content_view_model_0".equals(tag)) {
            return new ConstraintFrameBinding(view);
          }
          throw new IllegalArgumentException("The tag for web_content_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWVIEWMODEL: {
          if("layout/web_view_view_model_0".equals(tag)) {
            return new WebPageBinding(view);
          }
          throw new IllegalArgumentException("The tag for web_view_view_model is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids with no table entry (code 0). A null result, rather than an
    // exception, signals that this mapper has no binding for the layout.
    return null;
  }

  /**
   * Works on an array of root views. An empty array returns null at once, before views[0] is read,
   * which would otherwise throw. For a mapped layout the first view must have a tag, or a
   * RuntimeException is thrown. Every path that does not throw ends in null.
   */
  @Override
  public final ViewDataBinding c(View[] views, int layoutId) {
    if(views.length == 0) {
      return null;
    }
    // Same table lookup as in b; an unmapped id gives 0 and skips the tag check entirely.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
