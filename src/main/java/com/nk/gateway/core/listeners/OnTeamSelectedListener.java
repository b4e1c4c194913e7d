/*
 * Callback invoked with the Team that was chosen.
 */
package com.nk.gateway.core.listeners;

import com.nk.gateway.realm.model.Team;

public interface OnTeamSelectedListener {
  void onTeamSelected(Team team);
}
