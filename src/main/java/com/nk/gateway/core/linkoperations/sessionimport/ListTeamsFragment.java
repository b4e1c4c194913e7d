/*
 * Shows the teams loaded from ApplicationManager in a vertical RecyclerView list and lets the user
 * pick the targets for a session import. The adapter holds the selection. The import button reads
 * that selection and passes it to the host through ActivityCommInterface with
 * CMD_GO_TO_SESSION_TRANSFER_FRAGMENT, or shows a toast when nothing is picked. The comm interface
 * comes from newInstance, or else from the host activity in onAttach. preferencesManager must be
 * injected before onCreate uses it to obtain ApplicationManager.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.adapters.SessionImportTeamsAdapter;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.listeners.OnTeamSelectedListener;
import com.nk.gateway.databinding.FragmentListTeamsBinding;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.ui.ListItemDividerDecoration;

import java.util.List;

import javax.inject.Inject;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_SESSION_TRANSFER_FRAGMENT;

public class ListTeamsFragment extends Fragment implements OnTeamSelectedListener {
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set by newInstance, or taken from the host activity in onAttach when it is still null; the
     * import button sends its command through it.
     */
    private ActivityCommInterface commInterface;
    private ApplicationManager applicationManager;
    /**
     * Built in initTeamsRecycler during onCreateView; the click handler set in onViewCreated reads
     * its current selection, so it exists by the time the button can be tapped.
     */
    private SessionImportTeamsAdapter teamsAdapter;
    private List<Team> teamsList;
    private RecyclerView teamsRecyclerView;
    private FragmentListTeamsBinding binding;

    /**
     * Package-private so ListTeamsFragment_MembersInjector in the same package can assign it;
     * onCreate passes it to ApplicationManager.get.
     */
    @Inject
    SharedPreferencesManager preferencesManager;
    /**
     * Mandatory Constructor.
     * <p>
     * Android will sometimes destroy fragments in the background.
     * <p>
     * When this happens, it needs to re-create it using the original fragment arguments.
     */
    public ListTeamsFragment() { /* Required empty public constructor */ }

    private void setActivityCommInterface(ActivityCommInterface commInterface) {
        this.commInterface = commInterface;
    }

    /**
     * The arguments bundle stays empty. The comm interface is held only in a field, not in the
     * arguments; a fragment the system re-creates takes its host activity in onAttach.
     */
    public static ListTeamsFragment newInstance(ActivityCommInterface aci) {
        ListTeamsFragment fragment = new ListTeamsFragment();
        fragment.setActivityCommInterface(aci);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs preferencesManager injected already; onCreateView then uses applicationManager to
        // load the team data.
        applicationManager = ApplicationManager.get(getActivity().getApplication(), preferencesManager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps an interface passed to newInstance; otherwise the host activity must implement
        // ActivityCommInterface or the cast throws ClassCastException.
        if (commInterface == null) {
            commInterface = (ActivityCommInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list_teams,
                container, false);
        teamsList = applicationManager.getTeamData();
        View view = binding.getRoot();
        initTeamsRecycler(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.buttonImport.setOnClickListener(buttonImport -> {
            // The selection is read from the adapter at tap time, so the value passed on is the
            // adapter's state when the button is pressed, not anything gathered by onTeamSelected.
            if (teamsAdapter.getSelected().isEmpty()) {
                Toast.makeText(getContext(), "Select team to import to", Toast.LENGTH_SHORT).show();
            } else {
                commInterface.execute(CMD_GO_TO_SESSION_TRANSFER_FRAGMENT, teamsAdapter.getSelected());
            }
        });
    }

    @Override
    public void onTeamSelected(Team team) {
        // Only logs the tapped team; the selection itself lives in the adapter.
        Log.d("Session Import", "Selected team: " + team.getTeamName());
    }

    private void initTeamsRecycler(View view) {
        teamsRecyclerView = view.findViewById(R.id.recyclerView_team_list);
        // Tells RecyclerView that adapter changes do not resize the list view itself, so it can
        // skip a full relayout.
        teamsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        teamsRecyclerView.setLayoutManager(layoutManager);
        teamsList = applicationManager.getTeamData();
        // The fragment passes itself as the OnTeamSelectedListener, so taps on rows reach
        // onTeamSelected.
        teamsAdapter = new SessionImportTeamsAdapter(teamsList, this);
        teamsRecyclerView.setAdapter(teamsAdapter);

        teamsRecyclerView.addItemDecoration(new ListItemDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.line_divider_white));
    }
}
