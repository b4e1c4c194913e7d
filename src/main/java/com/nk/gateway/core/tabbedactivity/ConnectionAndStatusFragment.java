/*
 * Screen that shows the Bluetooth connection, data sharing choice, streaming switch and boat
 * identifier, or only a not-available view for guests. onCreate injects dependencies and resolves
 * ApplicationManager; onCreateView inflates the binding, subscribes to shared preference changes,
 * wires the listeners and fills every view from ApplicationManager, and onDestroyView
 * unsubscribes. Preference changes for device connection, private sharing and streaming status
 * refresh the matching views, while deviceConnected from the activity updates the Bluetooth icon
 * and label only while the fragment is resumed. Turning streaming on needs an acknowledged privacy
 * policy; otherwise a consent dialog posts consent to the server and, on success, saves it and
 * turns the switch on.
 */
package com.nk.gateway.core.tabbedactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.SharedPreferencesChangeManager;
import com.nk.gateway.core.custom.InternetConnectionStateSubscriber;
import com.nk.gateway.core.pair.PairActivity;
import com.nk.gateway.data.pojo.PrivacyPolicyPojo;
import com.nk.gateway.databinding.FragmentConnectionAndStatusBinding;
import com.nk.gateway.global.PreferencesConstants;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.DataConsentReqBody;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.StringUtils;
import com.nk.gateway.util.ui.AlertDialogFactory;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ConnectionAndStatusFragment extends BottomBarFragment implements MainTabbedActivity.ActionListener, InternetConnectionStateSubscriber,
        SharedPreferencesChangeManager.SharedPreferenceChangeListener {

    public static final String TAG = "ConnectionAndStatusFragment";

    @Inject
    SharedPreferencesManager preferencesManager;
    @Inject
    NetworkConnectionStateMonitor networkMonitor;
    @Inject
    SocketIoClient socket;
    @Inject
    IoEmitter emitter;
    @Inject
    protected RetrofitInterface retrofit;

    /**
     * Set in onCreate rather than injected, so every view method here assumes onCreate has already
     * run.
     */
    ApplicationManager applicationManager;
    private FragmentConnectionAndStatusBinding binding;

    /**
     * Kept in the field for the instance built by newInstance and re-read from the arguments in
     * onCreate.
     */
    private boolean isGuest;
    private static final String ARG_IS_GUEST = "argumentIsGuest";

    /**
     * isGuest is also kept in the arguments Bundle, so a fragment the system recreates restores
     * it in onCreate along with the title.
     */
    public static ConnectionAndStatusFragment newInstance(String title, boolean isGuest) {
        ConnectionAndStatusFragment fragment = new ConnectionAndStatusFragment();
        fragment.isGuest = isGuest;
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_IS_GUEST, isGuest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's inject call passes this as a BottomBarFragment; the call below passes it as
        // a ConnectionAndStatusFragment, the type whose @Inject fields
        // ConnectionAndStatusFragment_MembersInjector fills.
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getActivity().getApplicationContext()).getBaseComponent().inject(this);

        // Needs preferencesManager, so it has to follow the inject call above.
        applicationManager = ApplicationManager.get(getActivity().getApplication(), preferencesManager);
        if (getArguments() != null) {
            // The current field value is the fallback when the key is absent.
            isGuest = getArguments().getBoolean(ARG_IS_GUEST, isGuest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connection_and_status, container, false);
        // Paired with the unsubscribe in onDestroyView, so preference callbacks that touch binding
        // arrive only while the view exists.
        SharedPreferencesChangeManager.getInstance().subscribe(this);
        View rootView = binding.getRoot();

        // Only hides the content; the listeners below are still attached for guests.
        checkIfGuest();

        setEditBoatIdentifierListeners();
        setStreamingDataSwitchChangeListener();

        setDataAvailabilityTitle();
        setDataAvailabilitySubtitle();
        fillStreamingStatusSubtitle();
        setDataStreamingSwitchState();
        fillBoatIdentifier();
        // The boat identifier can be edited only while no device is connected;
        // onSharedPreferenceChanged keeps this in step on DEVICE_CONNECT.
        binding.editTextBoatId.setEnabled(!applicationManager.hasConnectedDevice());

        if (!networkMonitor.isConnected()) {
            internetConnectionChanged(NetworkConnectionStateMonitor.NETWORK_STATE_DISCONNECTED);
        }

        binding.buttonPair.setOnClickListener( view -> {
            // Pairing needs a boat name, so an empty one shows an info dialog instead of opening
            // PairActivity.
            if (!StringUtils.hasText(applicationManager.getBoatName())) {

                AlertDialogFactory.showInfoDialog(view.getContext(), R.string.dialog_no_boat_identifier_on_pair);
            } else {
                // Hides the soft keyboard before PairActivity opens.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
                startActivity(new Intent(getActivity(), PairActivity.class));
            }
        });
        binding.constraintLayoutDataSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data availability tab opens only when isPrivateStreamingAllowed is true;
                // otherwise the tap does nothing.
                if (isPrivateStreamingAllowed()) {
                    MainTabbedActivity activity = ((MainTabbedActivity) getActivity());

                    activity.switchFragment(MainTabbedActivity.BottomBarFragmentAdapter.DATA_AVAILABILITY_POSITION, DataAvailabilityFragment.TAG);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedPreferencesChangeManager.getInstance().unsubscribe(this);
    }

    /**
     * False for no team data, an empty list, or a single team that is rower-personal; otherwise
     * the result is the negation of the subscription lapse. For example, two teams with one
     * personal team and an active subscription give true.
     */
    private boolean isPrivateStreamingAllowed() {
        List<Team> teams = applicationManager.getTeamData();

        if (teams == null || teams.isEmpty() || (teams.size() == 1 && teams.get(0).isRowerPersonal())) {
            return false;
        }

        return !applicationManager.isSubscriptionLapsed();
    }

    private void checkIfGuest() {

        if (isGuest) {
            binding.scrollViewContainer.setVisibility(View.GONE);
            binding.textViewNotAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the Bluetooth and data availability views because deviceConnected skips
        // updates while the fragment is not resumed.
        setBluetoothConnectionState();
        setBtStatusIcon(applicationManager.getConnectedDeviceState());
        setDataAvailabilityTitle();
        setDataAvailabilitySubtitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void deviceConnected(GattServer.DeviceConnectionState deviceState) {
        // Events that arrive while not resumed are dropped here and picked up by onResume instead.
        if (isResumed()) {
            setBtStatusIcon(deviceState);
            prepareConnectedStateLabel(deviceState);
        }
    }

    private void setBluetoothConnectionState() {
        GattServer.DeviceConnectionState state = applicationManager.getConnectedDeviceState();
        prepareConnectedStateLabel(state);
    }

    /**
     * The label starts as the state's toString text; for CONNECTED it gets " to NK, SN: " plus the
     * device serial appended, and the data availability state is emitted each time.
     */
    private void prepareConnectedStateLabel(GattServer.DeviceConnectionState state) {

        String label = state.toString();

        if (state.equals(GattServer.DeviceConnectionState.CONNECTED)) {
            label = label + " to NK, SN: " + applicationManager.getConnectedDeviceSerial();

            Log.d("TEST", "ConnectionAndStatusFragment - prepareConnectedStateLabel() - emitDataAvailabilityState()");
            emitter.emitDataAvailabilityState();
        }

        // The emit above still happens when there is no view yet; only the text update is skipped.
        if (binding != null)
            binding.textViewBtSubtitle.setText(label);
    }

    private void fillBoatIdentifier() {
        String boatIdentifier = applicationManager.getBoatName();

        // A null boat name leaves the field as the layout set it.
        if (boatIdentifier != null) {
            binding.editTextBoatId.setText(boatIdentifier);
        }
    }

    private void setStreamingDataSwitchChangeListener() {

        // Turning on without an acknowledged policy calls setChecked(false), which re-enters this
        // listener with false and so stores streaming off and shows the inactive icon before the
        // dialog appears. setDataStreamingSwitchState runs after this listener is attached, so its
        // setChecked can reach this listener too.
        binding.switchStreamingStatus.setOnCheckedChangeListener(((currentSwitch, checked) -> {
            if (checked && !applicationManager.getPrivacyPolicyResponse(applicationManager.getLoggedUserId()).isHasAcknowledged()) {
                binding.switchStreamingStatus.setChecked(false);
                showDataConsentDialog();
            } else {
                applicationManager.setDataStreamingState(checked);
                switchStreamingIcon(checked);
                fillStreamingStatusSubtitle();
            }
        }));

        // Tapping the row toggles the switch only after acknowledgement, so the switch listener
        // above does the saving.
        binding.constraintLayoutStreaming.setOnClickListener(view -> {
            if (!applicationManager.getPrivacyPolicyResponse(applicationManager.getLoggedUserId()).isHasAcknowledged()) {
                showDataConsentDialog();
            } else {
                binding.switchStreamingStatus.setChecked(!binding.switchStreamingStatus.isChecked());
            }
        });
    }

    private void showDataConsentDialog() {
        AlertDialogFactory.showDataConsentDialog(getActivity(),
                new AlertDialogFactory.DialogClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        String message = getString(R.string.privacy_policy_consent_message);

                        // Consent of type "SENSITIVE_DATA_CONSENT", granted, with the localized
                        // consent text as message.
                        DataConsentReqBody consentReqBody = new DataConsentReqBody(
                                "SENSITIVE_DATA_CONSENT",
                                true,
                                message);

                        // Runs asynchronously with the user's bearer token; nothing changes
                        // locally until the response arrives.
                        retrofit.updateUserConsent(applicationManager.getBearerAuthenticationToken(), consentReqBody).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only a successful response saves the acknowledgement and ticks
                                // the switch, which re-enters the switch listener, now sees the
                                // policy acknowledged and stores streaming on; other codes and
                                // failures only log, leaving the switch off.
                                if (response.isSuccessful()) {
                                    applicationManager.savePrivacyPolicyResponse(new PrivacyPolicyPojo(applicationManager.getLoggedUserId(), true, true));
                                    // On the main thread: Retrofit answers there only on Android's own runtime
                                    binding.switchStreamingStatus.post(() -> binding.switchStreamingStatus.setChecked(true));
                                } else {
                                    Timber.e("Privacy policy ACCEPT POST failed with code: %d", response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable exception) {
                                Timber.e("Privacy policy ACCEPT POST failed with exception: %s", exception.getMessage());

                            }
                        });
                    }

                    // Declining leaves the switch off and streaming unchanged.
                    @Override
                    public void onNegativeClicked() {

                    }
                });

    }

    private void fillStreamingStatusSubtitle() {

    }

    /**
     * The catch covers getActivity() returning null when the fragment has no activity; the icon
     * then stays as it was.
     */
    private void switchStreamingIcon(boolean switchState) {

        try {

            if (switchState) {
                binding.imageViewStreaming.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_streaming_active));
            } else {
                binding.imageViewStreaming.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_streaming_inactive));
            }
        } catch (NullPointerException nullPointerException) {
            Timber.tag(TAG).i("Can not get parent activity to set drawable");
        }
    }

    private void setBtStatusIcon(GattServer.DeviceConnectionState deviceState) {

        try {
            // A connected device shows the active icon and hides the pair button; any other state
            // shows the inactive icon and the button.
            if (deviceState.equals(GattServer.DeviceConnectionState.CONNECTED)) {

                binding.imageViewBtTitle.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_bluetooth_active));
                binding.buttonPair.setVisibility(View.GONE);
            } else {
                binding.imageViewBtTitle.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_bluetooth_inactive));
                binding.buttonPair.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException nullPointerException) {
            Timber.tag(TAG).i("Can not get parent activity to set drawable");
        }
    }

    /**
     * Public sharing hides the subtitle; private sharing shows the private team's name, or empty
     * text when there is none.
     */
    private void setDataAvailabilitySubtitle() {
        Team privateTeam = applicationManager.getTeamForPrivateStreaming();

        if (applicationManager.isPublicDataSharing()) {
            binding.textViewDataSharingSubtitle.setVisibility(View.GONE);
        } else {
            binding.textViewDataSharingSubtitle.setVisibility(View.VISIBLE);
            binding.textViewDataSharingSubtitle.setText(privateTeam != null ? privateTeam.getTeamName(): "");
        }
    }

    private void setDataAvailabilityTitle() {

        if (applicationManager.isPublicDataSharing()) {

            binding.textViewDataSharingTitle.setText(getString(R.string.data_availability_public_label));
        } else {

            binding.textViewDataSharingTitle.setText(getString(R.string.data_availability_private_label));
        }

    }

    private void setDataStreamingSwitchState() {
        // The switch is on only when the policy is acknowledged and the stored streaming state is
        // on.
        boolean dataStreamingState = applicationManager.getPrivacyPolicyResponse(applicationManager.getLoggedUserId()).isHasAcknowledged() &&
                                            applicationManager.getDataStreamingState();

        binding.switchStreamingStatus.setChecked(dataStreamingState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setEditBoatIdentifierListeners() {

        binding.editTextBoatId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saved on every edit after trimming, so "  Boat1 " is stored as "Boat1", and
                // blank text clears the stored name.
                String boatIdentifier = editable.toString().trim();

                if (StringUtils.hasText(boatIdentifier)) {
                    applicationManager.setBoatName(boatIdentifier);
                } else {
                    applicationManager.clearBoatName();
                }
            }
        });

        binding.editTextBoatId.setOnFocusChangeListener(((v, hasFocus) -> {

            // Checked only when the field loses focus; the hint appearance is reset first.
            if (!hasFocus) {
                binding.editTextLayoutBoatIdentifier.setHintTextAppearance(R.style.TextInputLayout);

                String id = binding.editTextBoatId.getText().toString();
                // Field left empty while the boat name is still the default derived from the application id
                if (org.apache.commons.lang3.StringUtils.isEmpty(id) && applicationManager.getApplicationId().split("-")[0].equals(applicationManager.getBoatName())) {
                    // Dismissing the dialog writes the stored boat name back into the field.
                    AlertDialogFactory.showInfoDialog(getActivity(), R.string.dialog_empty_boat_identifier, dialog -> {
                        binding.editTextBoatId.setText(applicationManager.getBoatName());
                    });
                }
            }

        }));

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Keeps the boat identifier field editable only while no device is connected.
        if (key.equals(PreferencesConstants.DEVICE_CONNECT)) {

            if (applicationManager.hasConnectedDevice()) {
                binding.editTextBoatId.setEnabled(false);
            } else {
                binding.editTextBoatId.setEnabled(true);
            }
        } else if (key.equals(PreferencesConstants.DATA_SHARING_STATUS_PRIVACY)) {

            // Guards these refreshes in case the callback comes before onCreate has set
            // applicationManager.
            if (applicationManager != null) {
                setDataAvailabilityTitle();
                setDataAvailabilitySubtitle();
            }
        } else if (key.equals(PreferencesConstants.DATA_STREAMING_STATUS)) {

            // Re-applies the acknowledgement and streaming check, which can fire the switch
            // listener.
            setDataStreamingSwitchState();
        }
    }

    @Override
    public void internetConnectionChanged(String state) {
    }

    /**
     * Identifies this fragment to SharedPreferencesChangeManager and MainTabbedActivity.
     */
    @Override
    public String getListenerTag() {
        return TAG;
    }
}
