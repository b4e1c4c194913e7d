/*
 * Lists the update options for a connected device and asks the user to confirm one before handing
 * off to the transfer step. The host fills the list through setFirmwareCheckListResult and sets
 * the model code through setDeviceModelCode. The adapter calls onUpdateButtonPressed when the user
 * presses an option's button. That method shows a confirmation dialog and tells the host which
 * kind of update was chosen. It also stores the target type so that onClick can pass it on with
 * CMD_GO_TO_FIRMWARE_TRANSFER when the user continues. isUpdateButtonPressed, updateAlert and
 * updateTargetType carry this state between the two callbacks.
 */
package com.nk.gateway.core.linkoperations.firmupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.nk.gateway.R;
import com.nk.gateway.core.adapters.FirmwareUpdateOptionArrayAdapter;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.custom.FragmentCommInterface;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateOptListBinding;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.nkmassdata.ModelCodes;

import java.util.List;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_FIRMWARE_TRANSFER;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_PREVIOUS_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_RESET_STATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_BT_PROFILE_UPDATE_PARAMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_NAME;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_FIRMWARE_UPDATE_PARAMS;

public class FirmwareUpdateListOptionsFragment extends Fragment
    implements FragmentCommInterface,
        FirmwareUpdateOptionArrayAdapter.OnUpdateButtonPressed,
        DialogInterface.OnClickListener {

  public static final String TAG = "FirmwareUpdateListOptionsFragment";

  private ActivityCommInterface commInterface;
  private FragmentLinkoperationsFirmwareUpdateOptListBinding binding;
  private String deviceName;
  /**
   * Set when the firmware dialog opens and cleared by either dialog button in onClick; while set,
   * further firmware presses are ignored.
   */
  private boolean isUpdateButtonPressed;
  /**
   * The last confirmation dialog shown; its isShowing state keeps a second dialog from opening on
   * top of it.
   */
  private AlertDialog updateAlert;
  /**
   * Kept so onClick, which only gets the dialog and button, can tell the host which target to
   * transfer.
   */
  private FirmwareUpdateOption.UpdateTargetType updateTargetType;
  private FirmwareUpdateOptionArrayAdapter arrayAdapter;
  /**
   * Selects the dialog wording; stays 0 until setDeviceModelCode is called.
   */
  private int modelCode;

  private void setActivityCommInterface(ActivityCommInterface commInterface) {
    this.commInterface = commInterface;
  }

  public static FirmwareUpdateListOptionsFragment newInstance(ActivityCommInterface aci) {
    FirmwareUpdateListOptionsFragment result = new FirmwareUpdateListOptionsFragment();
    result.setActivityCommInterface(aci);
    // Gives the fragment a non-null, empty arguments bundle.
    result.setArguments(new Bundle());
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
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // binding
    binding =
        DataBindingUtil.inflate(
            inflater, R.layout.fragment_linkoperations_firmware_update_opt_list, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // configure close button
    binding.actionButtons.closeButton.setVisibility(View.GONE);
    // Back only asks the host to navigate; the list keeps its entries.
    binding.actionButtons.backButton.setOnClickListener(
        v -> commInterface.execute(CMD_GO_TO_PREVIOUS_FRAGMENT, null));

    updateDeviceNameSafe();

    // The adapter only exists from here on, so setFirmwareCheckListResult and CMD_RESET_STATE must
    // not run before onViewCreated.
    arrayAdapter = new FirmwareUpdateOptionArrayAdapter(getContext(), this);
    binding.updateOptionsList.setAdapter(arrayAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws rows after the fragment returns to the foreground; the null check covers a resume
    // before any view was created.
    if (arrayAdapter != null) {
      arrayAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Can be called from a background thread because the list change is posted to the UI thread.
   * addAll appends, so a second result set is added after the first unless CMD_RESET_STATE cleared
   * the list. getActivity must be non-null when this is called.
   */
  public void setFirmwareCheckListResult(List<FirmwareUpdateOption> list) {
    getActivity()
        .runOnUiThread(
            () -> {
              arrayAdapter.addAll(list);
              arrayAdapter.notifyDataSetChanged();
            });
  }

  public void setDeviceModelCode(int modelCode) {
    this.modelCode = modelCode;
  }

  @Override
  public void execute(String command) {
    switch (command) {
      case CMD_RESET_STATE:
        // Clears the stored name and the list, but leaves the heading text already shown.
        deviceName = null;
        arrayAdapter.clear();
        break;
    }
  }

  @Override
  public void execute(String command, Object param) {
    switch (command) {
      case CMD_SET_DEVICE_NAME:
        deviceName = (String) param;
        updateDeviceNameSafe();
        break;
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
  public void onUpdateButtonPressed(FirmwareUpdateOption.UpdateTargetType updateTargetType) {
    // Stored before the switch, so even a MODEL press, which opens no dialog, overwrites the
    // target that onClick will send.
    this.updateTargetType = updateTargetType;
    switch (updateTargetType) {
      case FIRMWARE:
        // Opens a dialog only if no firmware confirmation is pending and no earlier dialog is
        // still on screen.
        if (!isUpdateButtonPressed
            && (updateAlert == null || !updateAlert.isShowing())) {
          String message;
          // Oarlock models get the shorter description text.
          if (ModelCodes.isOarlockDevice(modelCode)) {
            message = getString(R.string.firmware_update_alert_description_short);
          } else {
            message = getString(R.string.firmware_update_alert_description);
          }
          // Non-cancelable, so this dialog can only close through its buttons, which always reach
          // onClick and clear isUpdateButtonPressed.
          updateAlert =
              AlertDialogFactory.createInfoDialog(
                      getContext(),
                      R.string.firmware_update_alert_title,
                      message)
                  .setPositiveButton(R.string.btn_label_continue, this)
                  .setNegativeButton(R.string.btn_label_cancel, this)
                  .setCancelable(false)
                  .create();
          updateAlert.show();
          // The host learns the update kind as soon as the dialog opens, before the user confirms.
          commInterface.execute(CMD_SET_FIRMWARE_UPDATE_PARAMS, null);
          isUpdateButtonPressed = true;
        }
        break;
      case BLUETOOTH_PROFILE:
        // This branch leaves isUpdateButtonPressed as it is, so only the isShowing check stops a
        // second Bluetooth profile dialog. Unlike the firmware dialog, this one stays cancelable,
        // so back or an outside tap closes it without calling onClick.
        if (!isUpdateButtonPressed
            && (updateAlert == null || !updateAlert.isShowing())) {
          updateAlert =
              AlertDialogFactory.createInfoDialog(
                      getContext(),
                      R.string.firmware_update_bt_profile_alert_title,
                      R.string.firmware_update_bt_profile_alert_description)
                  .setPositiveButton(R.string.btn_label_continue, this)
                  .setNegativeButton(R.string.btn_label_cancel, this)
                  .create();

          updateAlert.show();
          commInterface.execute(CMD_SET_BT_PROFILE_UPDATE_PARAMS, null);

        }
    }
  }

  /**
   * Serves both buttons of both dialogs. For example, Continue after a Bluetooth profile press
   * sends CMD_GO_TO_FIRMWARE_TRANSFER with BLUETOOTH_PROFILE.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      commInterface.execute(CMD_GO_TO_FIRMWARE_TRANSFER, updateTargetType);
      isUpdateButtonPressed = false;
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      if (dialog != null) {
        dialog.cancel();
      }
      isUpdateButtonPressed = false;
    }
  }

  /** Sets the device name if the view is created */
  private void updateDeviceNameSafe() {
    if (binding != null) {
      binding.bolderHeading.setText(deviceName);
    }
  }
}
