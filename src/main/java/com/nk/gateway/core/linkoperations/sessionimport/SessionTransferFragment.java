/*
 * Shows the progress and outcome of importing sessions from a device into one or more selected
 * teams, driven by string commands the host sends through the two execute methods. Setup commands
 * store the device serial, name, type, session total and team list. CMD_SESSION_IMPORT_START and
 * CMD_SESSION_IMPORTED then update the progress text and bar. CMD_SESSIONS_IMPORT_SUCCESS or
 * CMD_NO_SESSIONS_TO_IMPORT replace the progress area with a result screen; on success or failure
 * the counts are also logged to AnalyticsOps. All handlers share the counters and the team list,
 * and CMD_RESET_STATE clears them. Most view changes are posted to the main thread, so these
 * commands may arrive from other threads.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.nk.gateway.R;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.adapters.NkDeviceScanRecord;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.custom.FragmentCommInterface;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.databinding.FragmentLinkoperationsSessionTransferBinding;
import com.nk.gateway.realm.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_FINALIZE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_SPC_LIST_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_NO_SESSIONS_TO_IMPORT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_RESET_STATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SESSIONS_IMPORT_SUCCESS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SESSION_IMPORTED;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SESSION_IMPORT_START;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_NAME;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_TYPE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_SELECTED_TEAM;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_SPC_SERIAL;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_TOTAL_SESSIONS_COUNT;

public class SessionTransferFragment extends Fragment implements FragmentCommInterface {
    /**
     * Total the import expects, set by CMD_SET_TOTAL_SESSIONS_COUNT. It is the divisor for the
     * progress percentage, and comparing it with importedSessions decides between full and partial
     * success.
     */
    private int sessionsToImport;
    /**
     * Incremented once per CMD_SESSION_IMPORTED; if it is still zero when success is reported, the
     * failure screen is shown instead.
     */
    private int importedSessions = 0;
    private int transferPercentage = 0;
    private String spcName;
    private String spcSerial;
    private ActivityCommInterface commInterface;
    private FragmentLinkoperationsSessionTransferBinding binding;
    @Inject
    AnalyticsOps analyticsOps;
    /**
     * Drawable ids stay 0 until CMD_SET_DEVICE_TYPE names a COXBOX or SPC device; CMD_RESET_STATE
     * checks for 0 before restoring the in-progress image.
     */
    private int transferInProgressImageId;
    private int transferSuccessImageId;
    private NkDeviceScanRecord.Type deviceType;
    /**
     * Copied from the list given with CMD_SET_SELECTED_TEAM; onCreateView creates an empty list if
     * none was set yet.
     */
    private List<Team> selectedTeams;
    private int transferPartialImageId;
    private int transferFailImageId;

    public SessionTransferFragment() { }

    private void setActivityCommInterface(ActivityCommInterface commInterface) {
        this.commInterface = commInterface;
    }

    public static SessionTransferFragment newInstance(ActivityCommInterface aci) {
        SessionTransferFragment fragment = new SessionTransferFragment();
        fragment.setActivityCommInterface(aci);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system re-creates was not made by newInstance: it takes its host.
        if (commInterface == null) {
            commInterface = (ActivityCommInterface) context;
        }
    }

    /**
     * Fills analyticsOps from the application's base component; the result and reset handlers call
     * it, so this must run before any import outcome arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getContext().getApplicationContext()).getBaseComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_linkoperations_session_transfer,
                container, false);
        View view = binding.getRoot();
        // Keeps a list already set by CMD_SET_SELECTED_TEAM before the view existed, and gives the
        // name and message helpers a non-null list.
        if (selectedTeams == null) {
            selectedTeams = new ArrayList<>();
        }
        binding.transferProgress.setText("");
        binding.btnGoToWorkoutLog.setOnClickListener(btn -> commInterface.execute(CMD_FINALIZE, null));
        binding.retryButton.setOnClickListener(btn -> commInterface.execute(CMD_GO_TO_SPC_LIST_FRAGMENT, null));
        binding.actionButtons.backButton.setOnClickListener(btnGoBack -> getActivity().onBackPressed());
        // Back stays hidden during the transfer and appears only on a result screen, where the
        // close button is hidden instead; both buttons call onBackPressed.
        binding.actionButtons.backButton.setVisibility(View.INVISIBLE);
        binding.actionButtons.closeButton.setOnClickListener(btnCloseFlow -> getActivity().onBackPressed());
        return view;
    }

    /**
     * The getActivity check skips the update for a detached fragment; the UI work runs on the main
     * thread since the command may come from another thread.
     */
    public void onSessionsImportSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                analyticsOps.sessionImport(sessionsToImport, importedSessions, spcSerial, SessionTransferState.COMPLETED.toString());
                binding.progressContainer.setVisibility(View.GONE);
                // The full success image is shown only when every expected session arrived; for
                // example, 3 imported of 4 shows the partial image.
                binding.image.setImageResource(importedSessions == sessionsToImport ? transferSuccessImageId : transferPartialImageId);
                String importSuccessMessage = getImportSuccessMessage();
                binding.importSuccess.setText(Html.fromHtml(importSuccessMessage));
                binding.importSuccess.setVisibility(View.VISIBLE);
                binding.btnGoToWorkoutLog.setVisibility(View.VISIBLE);
                // Forces the bar to 100 even for a partial import, since the bar otherwise
                // reflects the imported share of the total.
                binding.importProgress.setProgress(100);
                binding.actionButtons.backButton.setVisibility(View.VISIBLE);
                binding.actionButtons.closeButton.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Picks the message by team count and session count. More than one team uses the joined names;
     * a single personal team omits the team name; a single regular team includes it. The singular
     * variants apply when exactly one session was expected. At least one team must be selected, or
     * get(0) throws IndexOutOfBoundsException.
     */
    private String getImportSuccessMessage() {
        if (selectedTeams.size() > 1) {
            String teams = getTeamNamesConcat(selectedTeams);
            return getString(sessionsToImport == 1 ? R.string.import_session_multiple_teams_success_single : R.string.import_session_multiple_teams_success, importedSessions, sessionsToImport, spcName, teams);
        } else {
            Team team = selectedTeams.get(0);
            if (team.isRowerPersonal()) {
                return getString(sessionsToImport == 1 ? R.string.import_session_personal_success_single : R.string.import_session_personal_success, importedSessions, sessionsToImport, spcName);
            }
            return getString(sessionsToImport == 1 ? R.string.import_session_team_success_single : R.string.import_session_team_success, importedSessions, sessionsToImport, spcName, team.getTeamName());
        }
    }

    /**
     * Shows the failure screen with a retry button that sends CMD_GO_TO_SPC_LIST_FRAGMENT, and
     * logs the counts as FAILED.
     */
    public void onSessionImportFail() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                        analyticsOps.sessionImport(sessionsToImport, importedSessions, spcSerial, SessionTransferState.FAILED.toString());
                        binding.progressContainer.setVisibility(View.GONE);
                        binding.image.setImageResource(transferFailImageId);
                        String teamsString = getTeamNamesConcat(selectedTeams);
                        binding.importSuccess.setText(Html.fromHtml(getString(R.string.import_session_fail, spcName, teamsString)));
                        binding.importSuccess.setVisibility(View.VISIBLE);
                        binding.retryButton.setVisibility(View.VISIBLE);
                        binding.note.setVisibility(View.VISIBLE);
                        binding.note.setText(R.string.import_session_fail_sub);
                        binding.actionButtons.backButton.setVisibility(View.VISIBLE);
                        binding.actionButtons.closeButton.setVisibility(View.GONE);
                    }
            );
        }
    }

    /**
     * Returns the number of the session now being transferred, not the number finished. With 1
     * imported of 3 it gives "2 of 3 sessions", and a total of 1 uses the singular word. A total
     * of 0 gives "0 of 0 sessions" whatever importedSessions is.
     */
    public String resolveImportProgressMessage(int importedSessions, int sessionsToImport) {
        String sessionsCountWord = sessionsToImport == 1 ? "session" : "sessions";
        String progressBase = "%d of %d %s";

        int importedSessionsCount = sessionsToImport == 0 ? 0 : importedSessions + 1;
        return String.format(Locale.getDefault(), progressBase, importedSessionsCount, sessionsToImport, sessionsCountWord);
    }

    @Override
    public void execute(String event) {
        switch (event) {
            case CMD_NO_SESSIONS_TO_IMPORT:
                // Posts through a main-looper Handler and shows the success image with a
                // nothing-to-import text, without logging to analytics.
                new Handler(Looper.getMainLooper()).post(() -> {
                    binding.progressContainer.setVisibility(View.GONE);
                    binding.image.setImageResource(transferSuccessImageId);
                    binding.btnGoToWorkoutLog.setVisibility(View.VISIBLE);
                    binding.importSuccess.setText(R.string.import_session_nothing_to_import);
                    binding.importSuccess.setVisibility(View.VISIBLE);
                    binding.actionButtons.backButton.setVisibility(View.VISIBLE);
                    binding.actionButtons.closeButton.setVisibility(View.GONE);
                });
                break;
            case CMD_SESSIONS_IMPORT_SUCCESS:
                // A success report with nothing imported is treated as a failure.
                if (importedSessions == 0) {
                    onSessionImportFail();
                    return;
                }
                onSessionsImportSuccess();
                break;
            case CMD_SESSION_IMPORT_START:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        binding.transferProgress.setText(resolveImportProgressMessage(importedSessions, sessionsToImport));
                    });
                }
                break;
            case CMD_SESSION_IMPORTED:
                // Increments before dividing, then truncates: with a total of 3, the second event
                // gives 2/3*100 = 66.67, shown as 66. sessionsToImport must be set first: with 0
                // the division yields Infinity, which the int cast turns into Integer.MAX_VALUE.
                transferPercentage = (int) ((double) (++importedSessions) / sessionsToImport * 100);
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        binding.importProgress.setProgress(transferPercentage);
                    });
                break;
        }
    }
    @Override
    public void execute(String event, Object value) {
        switch (event) {
            case CMD_RESET_STATE:
                // Logs INTERRUPTED only when the value is Boolean true and a serial is known; a
                // null value skips logging.
                Boolean shouldLogAsInterrupted = (Boolean) value;
                if (shouldLogAsInterrupted != null && shouldLogAsInterrupted && spcSerial != null) {
                    analyticsOps.sessionImport(sessionsToImport, importedSessions, spcSerial, SessionTransferState.INTERRUPTED.toString());
                }
                // Clears the counts, name and teams, but keeps spcSerial, deviceType and the image
                // ids for the next transfer.
                importedSessions = 0;
                sessionsToImport = 0;
                spcName = "";
                if (selectedTeams != null)
                    selectedTeams.clear();
                // State is reset even before the view exists; the view resets below run only once
                // binding is set.
                if (binding == null)
                    return;

                binding.transferProgress.setText("");
                binding.importProgress.setProgress(0);
                binding.btnGoToWorkoutLog.setVisibility(View.INVISIBLE);
                binding.retryButton.setVisibility(View.INVISIBLE);
                binding.progressContainer.setVisibility(View.VISIBLE);
                binding.importSuccess.setVisibility(View.GONE);
                binding.importFrom.setText("");
                binding.note.setVisibility(View.GONE);
                binding.actionButtons.backButton.setVisibility(View.INVISIBLE);
                binding.actionButtons.closeButton.setVisibility(View.VISIBLE);
                // The in-progress image is restored only after a device type has set its id.
                if (getActivity() != null && transferInProgressImageId != 0)
                    binding.image.setImageDrawable(getActivity().getDrawable(transferInProgressImageId));
                break;
            case CMD_SET_SELECTED_TEAM:
                // Copies the list so the clear in CMD_RESET_STATE does not touch the caller's
                // list. The "from" text uses the current spcName, so CMD_SET_DEVICE_NAME should
                // come first.
                selectedTeams = new ArrayList<>((List<Team>) value);
                if (getActivity() != null && binding != null)
                    getActivity().runOnUiThread(() -> {
                        binding.importFrom.setText(getString(R.string.import_sessions_from, spcName, getTeamNamesConcat(selectedTeams)));
                    });
                break;
            case CMD_SET_SPC_SERIAL:
                // A null value leaves the previous serial in place.
                if (value != null)
                    spcSerial = (String) value;
                break;
            case CMD_SET_TOTAL_SESSIONS_COUNT:
                // A null value counts as zero.
                sessionsToImport = value != null ? ((Integer) value) : 0;
                break;
            case CMD_SET_DEVICE_NAME:
                this.spcName = (String) value;
                break;
            case CMD_SET_DEVICE_TYPE:
                this.deviceType = (NkDeviceScanRecord.Type) value;
                // Device types other than COXBOX and SPC leave the image ids unchanged. This
                // branch touches binding and the activity directly, so the command must arrive on
                // the main thread after onCreateView.
                initializeImages(deviceType);
                binding.image.setImageDrawable(getActivity().getDrawable(transferInProgressImageId));
        }
    }

    /**
     * On API 24 and above, maps each team to its name, or to the my_workout_log string for a
     * personal team, and joins them with ", ". For a personal team plus a team named Eights, it
     * gives the workout-log text followed by ", Eights". Below API 24 it returns the fixed text
     * "all selected teams".
     */
    private String getTeamNamesConcat(List<Team> teams) {
        List<String> teamNames;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            teamNames = teams.stream().map(team -> {
                if (team.isRowerPersonal()) {
                    return getString(R.string.my_workout_log);
                }
                return team.getTeamName();
            }).collect(Collectors.toList());

        } else {
            teamNames = new ArrayList<>();
            teamNames.add("all selected teams");
        }
        return String.join(", ", teamNames);
    }

    private void initializeImages(NkDeviceScanRecord.Type deviceType) {
        if (deviceType == NkDeviceScanRecord.Type.COXBOX) {
            transferInProgressImageId = R.drawable.img_session_import_cb;
            transferPartialImageId = R.drawable.img_session_import_partial_cb;
            transferSuccessImageId = R.drawable.img_session_import_ready_cb;
            transferFailImageId = R.drawable.img_session_import_fail_cb;
        } else if (deviceType == NkDeviceScanRecord.Type.SPC) {
            transferInProgressImageId = R.drawable.img_session_import_spc;
            transferPartialImageId = R.drawable.img_session_import_partial_spc;
            transferSuccessImageId =  R.drawable.img_session_import_ready_spc;
            transferFailImageId = R.drawable.img_session_import_fail_spc;
        }
    }

    /**
     * Neither query form answers any event; both return null.
     */
    @Override
    public Object executeForResult(String event) {
        return null;
    }

    @Override
    public Object executeForResult(String event, Object value) {
        return null;
    }

    /**
     * Outcome names passed to AnalyticsOps.sessionImport through toString.
     */
    public enum SessionTransferState {
        COMPLETED, INTERRUPTED, FAILED
    }
}
