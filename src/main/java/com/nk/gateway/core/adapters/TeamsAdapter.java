package com.nk.gateway.core.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nk.gateway.R;
import com.nk.gateway.core.async.DownloadImageAsyncTask;
import com.nk.gateway.core.listeners.OnImageDownloadedListener;
import com.nk.gateway.core.listeners.OnTeamSelectedListener;
import com.nk.gateway.core.managers.TeamIconManager;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The teams private streaming can go to, one of them chosen: a tap on a row chooses that team and
 * tells the listener. Each row shows the team's logo once downloaded; logos are kept in the
 * shared team icon cache.
 */
public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.ViewHolder> implements OnImageDownloadedListener {

    private final List<Team> teams = new ArrayList<>();
    private final OnTeamSelectedListener listener;
    private final Set<Long> logoDownloads = new HashSet<>();
    private long selectedTeamId;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView teamLogo;
        final TextView teamName;
        final RadioButton choice;

        ViewHolder(View itemView) {
            super(itemView);
            teamLogo = itemView.findViewById(R.id.item_team_logo);
            teamName = itemView.findViewById(R.id.item_team_name);
            choice = itemView.findViewById(R.id.item_team_choice);
        }
    }

    /**
     * @param teams          the teams; null shows none
     * @param selectedTeamId the id of the chosen team, or 0 when none is chosen
     * @param listener       told of the team the user chooses
     */
    public TeamsAdapter(List<Team> teams, long selectedTeamId, OnTeamSelectedListener listener) {
        this.listener = listener;
        updateItems(teams, selectedTeamId);
    }

    /**
     * Replaces the teams and the chosen one; the caller notifies the change.
     */
    public void updateItems(List<Team> teams, long selectedTeamId) {
        this.teams.clear();
        if (teams != null) {
            this.teams.addAll(teams);
        }
        this.selectedTeamId = selectedTeamId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team_single_choice, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                choose(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Team team = teams.get(position);
        holder.teamName.setText(team.getTeamName());
        holder.choice.setChecked(isChosen(team));
        bindLogo(holder.teamLogo, team);
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void onImageDownloaded(Bitmap newImage, Long teamId) {
        logoDownloads.remove(teamId);
        if (newImage == null || teamId == null) {
            return;
        }
        TeamIconManager.getTeamIconCache().put(teamId, newImage);
        for (int i = 0; i < teams.size(); i++) {
            if (teamId.equals(teams.get(i).getTeamId())) {
                notifyItemChanged(i);
            }
        }
    }

    private boolean isChosen(Team team) {
        return team.getTeamId() != null && team.getTeamId() == selectedTeamId;
    }

    private void choose(int position) {
        Team team = teams.get(position);
        if (team.getTeamId() == null || isChosen(team)) {
            return;
        }
        int previous = indexOf(selectedTeamId);
        selectedTeamId = team.getTeamId();
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onTeamSelected(team);
        }
    }

    private int indexOf(long teamId) {
        for (int i = 0; i < teams.size(); i++) {
            Long id = teams.get(i).getTeamId();
            if (id != null && id == teamId) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Shows the cached logo, and starts its download when it is not cached yet. A team without a
     * logo address shows none.
     */
    private void bindLogo(ImageView logoView, Team team) {
        Long teamId = team.getTeamId();
        if (teamId == null || !StringUtils.hasText(team.getLogoUrl())) {
            logoView.setImageDrawable(null);
            logoView.setVisibility(View.GONE);
            return;
        }
        logoView.setVisibility(View.VISIBLE);
        Bitmap logo = TeamIconManager.getTeamIconCache().get(teamId);
        logoView.setImageBitmap(logo);
        if (logo == null && logoDownloads.add(teamId)) {
            new DownloadImageAsyncTask(this, teamId).execute(team.getLogoUrl());
        }
    }
}
