/*
 * Downloads a firmware or Bluetooth profile update and shows the download and the transfer to the
 * device. First the host sends the update kind, the device name and the device type. Then
 * CMD_START_FIRM_UPDATE resolves a download address from the model code and runs
 * FwDownloadAsyncTask, whose callbacks report download progress and outcome. After a successful
 * download, the fragment asks the host to run CMD_CALL_FW_UPDATE or CMD_CALL_BT_UPDATE. The host
 * then reports CMD_BOOTLOAD_PROGRESS and CMD_BOOTLOAD_COMPLETE, and these switch the screen to its
 * success or failure layout. Callback-driven UI changes are posted through runOnUiThread, and
 * operationInProgressLabel marks which stage the progress text belongs to.
 */
package com.nk.gateway.core.linkoperations.firmupdate;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dalbelix.firmwareupdate.FwDownloadAsyncTask;
import com.dalbelix.firmwareupdate.FwDownloadCallback;
import com.nk.gateway.R;
import com.nk.gateway.core.adapters.NkDeviceScanRecord;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.custom.FragmentCommInterface;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateTransferBinding;
import com.nk.gateway.util.ui.ImageCarousel;
import com.nk.nkmassdata.Global;
import com.nk.nkmassdata.UrlResolver;

import java.util.Locale;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_BOOTLOAD_COMPLETE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_BOOTLOAD_PROGRESS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CALL_BT_UPDATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CALL_FW_UPDATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_FIRMWARE_UPDATE_DONE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_PREVIOUS_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_INIT_ALL_OPS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_RESET_STATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_BT_PROFILE_UPDATE_PARAMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_NAME;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_TYPE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_FIRMWARE_UPDATE_PARAMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_FIRM_UPDATE;

public class FirmwareUpdateTransferFragment extends Fragment
  implements FragmentCommInterface,
    FwDownloadCallback {

  private ActivityCommInterface commInterface;
  private FragmentLinkoperationsFirmwareUpdateTransferBinding binding;
  /**
   * Exactly one of these two flags is true after a params command. Both stay false until then, and
   * in that case a finished download calls neither update command.
   */
  private boolean isBleUpdate = false;
  private boolean isFwUpdate = false;
  /**
   * Kept so the back button can cancel a download still in flight.
   */
  private FwDownloadAsyncTask downloadFirmwareTask;
  private FirmwareUpdateOption.UpdateTargetType updateTargetType;
  private NkDeviceScanRecord.Type deviceType;
  private ImageCarousel imageCarousel;
  /**
   * Prefix for the percentage text. It is the downloading label until onFwDownloadSuccess switches
   * it to the transfer label.
   */
  private String operationInProgressLabel;
  private boolean isSuccess;
  /**
   * The last bootload percentage; CMD_BOOTLOAD_COMPLETE treats a transfer that reached 100 as a
   * success.
   */
  private int progress;
  private String deviceName;
  /**
   * The result images are chosen together with the carousel by device type; they stay 0 until a
   * known type is set.
   */
  private int successImageResId;
  private int failImageResId;

  private void setActivityCommInterface(ActivityCommInterface commInterface) {
    this.commInterface = commInterface;
  }

  public static FirmwareUpdateTransferFragment newInstance(ActivityCommInterface aci) {
    FirmwareUpdateTransferFragment result = new FirmwareUpdateTransferFragment();
    result.setActivityCommInterface(aci);
    return result;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A fragment the system re-creates was not made by newInstance: it takes its host.
    if (commInterface == null) {
      commInterface = (ActivityCommInterface) context;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // binding
    binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_linkoperations_firmware_update_transfer,
                container, false);

    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Puts the screen into its downloading layout; retry calls it again to undo the failure
    // layout.
    loadBaseViewState();

    // configure buttons
    binding.actionButtons.closeButton.setVisibility(View.INVISIBLE);

    binding.actionButtons.backButton.setOnClickListener(v -> {
        commInterface.execute(CMD_GO_TO_PREVIOUS_FRAGMENT, null);
        // Cancels the download as well as navigating, so its callbacks do not keep driving this
        // screen.
        if (downloadFirmwareTask != null) {
            downloadFirmwareTask.cancel(true);
        }
    });

    binding.doneButton.setOnClickListener(v -> commInterface.execute(CMD_FIRMWARE_UPDATE_DONE, null));
    // Retry hides itself, restores the downloading layout and hands control back to the previous
    // screen to start again.
    binding.retryButton.setOnClickListener(v -> {
        binding.retryButton.setVisibility(View.GONE);
        loadBaseViewState();
        commInterface.execute(CMD_GO_TO_PREVIOUS_FRAGMENT, null);
    });

    // Both are applied here because the params and device-type commands may arrive before the view
    // exists.
    setUpdateTargetTypeHeading();
    initializeImageCarousel(deviceType);
  }

  private void loadBaseViewState() {
    binding.actionButtons.backButton.setVisibility(View.VISIBLE);
    binding.operationProgress.operationNoteText.setVisibility(View.VISIBLE);
    binding.operationProgress.headingText.setVisibility(View.VISIBLE);
    operationInProgressLabel = getString(R.string.firmware_update_downloading_update);
    binding.operationProgress.headingText.setText(operationInProgressLabel);
  }

  /**
   * For example, FIRMWARE inserts "Firmware" into the in-progress format string. Nothing is shown
   * until both the view and a target type exist.
   */
  private void setUpdateTargetTypeHeading() {
    if (binding != null && updateTargetType != null) {
      binding.operationProgress.bolderHeading.setVisibility(View.VISIBLE);
      binding.operationProgress.bolderHeading.setText(String.format(getString(R.string.firmware_update_fw_in_progress), updateTargetType.toString()));
    }
  }

  @Override
  public void execute(String command) {
    switch (command) {
      case CMD_SET_FIRMWARE_UPDATE_PARAMS:
        isFwUpdate = true;
        isBleUpdate = false;
        updateTargetType = FirmwareUpdateOption.UpdateTargetType.FIRMWARE;
        setUpdateTargetTypeHeading();
        break;
      case CMD_SET_BT_PROFILE_UPDATE_PARAMS:
        isBleUpdate = true;
        isFwUpdate = false;
        updateTargetType = FirmwareUpdateOption.UpdateTargetType.BLUETOOTH_PROFILE;
        setUpdateTargetTypeHeading();
        break;
      case CMD_INIT_ALL_OPS:
          // Needs a carousel from initializeImageCarousel, which only a device type of SPC, COXBOX
          // or OARLOCK creates, and needs the view to exist.
          imageCarousel.start(binding.operationProgress.centerImageOverlay, 0, 200, true);
          break;
    }
  }

  @Override
  public void execute(String command, Object param) {
    switch (command) {
      case CMD_START_FIRM_UPDATE:
        // The payload must be an Integer model code, because the cast unboxes it.
        int modelCode = (int) param;
        UrlResolver.UrlResult urlResult = UrlResolver.getUrlResult(getContext(), modelCode);
        // A null result means UrlResolver has no address for this model; the user sees a toast and
        // no download starts.
        if (urlResult != null) {
          downloadFirmwareTask = new FwDownloadAsyncTask(getActivity(), this);
          downloadFirmwareTask.execute(Global.firmwareFileName, urlResult.baseAddress);
        } else {
          Toast.makeText(getActivity(), "Can not perform update - unknown device", Toast.LENGTH_LONG).show();
        }
        break;
      case CMD_BOOTLOAD_PROGRESS:
        Float progr = (Float) param;
        // Bootload progress arrives as a Float and is truncated; for example, 99.7 becomes 99.
        progress = progr.intValue();
        setProgress(progress);
        break;
      case CMD_BOOTLOAD_COMPLETE:
        isSuccess = (boolean) param;
        // For example, a false flag with last progress 100 still counts as success, while a false
        // flag at 42 counts as failure.
        if (isSuccess || progress >= 100) {
          handleTransferSuccess();
        } else {
          handleTransferFail();
        }
        break;
      case CMD_SET_DEVICE_NAME:
        deviceName = (String) param;
        break;
      case CMD_SET_DEVICE_TYPE:
        deviceType = (NkDeviceScanRecord.Type) param;
        initializeImageCarousel(deviceType);
        break;
      case CMD_RESET_STATE:
          cancelImageCarousel();
          break;
    }
  }

  /**
   * Nothing changes for a null or other device type, or while detached: the previous carousel and
   * images stay in place. A known type replaces the carousel field without starting it.
   */
  private void initializeImageCarousel(NkDeviceScanRecord.Type deviceType) {
      if (getActivity() != null) {
          TypedArray tempArray;
          if (deviceType == NkDeviceScanRecord.Type.SPC) {
              tempArray = getActivity().getResources().obtainTypedArray(R.array.firm_upd_spc);
              imageCarousel = new ImageCarousel(getActivity(), tempArray);
              successImageResId = R.drawable.img_spc_fw_update_success;
              failImageResId = R.drawable.img_spc_fw_update_fail;
          } else if (deviceType == NkDeviceScanRecord.Type.COXBOX) {
              tempArray = getActivity().getResources().obtainTypedArray(R.array.firm_upd_cb);
              imageCarousel = new ImageCarousel(getActivity(), tempArray);
              successImageResId = R.drawable.img_cb_fw_update_success;
              failImageResId = R.drawable.img_cb_fw_update_fail;
          } else if (deviceType == NkDeviceScanRecord.Type.OARLOCK) {
              tempArray = getActivity().getResources().obtainTypedArray(R.array.firm_upd_oarlock);
              imageCarousel = new ImageCarousel(getActivity(), tempArray);
              successImageResId = R.drawable.img_oarlock_fw_update_success;
              failImageResId = R.drawable.img_oarlock_fw_update_fail;
          }
      }
  }

  private void handleTransferSuccess() {
      // The carousel is stopped on the calling thread and again inside the posted runnable; after
      // the first call clears the field, the second does nothing.
      cancelImageCarousel();
      if (getActivity() != null) {
          getActivity().runOnUiThread(() -> {

              // stop animation first
              cancelImageCarousel();

              binding.operationProgress.centerImageOverlay.setImageDrawable(ContextCompat.getDrawable(getActivity(), successImageResId));
              // When isFwUpdate is false, the Bluetooth profile text is shown. The device name is
              // formatted in and shows as "null" if never set.
              binding.operationProgress.bolderHeading.setText(isFwUpdate ? R.string.firmware_update_transfer_fw_success :
                      R.string.firmware_update_transfer_bt_prof_success);
              binding.operationProgress.headingText.setText(String.format(getString(R.string.firmware_update_transferred_to), deviceName));
              binding.operationProgress.operationNoteText.setText(R.string.firmware_update_update_will_install);
              binding.doneButton.setVisibility(View.VISIBLE);
              binding.actionButtons.backButton.setVisibility(View.INVISIBLE);
          });
      }
  }

  /**
   * Swaps in the failure image and text, clears the progress heading and offers retry in place of
   * back.
   */
  private void handleTransferFail() {
      cancelImageCarousel();
      if (getActivity() != null) {
          getActivity().runOnUiThread(() -> {

              // stop animation first
              cancelImageCarousel();

              binding.operationProgress.centerImageOverlay.setImageDrawable(ContextCompat.getDrawable(getActivity(), failImageResId));
              binding.operationProgress.bolderHeading.setText(isFwUpdate ? R.string.firmware_update_transfer_fw_fail :
                      R.string.firmware_update_transfer_bt_prof_fail);
              binding.operationProgress.operationNoteText.setText(String.format(getString(R.string.firmware_update_transfer_problem), deviceName));
              binding.actionButtons.backButton.setVisibility(View.INVISIBLE);
              binding.operationProgress.headingText.setText("");
              binding.retryButton.setVisibility(View.VISIBLE);
          });
      }
  }

  private void cancelImageCarousel() {
      if (imageCarousel != null) {
          imageCarousel.stop();
          imageCarousel = null;
      }
  }

  @Override
  public Object executeForResult(String command, Object param) {
    return null;
  }

  @Override
  public Object executeForResult(String command) {
    return null;
  }

  @Override
  public void onFwDownloadSuccess(boolean updateBleFirst, int fwUpdateSize, int bleUpdateSize) {
    try {
      operationInProgressLabel = getString(R.string.firmware_update_transfer_to, deviceName);
        binding.operationProgress.operationNoteText.setText(R.string.firmware_update_transfer_remain_in_range);
        if (isFwUpdate) {
          commInterface.execute(CMD_CALL_FW_UPDATE, null);
        } else if (isBleUpdate) {
          commInterface.execute(CMD_CALL_BT_UPDATE, null);
        }
    } catch (IllegalStateException ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onFwDownloadFailed() {
      // Both steps post to the UI thread in order, so the download-failed heading replaces the
      // empty heading that handleTransferFail sets.
      handleTransferFail();
      if (getActivity() != null) {
          getActivity().runOnUiThread(() -> binding.operationProgress.headingText.setText(R.string.firmware_update_download_fail));
      }
  }

  @Override
  public void onFwDownloadProgress(int percent) {
      setProgress(percent);
  }

  /**
   * For example, with label L and 42 percent, the heading reads "L" on one line and "42%" on the
   * next, using the default locale's digits. Updates are dropped while the fragment is detached.
   */
  private void setProgress(int percent) {
      if (getActivity() != null) {
          getActivity().runOnUiThread(() -> binding.operationProgress.headingText.setText(String.format(Locale.getDefault(), "%s\n%d%%", operationInProgressLabel, percent)));
      }
  }
}
