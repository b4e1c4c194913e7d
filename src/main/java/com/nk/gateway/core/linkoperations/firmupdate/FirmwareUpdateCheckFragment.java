/*
 * Shows an animated "checking for update" screen while the host activity searches for a firmware
 * update. The host drives the fragment through execute: it pushes the device name, restarts the
 * animation with CMD_INIT_ALL_OPS and stops it with CMD_RESET_STATE. The fragment's only message
 * back is CMD_GO_TO_PREVIOUS_FRAGMENT, sent when the user closes the screen. The image carousel is
 * the main shared state: onViewCreated and CMD_INIT_ALL_OPS start it, and closing, reset or view
 * destruction stop and clear it.
 */
package com.nk.gateway.core.linkoperations.firmupdate;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.nk.gateway.R;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.custom.FragmentCommInterface;
import com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateCheckBinding;
import com.nk.gateway.util.ui.ImageCarousel;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_PREVIOUS_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_INIT_ALL_OPS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_RESET_STATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_NAME;

public class FirmwareUpdateCheckFragment extends Fragment implements FragmentCommInterface {

    /**
     * The host's command channel. newInstance sets it, and onAttach falls back to the host context
     * when it is still null.
     */
    private ActivityCommInterface commInterface;
    private FragmentLinkoperationsFirmwareUpdateCheckBinding binding;
    /**
     * Holds the running animation, or null when none runs; cancelImageCarousel stops it and clears
     * this field.
     */
    private ImageCarousel imageCarousel;
    /**
     * Kept here so a name sent before the view exists can still be shown once onViewCreated calls
     * setDeviceNameSafe.
     */
    private String deviceName;

    private void setActivityCommInterface(ActivityCommInterface commInterface) {
        this.commInterface = commInterface;
    }

    public static FirmwareUpdateCheckFragment newInstance(ActivityCommInterface aci) {
        FirmwareUpdateCheckFragment result = new FirmwareUpdateCheckFragment();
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
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_linkoperations_firmware_update_check, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // configure heading
        binding.operationProgress.headingText.setText(R.string.checking_for_update);

        // configure close button
        binding.actionButtons.backButton.setVisibility(View.GONE);
        // Stops the animation before asking the host to navigate back, so it does not keep running
        // on the screen being left.
        binding.actionButtons.closeButton.setOnClickListener(v -> cancelFirmSearch());

        binding.operationProgress.bigCenterOverlay.setVisibility(View.VISIBLE);

        // configure device name
        setDeviceNameSafe();
        // Starts here because the carousel draws into centerImageOverlay, which exists only after
        // inflation.
        startSearchAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the carousel together with the view it draws into.
        cancelImageCarousel();
    }

    @Override
    public void execute(String command, Object param) {
        // Commands not listed here are ignored.
        switch (command) {
            case CMD_SET_DEVICE_NAME:
                deviceName = (String) param;
                setDeviceNameSafe();
                break;
            case CMD_RESET_STATE:
                cancelImageCarousel();
                break;
        }
    }

    /**
     * The binding check lets the host send the name before onCreateView; the stored deviceName is
     * applied later by onViewCreated.
     */
    private void setDeviceNameSafe() {
        if (binding != null) {
            binding.operationProgress.bolderHeading.setVisibility(View.VISIBLE);
            binding.operationProgress.bolderHeading.setText(deviceName);
        }
    }

    private void cancelFirmSearch() {
        cancelImageCarousel();
        commInterface.execute(CMD_GO_TO_PREVIOUS_FRAGMENT, null);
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

	/**
	 * Does nothing while the fragment has no activity. It needs binding to be set, so it runs only
	 * after onCreateView. Each call builds a new carousel from the firm_search_images array and
	 * stores it in imageCarousel.
	 */
	private void startSearchAnimation() {
		if (getActivity() != null) {
			TypedArray firmUpdImages;
			firmUpdImages = getActivity().getResources().obtainTypedArray(R.array.firm_search_images);
			imageCarousel = new ImageCarousel(getActivity(), firmUpdImages);
			imageCarousel.start(binding.operationProgress.centerImageOverlay, 0, 250);
		}
	}

    @Override
    public void execute(String command) {
        // CMD_INIT_ALL_OPS restarts the search animation; other commands without a payload are
        // ignored.
        switch (command) {
            case CMD_INIT_ALL_OPS:
                startSearchAnimation();
                break;
        }
    }
}
