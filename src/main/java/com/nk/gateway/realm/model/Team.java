/*
 * Holds one team membership of a user as a Realm row, with its list of role strings and an
 * activated-admin flag. getTeamName checks isRowerPersonal and, for such a team, returns a fixed
 * label instead of the stored name.
 */
package com.nk.gateway.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmField;

import java.io.Serializable;

public class Team extends RealmObject implements Serializable {

	private static final String PERSONAL_TEAM_NAME = "Athlete (Personal)";

	@Ignore
	private static final String ROLE_TEAM_ADMIN = "ROLE_TEAM_ADMIN";

	@Ignore
	private static final String ROLE_ATHLETE = "ROLE_ATHLETE";

	@RealmField(name = "id")
	private Long teamId;

	@Expose
	@RealmField(name = "name")
	private String teamName;

	@Expose
	private String logoUrl;

	@Expose
	@RealmField(name = "roles")
	private RealmList<String> roles;

	@Expose
	@RealmField(name = "user_id")
	private Long userId;

	@Expose
	@RealmField(name = "activated_admin")
	private Boolean activatedAdmin;

	@SuppressWarnings("unused")
	public Team() {
		// Both constructors start roles as an empty list, so isRowerPersonal can call contains on
		// it; after setRoles(null) that call throws NullPointerException.
		roles = new RealmList<>();
	}

	public Team(String logoUrl, Long teamId, String teamName, Long userId, Boolean activatedAdmin) {
		this.roles = new RealmList<>();
		this.logoUrl = logoUrl;
		this.teamId = teamId;
		this.teamName = teamName;
		this.userId = userId;
		this.activatedAdmin = activatedAdmin;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTeamName() {

		// Example: roles [ROLE_TEAM_ADMIN] with activatedAdmin null returns "Athlete (Personal)"
		// whatever teamName holds, while the same roles with activatedAdmin true return the stored
		// teamName.
		if (isRowerPersonal()) {
			return PERSONAL_TEAM_NAME;
		} else {
			return teamName;
		}
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public RealmList<String> getRoles() {
		return roles;
	}

	public void setRoles(RealmList<String> roles) {
		this.roles = roles;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Boolean getActivatedAdmin() {
		return activatedAdmin;
	}

	public void setActivatedAdmin(Boolean activatedAdmin) {
		this.activatedAdmin = activatedAdmin;
	}

	/**
	 * True when ROLE_TEAM_ADMIN is present but admin is not activated. activatedAdmin is read only
	 * when that role is present, and a null value counts as not activated.
	 */
	public boolean isRowerPersonal() {
		return getRoles().contains(ROLE_TEAM_ADMIN) && !Boolean.TRUE.equals(getActivatedAdmin());
	}

	@Override
	public String toString() {
		// Reads the field directly rather than calling getTeamName, so it prints the stored name
		// even for a personal team.
		return "{ teamName='" + teamName + '}';
	}

}
