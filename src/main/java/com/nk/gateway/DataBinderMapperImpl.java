/*
 * Maps this app's data-binding layouts to their binding classes for the androidx data binding
 * library. A layout resource id is first turned into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag, of the form folder/name_0, then selects the
 * concrete binding class, so one layout can yield a default or a landscape binding. getLayoutId
 * runs the reverse path from a tag string to a layout id through InnerLayoutIdLookup, and
 * convertBrIdToString resolves binding variable ids through InnerBrLookup. Every table is static
 * and filled once, so instances carry no state of their own; collectDependencies names the
 * library's base-adapters mapper as a companion.
 */
package com.nk.gateway;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nk.gateway.databinding.ActivityLinkoperationsFirmwareUpdateBindingImpl;
import com.nk.gateway.databinding.ActivityLinkoperationsSessionImportBindingImpl;
import com.nk.gateway.databinding.ActivityLoginBindingImpl;
import com.nk.gateway.databinding.ActivityMainTabbedBindingImpl;
import com.nk.gateway.databinding.ActivityPairBindingImpl;
import com.nk.gateway.databinding.ActivityTutorialBindingImpl;
import com.nk.gateway.databinding.FragmentBottomsheetBindingImpl;
import com.nk.gateway.databinding.FragmentConnectionAndStatusBindingImpl;
import com.nk.gateway.databinding.FragmentConnectionAndStatusBindingLandImpl;
import com.nk.gateway.databinding.FragmentDataAvailabilityBindingImpl;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBindingImpl;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateCheckBindingImpl;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateOptListBindingImpl;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateTransferBindingImpl;
import com.nk.gateway.databinding.FragmentLinkoperationsSessionTransferBindingImpl;
import com.nk.gateway.databinding.FragmentListTeamsBindingImpl;
import com.nk.gateway.databinding.FragmentLoginBindingImpl;
import com.nk.gateway.databinding.FragmentMoreOverflowBindingImpl;
import com.nk.gateway.databinding.FragmentNotAvailableBindingImpl;
import com.nk.gateway.databinding.FragmentScanNkDevicesBindingImpl;
import com.nk.gateway.databinding.FragmentStepBindingImpl;
import com.nk.gateway.databinding.FragmentViewerBindingImpl;
import com.nk.gateway.databinding.FragmentWorkoutLogBindingImpl;
import com.nk.gateway.databinding.ImageTemplateLayoutBindingImpl;
import com.nk.gateway.databinding.RefreshWebComponentBindingImpl;
import com.nk.gateway.databinding.SplashScreenBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run densely from 1 to 25 so the switch in getDataBinder can dispatch on them; 0 is
   * never assigned because SparseIntArray.get returns 0 for a key it does not hold.
   */
  private static final int LAYOUT_ACTIVITYLINKOPERATIONSFIRMWAREUPDATE = 1;

  private static final int LAYOUT_ACTIVITYLINKOPERATIONSSESSIONIMPORT = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYMAINTABBED = 4;

  private static final int LAYOUT_ACTIVITYPAIR = 5;

  private static final int LAYOUT_ACTIVITYTUTORIAL = 6;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEET = 7;

  private static final int LAYOUT_FRAGMENTCONNECTIONANDSTATUS = 8;

  private static final int LAYOUT_FRAGMENTDATAAVAILABILITY = 9;

  /**
   * Local ids follow the alphabetical order of the layout names, activities first and then
   * fragments; the numbers carry no meaning beyond being unique and positive.
   */
  private static final int LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATEACTIONBTNS = 10;

  private static final int LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATECHECK = 11;

  private static final int LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATEOPTLIST = 12;

  private static final int LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATETRANSFER = 13;

  private static final int LAYOUT_FRAGMENTLINKOPERATIONSSESSIONTRANSFER = 14;

  private static final int LAYOUT_FRAGMENTLISTTEAMS = 15;

  private static final int LAYOUT_FRAGMENTLOGIN = 16;

  private static final int LAYOUT_FRAGMENTMOREOVERFLOW = 17;

  private static final int LAYOUT_FRAGMENTNOTAVAILABLE = 18;

  private static final int LAYOUT_FRAGMENTSCANNKDEVICES = 19;

  private static final int LAYOUT_FRAGMENTSTEP = 20;

  private static final int LAYOUT_FRAGMENTVIEWER = 21;

  private static final int LAYOUT_FRAGMENTWORKOUTLOG = 22;

  private static final int LAYOUT_IMAGETEMPLATELAYOUT = 23;

  private static final int LAYOUT_REFRESHWEBCOMPONENT = 24;

  /**
   * Highest local id, equal to the lookup's initial capacity of 25, one slot per layout.
   */
  private static final int LAYOUT_SPLASHSCREEN = 25;

  /**
   * Keys are R.layout resource ids and values are the local ids above; this table answers only
   * whether a layout belongs to this mapper and which case handles it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Every layout registered here has a matching case in getDataBinder; a registered id without a
    // case would pass the tag check, leave the switch and return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_linkoperations_firmware_update, LAYOUT_ACTIVITYLINKOPERATIONSFIRMWAREUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_linkoperations_session_import, LAYOUT_ACTIVITYLINKOPERATIONSSESSIONIMPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_tabbed, LAYOUT_ACTIVITYMAINTABBED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pair, LAYOUT_ACTIVITYPAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tutorial, LAYOUT_ACTIVITYTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottomsheet, LAYOUT_FRAGMENTBOTTOMSHEET);
    // One entry covers both the default and the landscape variant of this layout, because both
    // share a single R.layout id and are told apart only later by the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_connection_and_status, LAYOUT_FRAGMENTCONNECTIONANDSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_data_availability, LAYOUT_FRAGMENTDATAAVAILABILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_linkoperations_firmware_update_action_btns, LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATEACTIONBTNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_linkoperations_firmware_update_check, LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATECHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_linkoperations_firmware_update_opt_list, LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATEOPTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_linkoperations_firmware_update_transfer, LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATETRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_linkoperations_session_transfer, LAYOUT_FRAGMENTLINKOPERATIONSSESSIONTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list_teams, LAYOUT_FRAGMENTLISTTEAMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more_overflow, LAYOUT_FRAGMENTMOREOVERFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_not_available, LAYOUT_FRAGMENTNOTAVAILABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan_nk_devices, LAYOUT_FRAGMENTSCANNKDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_step, LAYOUT_FRAGMENTSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_viewer, LAYOUT_FRAGMENTVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_workout_log, LAYOUT_FRAGMENTWORKOUTLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_template_layout, LAYOUT_IMAGETEMPLATELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refresh_web_component, LAYOUT_REFRESHWEBCOMPONENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.splash_screen, LAYOUT_SPLASHSCREEN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // get yields 0 for a layout id not registered above, which the following check reads as a
    // layout this mapper does not handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so views from other
      // layouts are never rejected for lacking one.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root carries no tag cannot be matched to any variant, so this is an
        // error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default case: a local id without a case below leaves the switch and returns
      // null.
      switch(localizedLayoutId) {
        // Each case accepts only exact tag strings; equals is called on the literal, so a tag that
        // is not a String fails the match and reaches the throw.
        case  LAYOUT_ACTIVITYLINKOPERATIONSFIRMWAREUPDATE: {
          if ("layout/activity_linkoperations_firmware_update_0".equals(tag)) {
            return new ActivityLinkoperationsFirmwareUpdateBindingImpl(component, view);
          }
          // The received tag is put into the message so the mismatching value appears in the
          // exception.
          throw new IllegalArgumentException("The tag for activity_linkoperations_firmware_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLINKOPERATIONSSESSIONIMPORT: {
          if ("layout/activity_linkoperations_session_import_0".equals(tag)) {
            return new ActivityLinkoperationsSessionImportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_linkoperations_session_import is invalid. Received: " + tag);
        }
        // Local id 3; for example R.layout.activity_login with tag "layout/activity_login_0"
        // returns a new ActivityLoginBindingImpl, and any other tag on that view throws.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINTABBED: {
          if ("layout/activity_main_tabbed_0".equals(tag)) {
            return new ActivityMainTabbedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_tabbed is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAIR: {
          if ("layout/activity_pair_0".equals(tag)) {
            return new ActivityPairBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pair is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIAL: {
          if ("layout/activity_tutorial_0".equals(tag)) {
            return new ActivityTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial is invalid. Received: " + tag);
        }
        // Like every single-variant case, only the default-folder tag is accepted, so a view whose
        // tag names another folder is rejected even if the layout name matches.
        case  LAYOUT_FRAGMENTBOTTOMSHEET: {
          if ("layout/fragment_bottomsheet_0".equals(tag)) {
            return new FragmentBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bottomsheet is invalid. Received: " + tag);
        }
        // The only case with two accepted tags. Tracing the tag
        // "layout-land/fragment_connection_and_status_0" on
        // R.layout.fragment_connection_and_status: the lookup gives local id 8, the first check
        // fails, the second succeeds and FragmentConnectionAndStatusBindingLandImpl is returned.
        case  LAYOUT_FRAGMENTCONNECTIONANDSTATUS: {
          if ("layout/fragment_connection_and_status_0".equals(tag)) {
            return new FragmentConnectionAndStatusBindingImpl(component, view);
          }
          // The two accepted strings differ in their folder prefix, so checking them in this order
          // or the reverse returns the same class for any tag.
          if ("layout-land/fragment_connection_and_status_0".equals(tag)) {
            return new FragmentConnectionAndStatusBindingLandImpl(component, view);
          }
          // Reached by any tag other than the two above, including one naming this layout from a
          // different folder.
          throw new IllegalArgumentException("The tag for fragment_connection_and_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATAAVAILABILITY: {
          if ("layout/fragment_data_availability_0".equals(tag)) {
            return new FragmentDataAvailabilityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_availability is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATEACTIONBTNS: {
          if ("layout/fragment_linkoperations_firmware_update_action_btns_0".equals(tag)) {
            return new FragmentLinkoperationsFirmwareUpdateActionBtnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_linkoperations_firmware_update_action_btns is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATECHECK: {
          if ("layout/fragment_linkoperations_firmware_update_check_0".equals(tag)) {
            return new FragmentLinkoperationsFirmwareUpdateCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_linkoperations_firmware_update_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATEOPTLIST: {
          if ("layout/fragment_linkoperations_firmware_update_opt_list_0".equals(tag)) {
            return new FragmentLinkoperationsFirmwareUpdateOptListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_linkoperations_firmware_update_opt_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLINKOPERATIONSFIRMWAREUPDATETRANSFER: {
          if ("layout/fragment_linkoperations_firmware_update_transfer_0".equals(tag)) {
            return new FragmentLinkoperationsFirmwareUpdateTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_linkoperations_firmware_update_transfer is invalid. Received: " + tag);
        }
        // Local id 14; the session-transfer binding is built only when the root tag names exactly
        // this layout in the default folder.
        case  LAYOUT_FRAGMENTLINKOPERATIONSSESSIONTRANSFER: {
          if ("layout/fragment_linkoperations_session_transfer_0".equals(tag)) {
            return new FragmentLinkoperationsSessionTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_linkoperations_session_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLISTTEAMS: {
          if ("layout/fragment_list_teams_0".equals(tag)) {
            return new FragmentListTeamsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list_teams is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOREOVERFLOW: {
          if ("layout/fragment_more_overflow_0".equals(tag)) {
            return new FragmentMoreOverflowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_more_overflow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTAVAILABLE: {
          if ("layout/fragment_not_available_0".equals(tag)) {
            return new FragmentNotAvailableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_not_available is invalid. Received: " + tag);
        }
        // Local id 19, the layout used for the device scan screen's binding; as in the other
        // cases, a wrong tag throws rather than returning null.
        case  LAYOUT_FRAGMENTSCANNKDEVICES: {
          if ("layout/fragment_scan_nk_devices_0".equals(tag)) {
            return new FragmentScanNkDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scan_nk_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTEP: {
          if ("layout/fragment_step_0".equals(tag)) {
            return new FragmentStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_step is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWER: {
          if ("layout/fragment_viewer_0".equals(tag)) {
            return new FragmentViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTLOG: {
          if ("layout/fragment_workout_log_0".equals(tag)) {
            return new FragmentWorkoutLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_log is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGETEMPLATELAYOUT: {
          if ("layout/image_template_layout_0".equals(tag)) {
            return new ImageTemplateLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_template_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REFRESHWEBCOMPONENT: {
          if ("layout/refresh_web_component_0".equals(tag)) {
            return new RefreshWebComponentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for refresh_web_component is invalid. Received: " + tag);
        }
        // Last case, local id 25, matching the highest constant and the final registration in the
        // static block.
        case  LAYOUT_SPLASHSCREEN: {
          if ("layout/splash_screen_0".equals(tag)) {
            return new SplashScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash_screen is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP; for every registered id, the
    // case above either returns a binding or throws.
    return null;
  }

  /**
   * Variant for layouts bound across several root views, taking the tag from the first; a null or
   * empty array returns null before any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload, so an unregistered layout id also returns null
    // without its tag being read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked for a tag; the remaining roots are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so once the tag check passes every id, registered or not, ends in
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: a tag such as
   * "layout-land/fragment_connection_and_status_0" becomes
   * R.layout.fragment_connection_and_status. Null and unknown tags both give 0, the same value
   * INTERNAL_LAYOUT_ID_LOOKUP uses for absence.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered directly with 0, the same result an unknown tag gets below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a missing entry would throw a NullPointerException, so the null result is turned
    // into 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id back to its name. Only id 0 is registered, giving "_all" to match
   * BR._all, so any other id returns null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers to consult alongside this one; here the only entry is the library's
   * base-adapters mapper, so the list is sized for 1.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is built when the class is first initialized, on the first
   * convertBrIdToString call, not when DataBinderMapperImpl itself loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the _all variable; no other variables are declared, so this is the table's only
      // entry.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also a holder that initializes on first use, here the first getLayoutId call; it maps every
   * tag accepted by the single-view getDataBinder back to its layout resource id.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 26 entries for 25 layouts, because fragment_connection_and_status has two accepted
     * tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      sKeys.put("layout/activity_linkoperations_firmware_update_0", R.layout.activity_linkoperations_firmware_update);
      sKeys.put("layout/activity_linkoperations_session_import_0", R.layout.activity_linkoperations_session_import);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_tabbed_0", R.layout.activity_main_tabbed);
      sKeys.put("layout/activity_pair_0", R.layout.activity_pair);
      sKeys.put("layout/activity_tutorial_0", R.layout.activity_tutorial);
      sKeys.put("layout/fragment_bottomsheet_0", R.layout.fragment_bottomsheet);
      // Both connection-and-status tags map to the same layout id, so getLayoutId cannot tell the
      // landscape variant from the default one; only getDataBinder tells them apart.
      sKeys.put("layout-land/fragment_connection_and_status_0", R.layout.fragment_connection_and_status);
      sKeys.put("layout/fragment_connection_and_status_0", R.layout.fragment_connection_and_status);
      sKeys.put("layout/fragment_data_availability_0", R.layout.fragment_data_availability);
      sKeys.put("layout/fragment_linkoperations_firmware_update_action_btns_0", R.layout.fragment_linkoperations_firmware_update_action_btns);
      sKeys.put("layout/fragment_linkoperations_firmware_update_check_0", R.layout.fragment_linkoperations_firmware_update_check);
      sKeys.put("layout/fragment_linkoperations_firmware_update_opt_list_0", R.layout.fragment_linkoperations_firmware_update_opt_list);
      sKeys.put("layout/fragment_linkoperations_firmware_update_transfer_0", R.layout.fragment_linkoperations_firmware_update_transfer);
      sKeys.put("layout/fragment_linkoperations_session_transfer_0", R.layout.fragment_linkoperations_session_transfer);
      sKeys.put("layout/fragment_list_teams_0", R.layout.fragment_list_teams);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_more_overflow_0", R.layout.fragment_more_overflow);
      sKeys.put("layout/fragment_not_available_0", R.layout.fragment_not_available);
      sKeys.put("layout/fragment_scan_nk_devices_0", R.layout.fragment_scan_nk_devices);
      sKeys.put("layout/fragment_step_0", R.layout.fragment_step);
      sKeys.put("layout/fragment_viewer_0", R.layout.fragment_viewer);
      sKeys.put("layout/fragment_workout_log_0", R.layout.fragment_workout_log);
      sKeys.put("layout/image_template_layout_0", R.layout.image_template_layout);
      sKeys.put("layout/refresh_web_component_0", R.layout.refresh_web_component);
      // Last entry; each key here is one of the exact literals compared in getDataBinder, so the
      // two tables agree on every accepted tag.
      sKeys.put("layout/splash_screen_0", R.layout.splash_screen);
    }
  }
}
