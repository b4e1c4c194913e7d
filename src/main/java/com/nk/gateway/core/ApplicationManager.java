/*
 * Keeps the gateway app's persistent session and settings state behind one shared object. Almost
 * every method reads, writes or clears a single key through the injected SharedPreferencesManager,
 * while login and logout also update the User records in the default Realm. Team lists, the
 * selected team and privacy-policy responses are stored as Gson JSON strings and parsed again on
 * each read, so callers get fresh objects and must write them back to persist a change. logOutUser
 * resets most of these keys in one pass, and the static instance set on construction backs the
 * Auth helpers.
 */
package com.nk.gateway.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.data.pojo.PrivacyPolicyPojo;
import com.nk.gateway.data.sessionimport.ConnectedDeviceInfo;
import com.nk.gateway.global.PreferencesConstants;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.realm.model.User;
import com.nk.gateway.util.AuthUtil;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.StringUtils;

import io.realm.Realm;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

import static com.nk.gateway.global.PreferencesConstants.*;

public class ApplicationManager {

    private final static String TAG = "ApplicationManager";

    /**
     * Set by every constructor call, not only by get, so the most recently built manager is the
     * one that get and Auth use.
     */
    private static ApplicationManager instance;
    private Application application;
    private SharedPreferencesManager sharedPreferencesManager;

    /**
     * Fallbacks passed to getBooleanPreference for keys with no stored value; streaming counts as
     * on until it is turned off.
     */
    private static boolean PASSED_TUTORIAL_DEFAULT_VALUE = false;
    private static boolean HAS_ACCEPTED_TERMS_DEFAULT_VALUE = false;
    private static boolean STREAMING_STATE_DEFAULT_VALUE = true;
    private static boolean CONNECTED_TO_BACK_END_DEFAULT_VALUE = false;

    /**
     * Held in memory only, never in preferences; webStateAvailable reports whether it is set and
     * clearWebState drops it.
     */
    private Bundle webViewBundle;

    public ApplicationManager(Application application, SharedPreferencesManager sharedPreferencesManager) {
        this.application = application;
        this.sharedPreferencesManager = sharedPreferencesManager;
        instance = this;
    }

    /**
     * Creates the manager only on the first call; later calls return the existing instance and
     * ignore their arguments.
     */
    public static ApplicationManager get(Application application, SharedPreferencesManager sharedPreferencesManager) {
        if (instance == null) {
            instance = new ApplicationManager(application, sharedPreferencesManager);
        }
        return instance;
    }

    /**
     * True when no installation id is stored, or the stored one has no text.
     */
    public boolean hasNoGeneratedId() {
        return !StringUtils.hasText(sharedPreferencesManager.getStringPreference(DEVICE_APP_ID));
    }

    /**
     * Creates and stores a random UUID only when none exists, and returns it; when an id is
     * already stored it returns null, so read the current id through getApplicationId or
     * generateIdIfAbsent.
     */
    public UUID generateId() {
        if (hasNoGeneratedId()) {
            UUID id = UUID.randomUUID();
            sharedPreferencesManager.setStringPreference(DEVICE_APP_ID, id.toString());
            return id;
        }
        return null;
    }

    public String getApplicationId() {
        return sharedPreferencesManager.getStringPreference(DEVICE_APP_ID);
    }

    /**
     * Returns the stored id, creating and saving one first if none exists.
     */
    public String generateIdIfAbsent() {
        if (hasNoGeneratedId()) {
            generateId();
        }
        return getApplicationId();
    }

    public String getBoatName() {
        return sharedPreferencesManager.getStringPreference(BOAT_IDENTIFIER);
    }

    public void clearBoatName() {
        sharedPreferencesManager.clearPreferenceValue(BOAT_IDENTIFIER);
    }

    /**
     * A null name clears the stored boat name, while a name without text is replaced by the first
     * dash-separated group of the application id; with id "3f2a9c10-...", an empty name stores
     * "3f2a9c10".
     */
    public void setBoatName(String boatName) {

        String name = boatName;
        if (!StringUtils.hasText(boatName)) {
            name = getApplicationId().split("-")[0];
        }

        if (boatName == null) {
            clearBoatName();
        } else {
            sharedPreferencesManager.setStringPreference(BOAT_IDENTIFIER, name);
        }
    }

    public boolean hasAcceptedTerms() {
        return sharedPreferencesManager.getBooleanPreference(TERMS_CONDITIONS_OK, HAS_ACCEPTED_TERMS_DEFAULT_VALUE);
    }

    public void acceptTerms() {
        sharedPreferencesManager.setBooleanPreference(TERMS_CONDITIONS_OK, Boolean.TRUE);
    }

    public boolean hasPassedTutorial() {
        return sharedPreferencesManager.getBooleanPreference(PASS_TUTORIAL, PASSED_TUTORIAL_DEFAULT_VALUE);
    }

    public void passTutorial() {
        sharedPreferencesManager.setBooleanPreference(PASS_TUTORIAL, Boolean.TRUE);
    }

    public void clearPassTutorial() {
        sharedPreferencesManager.clearPreferenceValue(PASS_TUTORIAL);
    }

    public Set<String> getDataSharingOptions() {
        return sharedPreferencesManager.getStringSetPreference(DATA_SHARING_STATUS);
    }

    public void setDataSharingOptions(Set<String> options) {
        sharedPreferencesManager.setStringSetPreference(DATA_SHARING_STATUS, options);
    }

    public void setPrivateDataSharing() {
        sharedPreferencesManager.setStringPreference(DATA_SHARING_STATUS_PRIVACY, DATA_SHARING_STATUS_PRIVACY_PRIVATE);
    }

    public void setPublicDataSharing() {
        sharedPreferencesManager.setStringPreference(DATA_SHARING_STATUS_PRIVACY, DATA_SHARING_STATUS_PRIVACY_PUBLIC);
    }

    /**
     * Reports public when no choice has been stored, so sharing counts as public until
     * setPrivateDataSharing is called.
     */
    public boolean isPublicDataSharing() {
        String option = sharedPreferencesManager.getStringPreference(DATA_SHARING_STATUS_PRIVACY);
        if(option == null)
            return true;
        return option.equals(DATA_SHARING_STATUS_PRIVACY_PUBLIC);
    }

    /**
     * Starts from an empty set when none is stored and writes the whole set back; adding an option
     * already present leaves the set unchanged but still rewrites it.
     */
    public Set<String> addDataSharingOption(String option) {
        Set<String> options = getDataSharingOptions();

        if (options == null) {
            options = new HashSet<>();
        }

        if (!options.contains(option)) {
            options.add(option);
        }

        setDataSharingOptions(options);
        return options;
    }

    public boolean getDataStreamingState() {
        return sharedPreferencesManager.getBooleanPreference(DATA_STREAMING_STATUS,
                STREAMING_STATE_DEFAULT_VALUE);
    }

    public void setDataStreamingState(boolean streamingState) {
        sharedPreferencesManager.setBooleanPreference(DATA_STREAMING_STATUS, streamingState);
    }

    /**
     * The state is stored as the enum's toString text, so only an exact match with CONNECTED
     * counts as connected.
     */
    public boolean hasConnectedDevice() {
        String connected = sharedPreferencesManager.getStringPreference(DEVICE_CONNECT);
        return (connected != null && connected.equals(GattServer.DeviceConnectionState.CONNECTED.toString()));
    }

    public void setConnectedToDeviceState(GattServer.DeviceConnectionState connected) {
        sharedPreferencesManager.setStringPreference(DEVICE_CONNECT, connected.toString());
    }

    public GattServer.DeviceConnectionState getConnectedDeviceState() {
        String connected = sharedPreferencesManager.getStringPreference(DEVICE_CONNECT);
        // Nothing is stored until a device first connects or advertising first starts
        if (connected == null) {
            return GattServer.DeviceConnectionState.NOT_CONNECTED;
        }
        // Hands the stored text, written as toString by setConnectedToDeviceState, to
        // DeviceConnectionState.parse.
        return GattServer.DeviceConnectionState.parse(connected);
    }

    public String getConnectedDeviceSerial() {
        return sharedPreferencesManager.getStringPreference(DEVICE_CONNECT_SERIAL);
    }

    public void setConnectedDeviceSerial(String serial) {
        sharedPreferencesManager.setStringPreference(DEVICE_CONNECT_SERIAL, serial);
    }

    public void clearConnectedDeviceSerial() {
        sharedPreferencesManager.clearPreferenceValue(DEVICE_CONNECT_SERIAL);
    }

    public void saveDefaultBtName(String name) {
        sharedPreferencesManager.setStringPreference(DEFAULT_BT_NAME, name);
    }

    public String getDefaultBtName() {
        return sharedPreferencesManager.getStringPreference(DEFAULT_BT_NAME);
    }

    /**
     * Applies the saved adapter name and then deletes it, so the name is restored once and later
     * calls do nothing until saveDefaultBtName runs again.
     */
    public void restoreBtAdapterName(BluetoothAdapter btAdapter) {
        String btDefaultName = getDefaultBtName();

        if (btDefaultName == null) {
            return;
        }

        btAdapter.setName(btDefaultName);
        clearDefaultBtName();
    }

    /**
     * Same restore through a caller-supplied preferences manager; the crash handler in
     * GatewayApplication calls this overload from its own handler thread.
     */
    public void restoreBtAdapterName(BluetoothAdapter btAdapter, SharedPreferencesManager spManager) {
        String btDefaultName = spManager.getStringPreference(DEFAULT_BT_NAME);

        if (btDefaultName == null) {
            return;
        }

        btAdapter.setName(btDefaultName);
        spManager.clearPreferenceValue(DEFAULT_BT_NAME);
    }

    public void clearDefaultBtName() {
        sharedPreferencesManager.clearPreferenceValue(DEFAULT_BT_NAME);
    }

    public void setConnectedToBackEndState(boolean connected) {
        sharedPreferencesManager.setBooleanPreference(CONNECTED_TO_BACK_END, connected);
    }

    /**
     * Turning streaming off forces this to report false, whatever connection flag was last stored.
     */
    public boolean getConnectedToBackEndState() {

        if (!getDataStreamingState()) {
            return false;
        }

        return sharedPreferencesManager.getBooleanPreference(CONNECTED_TO_BACK_END, CONNECTED_TO_BACK_END_DEFAULT_VALUE);
    }

    /**
     * Ends the session in one Realm transaction that deletes every User record. It then resets the
     * preference-backed state: data sharing returns to public, and the boat and Bluetooth names,
     * device link, ids, token, authorities, selected team, subscription flag and tutorial flag are
     * cleared. Finally it marks the app as logged out.
     */
    public void logOutUser(Context context) {
        /* First synchronously remove the logged user from the realm */
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            realmInstance.executeTransaction(realm -> {
                // Sorting by id descending picks the newest user for the analytics event; the
                // delete that follows removes all User rows, not only that one.
                User user = realm.where(User.class).sort("id", Sort.DESCENDING).findFirst();
                if(user != null) {
                    AnalyticsOps analyticsOps = AnalyticsOps.get(context);
                    analyticsOps.logout(user);
                    Timber.tag(TAG).d("Logged out %s", user.toString());
                    realm.delete(User.class);
                }
            });
        }
        setPublicDataSharing();
        clearBoatName();
        clearDefaultBtName();

        setConnectedToBackEndState(false);
        setConnectedToDeviceState(GattServer.DeviceConnectionState.NOT_CONNECTED);
        clearConnectedDeviceSerial();
        clearLoggedUserId();

        clearAuthenticationToken();
        clearAuthorities();
        clearSelectedTeamData();
        clearSubscriptionInfo();
        clearPassTutorial();
        setLoggedIn(false);
    }

    public void setLoggedUserId(long id) {
        sharedPreferencesManager.setLongPreference(PreferencesConstants.LOGGED_USER_ID, id);
    }

    public void clearLoggedUserId() {
        sharedPreferencesManager.clearPreferenceValue(PreferencesConstants.LOGGED_USER_ID);
    }

    /**
     * The read defaults to -1, and any non-positive id, such as 0 or -1, comes back as null,
     * meaning no logged user.
     */
    public Long getLoggedUserId() {
        Long id = sharedPreferencesManager.getLongPreference(LOGGED_USER_ID, -1);
        return (id > 0) ? id : null;
    }


    public void setLoggedIn(boolean loggedIn) {
        sharedPreferencesManager.setBooleanPreference(PreferencesConstants.LOGGED_IN, loggedIn);
    }

    public boolean getLoggedIn() {
        return sharedPreferencesManager.getBooleanPreference(PreferencesConstants.LOGGED_IN, false);
    }

    public Long getStreamOrganizationId() {
        Long id = sharedPreferencesManager.getLongPreference(STREAM_ORGANIZATION_ID, -1);
        return (id > 0) ? id : null;
    }

    /**
     * Null or empty tokens are ignored and leave any previous token in place;
     * clearAuthenticationToken removes it.
     */
    public void setAuthenticationToken(String authToken) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(authToken))
            return;
        sharedPreferencesManager.setStringPreference(AUTH_TOKEN, authToken);
    }

    public String getAuthenticationToken() {
        return sharedPreferencesManager.getStringPreference(AUTH_TOKEN);
    }

    /**
     * Builds an HTTP Authorization value; with no stored token the result is just "Bearer " with
     * its trailing space.
     */
    public String getBearerAuthenticationToken(){
        String authToken = sharedPreferencesManager.getStringPreference(AUTH_TOKEN);
        return (authToken == null) ?  "Bearer ": "Bearer "+authToken;
    }

    public void clearAuthenticationToken() {
        sharedPreferencesManager.clearPreferenceValue(AUTH_TOKEN);
    }

    public void setAuthorities(Set<String> authorities) {
        sharedPreferencesManager.setStringSetPreference(AUTHORITIES, authorities);
    }

    /**
     * Never returns null: a missing set becomes a new empty HashSet, which is not stored.
     */
    public Set<String> getAuthorities() {
        Set<String> authorities = sharedPreferencesManager.getStringSetPreference(AUTHORITIES);

        return (authorities != null) ? authorities : new HashSet<>();
    }

    public void clearAuthorities() {
        sharedPreferencesManager.clearPreferenceValue(AUTHORITIES);
    }

    /**
     * Gson returns null when nothing is stored, so callers must handle a null list.
     */
    public List<Team> getTeamData() {
                Type listType = new TypeToken<List<Team>>() {}.getType();
                return new Gson().fromJson(sharedPreferencesManager.getStringPreference(TEAMS_DATA), listType);
    }

    /**
     * Before saving, forces public data sharing when the subscription has lapsed or the list holds
     * exactly one team that is rower-personal; a single personal team switches sharing to public,
     * while two teams leave it as it was.
     */
    public void updateTeamData(List<Team> teamData) {
        if(isSubscriptionLapsed() || (teamData != null && teamData.size() == 1 && teamData.get(0).isRowerPersonal())) {
            setPublicDataSharing();
        }
        String jsonString = new Gson().toJson(teamData);
        sharedPreferencesManager.setStringPreference(TEAMS_DATA, jsonString);
    }

    /**
     * Appends without checking for a team with the same id, then saves through updateTeamData so
     * that its sharing rule applies.
     */
    public void addTeamToUser(Team team) {
        List<Team> teamsData = getTeamData();
        if (teamsData == null)
            teamsData = new ArrayList<>();
        teamsData.add(team);
        updateTeamData(teamsData);
    }

    public void clearTeamData() {
        sharedPreferencesManager.clearPreferenceValue(TEAMS_DATA);
    }

    /**
     * With nothing stored, picks the default team and persists it, which may be null when there
     * are no teams. A stored team whose id is no longer in the list is replaced by the first
     * listed team, unless the list is empty or not stored.
     */
    public Team getTeamForPrivateStreaming() {
        String jsonString = sharedPreferencesManager.getStringPreference(SELECTED_TEAM);
        // Gson yields null when no team is stored, which sends control to the default-team branch.
        Team team = new Gson().fromJson(jsonString, Team.class);
        if (team == null) {
            Team selectedTeam = getDefaultTeam();
            setTeamForPrivateStreaming(selectedTeam);
            return selectedTeam;
        }

        // Each getTeamData call here parses the stored JSON again.
        if(getTeamData() != null && !containsTeamById(getTeamData(), team.getTeamId()) && !getTeamData().isEmpty()) {
            team = getTeamData().get(0);
            setTeamForPrivateStreaming(team);
        }

        return team;
    }

    public boolean isSubscriptionLapsed() {
        return sharedPreferencesManager.getBooleanPreference(IS_SUBSCRIPTION_LAPSED, false);
    }

    public void setSubscriptionLapsed(boolean subscriptionLapsed) {
         sharedPreferencesManager.setBooleanPreference(IS_SUBSCRIPTION_LAPSED, subscriptionLapsed);
    }

    public void setTeamForPrivateStreaming(Team team) {
        String jsonString = new Gson().toJson(team);
        sharedPreferencesManager.setStringPreference(SELECTED_TEAM, jsonString);
    }

    /**
     * Linear scan comparing team ids; an empty list yields false.
     */
    private boolean containsTeamById(List<Team> teams, long targetId) {
        for (Team team : teams) {
            if (team.getTeamId() == targetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * With two or more teams the second one is the default, otherwise the only one: for [A, B, C]
     * it returns B, for [A] it returns A, and null when no list is stored or it is empty.
     */
    private Team getDefaultTeam() {
        List<Team> teams = getTeamData();
        if (teams == null || teams.isEmpty()) {
            return null;
        }

        if (teams.size() > 1) {
            return teams.get(1);
        }

        return teams.get(0);
    }

    public void clearSelectedTeamData() {
        sharedPreferencesManager.clearPreferenceValue(SELECTED_TEAM);
    }

    public void clearSubscriptionInfo() {
        sharedPreferencesManager.clearPreferenceValue(IS_SUBSCRIPTION_LAPSED);
    }

    public boolean webStateAvailable() {
        return (webViewBundle != null) ;
    }

    public void clearWebState() {
        webViewBundle = null;
    }

    public void setCentralDeviceSerialNumber(String serialNumber) {
        sharedPreferencesManager.setStringPreference(CENTRAL_DEVICE_SERIAL_NUMBER, serialNumber);
    }

    public String getCentralDeviceSerialNumber() {
        return sharedPreferencesManager.getStringPreference(CENTRAL_DEVICE_SERIAL_NUMBER);
    }

    public void clearCentralDeviceSerialNumber() {
        sharedPreferencesManager.clearPreferenceValue(CENTRAL_DEVICE_SERIAL_NUMBER);
    }

    public void setLastLoginTime(Long lastLoginTime) {
        sharedPreferencesManager.setLongPreference(LAST_LOGIN_TIME, lastLoginTime);
    }

    /**
     * Returns 0 when no login time is stored.
     */
    public long getLastLoginTime() {
        return sharedPreferencesManager.getLongPreference(LAST_LOGIN_TIME, 0L);
    }

    /**
     * Keys responses by policy id, so a response for an id already stored replaces the earlier
     * one; the whole map is read and rewritten on each save.
     */
    public void savePrivacyPolicyResponse(PrivacyPolicyPojo privacyPolicyPojo) {
        Map<Long, PrivacyPolicyPojo> map = getPolicyResponses();
        map.put(privacyPolicyPojo.getId(), privacyPolicyPojo);
        savePolicyResponses(map);
    }

    /**
     * Returns null when no response is stored for that id.
     */
    public PrivacyPolicyPojo getPrivacyPolicyResponse(long policyId){
        return getPolicyResponses().get(policyId);
    }

    /**
     * Returns an empty mutable map when nothing is stored, so savePrivacyPolicyResponse can put
     * into it directly; the Guava TypeToken gives Gson the generic Map<Long, PrivacyPolicyPojo>
     * type it needs to turn the JSON keys back into Long.
     */
    public Map<Long, PrivacyPolicyPojo> getPolicyResponses() {
        String jsonPolicyData = sharedPreferencesManager.getStringPreference(PRIVACY_DATA_CONSENT);

        if(jsonPolicyData == null)
            return new HashMap<>();

        Type listType = new com.google.common.reflect.TypeToken<Map<Long, PrivacyPolicyPojo>>() {
        }.getType();
        return new Gson().fromJson(jsonPolicyData, listType);
    }

    private void savePolicyResponses(Map<Long, PrivacyPolicyPojo> privacyPolicyPojoMap) {
        String jsonString = new Gson().toJson(privacyPolicyPojoMap);
        sharedPreferencesManager.setStringPreference(PRIVACY_DATA_CONSENT, jsonString);
    }

    /**
     * Stores only the object's toString text; getConnectedDeviceInfoForImportString returns that
     * text unchanged.
     */
    public void setConnectedDeviceInfoForImport(ConnectedDeviceInfo connectedDeviceInfo) {
        sharedPreferencesManager.setStringPreference(IMPORTING_DEVICE_INFO, connectedDeviceInfo.toString());
    }

    public String getConnectedDeviceInfoForImportString() {
        return sharedPreferencesManager.getStringPreference(IMPORTING_DEVICE_INFO);
    }

    public void clearConnectedDeviceInfoForImport() {
        sharedPreferencesManager.clearPreferenceValue(IMPORTING_DEVICE_INFO);
    }

    /**
     * Both checks read the static instance, so an ApplicationManager must have been created before
     * they are called.
     */
    public static class Auth {
        public static boolean isGuest() {
            return AuthUtil.isGuest(instance.getAuthorities());
        }

        public static boolean isUser() {
            return AuthUtil.isUser(instance.getAuthorities());
        }
    }

    /**
     * Replaces the session with the given user: it stores the numeric remote id and the
     * authorities in preferences, then in one Realm transaction deletes all User rows and saves a
     * new one carrying the network country code and operator name.
     */
    public void relogUser(Context context, String firstName, String lastName, String email, String remoteId, Set<String> authorities) {
        TelephonyManager tManager = (TelephonyManager) application.getSystemService(
                Context.TELEPHONY_SERVICE);

        // The network values come from the Application's TelephonyManager; the passed context is
        // used only for analytics.
        String countryCode = tManager.getNetworkCountryIso();
        String serviceProvider = tManager.getNetworkOperatorName();


        // Long.valueOf throws NumberFormatException when remoteId is not a decimal number, before
        // anything is stored.
        setLoggedUserId(Long.valueOf(remoteId));
        setAuthorities(authorities);

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realmInstance.executeTransaction(realm -> {
                    realm.delete(User.class);
                    User user = new User(email, remoteId, firstName, lastName, countryCode, serviceProvider);
                    AnalyticsOps analyticsOps = AnalyticsOps.get(context);
                    analyticsOps.logUser(user);
                    realm.copyToRealm(user);
                    Timber.tag(TAG).d("Logged in as %s", user.toString());
                });
            }
    }
}
