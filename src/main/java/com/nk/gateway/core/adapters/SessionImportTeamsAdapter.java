/*
 * Shows a checkable list of teams and keeps the checked rows as a set of positions, not as team
 * objects. A click flips the position in the set and asks for that row to be rebound.
 * onBindViewHolder reads the set to draw the checkbox, and getSelected maps positions back to
 * teams in index order. The listener hears only about newly checked teams; unchecking is silent.
 */
package com.nk.gateway.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nk.gateway.R;
import com.nk.gateway.core.listeners.OnTeamSelectedListener;
import com.nk.gateway.realm.model.Team;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The teams sessions can be imported to, any number of them chosen at once: a tap on a row checks
 * or unchecks it. Checking a team tells the listener.
 */
public class SessionImportTeamsAdapter extends RecyclerView.Adapter<SessionImportTeamsAdapter.ViewHolder> {

    private final List<Team> teams;
    private final OnTeamSelectedListener listener;
    /**
     * Keyed by index, so each entry means whichever team sits at that position in the list.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView teamName;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.item_session_import_team_name);
            checkBox = itemView.findViewById(R.id.item_session_import_team_check);
        }
    }

    /** A null list shows no teams. */
    public SessionImportTeamsAdapter(List<Team> teams, OnTeamSelectedListener listener) {
        this.teams = teams != null ? teams : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_session_import_team, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read when the click happens, because the holder may since have been
        // rebound to another row. NO_POSITION, for a row that is not bound, is ignored.
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                toggle(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.teamName.setText(teams.get(position).getTeamName());
        // Set on every bind so that a recycled checkbox does not keep its previous row's state.
        holder.checkBox.setChecked(selectedPositions.contains(position));
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    private void toggle(int position) {
        // A set removal that succeeds means the row was checked, so it is only unchecked. For
        // example, two taps on row 2: the first adds 2 and reports teams.get(2), and the second
        // removes 2 without calling the listener.
        if (selectedPositions.remove(position)) {
            notifyItemChanged(position);
            return;
        }
        selectedPositions.add(position);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onTeamSelected(teams.get(position));
        }
    }

    /** The checked teams, in list order. */
    public List<Team> getSelected() {
        List<Team> selected = new ArrayList<>();
        // Walking the list rather than the hash set keeps the teams in list order and skips stored
        // positions at or beyond the current size.
        for (int i = 0; i < teams.size(); i++) {
            if (selectedPositions.contains(i)) {
                selected.add(teams.get(i));
            }
        }
        return selected;
    }
}
