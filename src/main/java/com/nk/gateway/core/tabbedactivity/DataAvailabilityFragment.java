/*
 * Shows whether collected data is shared publicly or privately, lets the user flip that setting,
 * and lists the teams that private streaming can target. onCreate injects the dependencies, builds
 * the ApplicationManager from them and subscribes to preference changes until onDestroy. The view
 * setup then reads the stored team list and the sharing flag from that manager. Each user action
 * or team-data change first writes through applicationManager and then calls
 * emitter.emitDataAvailabilityState. onCreate must run before onCreateView, because
 * initTeamsRecycler already uses applicationManager.
 */
package com.nk.gateway.core.tabbedactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.SharedPreferencesChangeManager;
import com.nk.gateway.core.adapters.TeamsAdapter;
import com.nk.gateway.core.listeners.OnTeamSelectedListener;
import com.nk.gateway.databinding.FragmentDataAvailabilityBinding;
import com.nk.gateway.global.PreferencesConstants;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DataAvailabilityFragment extends BottomBarFragment implements OnTeamSelectedListener, SharedPreferencesChangeManager.SharedPreferenceChangeListener {
    public static final String TAG = "DataAvailabilityFragment";
    private static final String CAN_SWITCH_PRIVACY_ARGUMENT = TAG + "_CAN_SWITCH_PRIVACY_ARGUMENT";
    public static final String KEY_REQ_PAYLOAD_STREAMING_MODE = "streamingMode";
    public static final String KEY_REQ_PAYLOAD_TEAM_ID = "streamingTeamId";

    public static final String STREAMING_MODE_PUBLIC = "public";
    public static final String STREAMING_MODE_PRIVATE = "private";
    /**
     * Filled from applicationManager.getTeamData() when the view is built; later TEAMS_DATA
     * changes pass the new list straight to the adapter and leave this field as it was.
     */
    List<Team> teamList = new ArrayList<>();

    /**
     * Null until the component injects it in onCreate; applicationManager is built from it right
     * after.
     */
    @Inject
    SharedPreferencesManager preferencesManager;

    @Inject
    IoEmitter emitter;

    private FragmentDataAvailabilityBinding binding;

    /**
     * Built in onCreate from the injected preferences manager, so it is usable from onCreateView
     * onward.
     */
    private ApplicationManager applicationManager;

    private RecyclerView teamsRecyclerView;
    /**
     * Stays null when no private-streaming team is stored at view creation;
     * onSharedPreferenceChanged then creates it on the next TEAMS_DATA change.
     */
    private RecyclerView.Adapter teamsAdapter;
    private RecyclerView.LayoutManager layoutManager;


    public static DataAvailabilityFragment newInstance() {
        return new DataAvailabilityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getActivity().getApplicationContext()).getBaseComponent().inject(this);
        applicationManager = ApplicationManager.get(getActivity().getApplication(), preferencesManager);
        // From here until the unsubscribe in onDestroy, every preference change reaches
        // onSharedPreferenceChanged.
        SharedPreferencesChangeManager.getInstance().subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_data_availability, container, false);
        View view = binding.getRoot();
        initTeamsRecycler(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Syncs the switch and title with the stored flag before the click listener is attached,
        // so the first tap flips the real stored state.
        setDataAvailabilitySwitchState();

        // The cast assumes the host activity is MainTabbedActivity; back goes to the stream tab
        // with ConnectionAndStatusFragment.
        binding.backButton.setOnClickListener(backView -> ((MainTabbedActivity) getActivity()).switchFragment(MainTabbedActivity.BottomBarFragmentAdapter.STREAM_TAB_POSITION,
                ConnectionAndStatusFragment.TAG));

        // The switch only mirrors the state; the whole row toggles it
        binding.switchDataPrivacyStatus.setClickable(false);
        // The whole row toggles the mirrored switch. Example: checked (public) becomes unchecked,
        // setPrivateDataSharing is stored, the state is emitted, and the texts read private and
        // not public.
        binding.constraintLayoutStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.switchDataPrivacyStatus.isChecked()) {
                    binding.switchDataPrivacyStatus.setChecked(false);
                    applicationManager.setPrivateDataSharing();
                } else {
                    binding.switchDataPrivacyStatus.setChecked(true);
                    applicationManager.setPublicDataSharing();
                }
                // Called after the new sharing mode has been stored through applicationManager.
                emitter.emitDataAvailabilityState();
                // The texts are chosen from the switch after it has flipped, so they show the new
                // mode.
                binding.textViewDataPrivacyTitle.setText(
                        binding.switchDataPrivacyStatus.isChecked() ? R.string.data_sharing_option_public : R.string.data_sharing_option_private
                );
                binding.textViewDataPrivacyDescription.setText(
                        binding.switchDataPrivacyStatus.isChecked() ? R.string.data_is_public : R.string.data_is_not_public
                );
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in onCreate, so the change manager no longer calls back into
        // this fragment.
        SharedPreferencesChangeManager.getInstance().unsubscribe(this);
    }

    @Override
    public void onTeamSelected(Team team) {
        Log.d("TEST", "Team selected NAME: " + team.getTeamName());
        // The team is stored before the emit, the same order the privacy toggle uses.
        applicationManager.setTeamForPrivateStreaming(team);
        emitter.emitDataAvailabilityState();
    }

    private void initTeamsRecycler(View view) {
        teamsRecyclerView = view.findViewById(R.id.recyclerView_teamsList);
        teamsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        teamsRecyclerView.setLayoutManager(layoutManager);
        // Read before the adapter check, so the list is loaded even when no adapter is created.
        teamList = applicationManager.getTeamData();

        Team currentTeam = applicationManager.getTeamForPrivateStreaming();
        // Without a stored team the recycler gets no adapter here, so the list stays empty until
        // team data changes.
        if (currentTeam != null) {
            teamsAdapter = new TeamsAdapter(teamList, currentTeam.getTeamId(), this);
            teamsRecyclerView.setAdapter(teamsAdapter);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the TEAMS_DATA key is handled; every other preference change is ignored.
        if (key.equals(PreferencesConstants.TEAMS_DATA)) {
            Log.d("TEST", "DataAvailFragment - TEAM DATA CHANGED");
            List<Team> teams = applicationManager.getTeamData();
            Team currentTeam = applicationManager.getTeamForPrivateStreaming();

            if (teams != null) {
                if (teamsAdapter == null) {
                    // 0 is passed as the selected team id when no private-streaming team is
                    // stored.
                    teamsAdapter = new TeamsAdapter(teams, currentTeam != null ? currentTeam.getTeamId() : 0, this);
                    teamsRecyclerView.setAdapter(teamsAdapter);
                } else {
                    ((TeamsAdapter) teamsAdapter).updateItems(teams, currentTeam != null ? currentTeam.getTeamId() : 0);
                    teamsAdapter.notifyDataSetChanged();
                }
                // Emits only when a team list was loaded. The switch state below is refreshed even
                // when teams is null.
                emitter.emitDataAvailabilityState();
            }
            setDataAvailabilitySwitchState();
        }
    }

    @Override
    public String getListenerTag() {
        return TAG;
    }

    /**
     * Updates only the title and the switch from the stored flag; the description text is set only
     * by the row click.
     */
    private void setDataAvailabilitySwitchState() {
        boolean isPublic = applicationManager.isPublicDataSharing();
        binding.textViewDataPrivacyTitle.setText(isPublic ? R.string.data_sharing_option_public : R.string.data_sharing_option_private);
        binding.switchDataPrivacyStatus.setChecked(isPublic);
    }
}
