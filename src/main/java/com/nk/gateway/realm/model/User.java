/*
 * Holds a user's profile and team memberships as a Realm object, with every field except id marked
 * for Gson exposure. Public accessors delegate to the realmGet$/realmSet$ proxy-interface methods.
 * On a plain instance these act on the fields directly; Realm's generated proxy overrides them on
 * a managed one. The name getters replace values that fail StringUtils.hasText with empty strings,
 * and toString prints only the identifier and operator fields.
 */
package com.nk.gateway.realm.model;

import com.google.gson.annotations.Expose;
import com.nk.gateway.realm.ISetId;
import com.nk.gateway.util.StringUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.com_nk_gateway_realm_model_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class User extends RealmObject implements ISetId, com_nk_gateway_realm_model_UserRealmProxyInterface {
    @RealmField(name = "id")
    private Long id;
    @RealmField(name = "user_email")
    @Expose
    private String email;
    @RealmField(name = "user_identifier")
    @Expose
    private String identifier;
    @RealmField(name = "user_first_name")
    @Expose
    private String firstName;
    @RealmField(name = "user_last_name")
    @Expose
    private String lastName;
    @RealmField(name = "user_operator_name")
    @Expose
    private String operatorName;
    @RealmField(name = "user_operator_code")
    @Expose
    private String operatorCode;
    @RealmField(name = "user_image_url")
    @Expose
    private String imageUrl;
    /**
     * Teams are held as a RealmList of linked Team objects.
     */
    @RealmField(name = "user_team_data")
    @Expose
    private RealmList<Team> teamData;

    /**
     * A managed proxy subclass receives its Realm context here, before any field access.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Context injection must run before the setters, because on a proxy they route through
     * realmSet$. Only six fields are filled; id, imageUrl and teamData stay null until set
     * separately.
     */
    public User(String email, String identifier,
                String firstName, String lastName,
                String operatorCode, String operatorName) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setEmail(email);
        this.setIdentifier(identifier);
        this.setFirstName(firstName);
        this.setLastName(lastName);
        this.setOperatorCode(operatorCode);
        this.setOperatorName(operatorName);
    }

    public void setId(Long id) {
        this.realmSet$id(id);
    }

    public Long getId() {
        return this.realmGet$id();
    }

    public String getEmail() {
        return this.realmGet$email();
    }

    public void setEmail(String email) {
        this.realmSet$email(email);
    }

    public String getIdentifier() {
        return this.realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        this.realmSet$identifier(identifier);
    }

    /**
     * Falls back to an empty string whenever StringUtils.hasText rejects the stored value, so
     * callers building a display name get "" instead. The stored field itself is not changed.
     */
    public String getFirstName() {
        return StringUtils.hasText(this.realmGet$firstName()) ? this.realmGet$firstName() : "";
    }

    public void setFirstName(String firstName) {
        this.realmSet$firstName(firstName);
    }

    /**
     * Same fallback as getFirstName: a stored last name that fails hasText yields "".
     */
    public String getLastName() {
        return StringUtils.hasText(this.realmGet$lastName()) ? this.realmGet$lastName() : "";
    }

    public String getOperatorCode() {
        return this.realmGet$operatorCode();
    }

    public void setOperatorCode(String code) {
        this.realmSet$operatorCode(code);
    }

    public String getOperatorName() {
        return this.realmGet$operatorName();
    }

    public void setOperatorName(String operatorName) {
        this.realmSet$operatorName(operatorName);
    }

    public void setLastName(String lastName) {
        this.realmSet$lastName(lastName);
    }

    /**
     * Leaves out email and names. For identifier "u1", code "C" and name "Op" it prints {
     * identifier='u1', operatorCode='C', operatorName='Op'}, and unset fields print as null.
     */
    public String toString() {
        return "{ identifier='" + this.realmGet$identifier() + "', operatorCode='" + this.realmGet$operatorCode() + "', operatorName='" + this.realmGet$operatorName() + "'}";
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public RealmList<Team> getTeamData() {
        return realmGet$teamData();
    }

    public void setTeamData(RealmList<Team> teamData) {
        realmSet$teamData(teamData);
    }


    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$operatorCode() {
        return operatorCode;
    }

    @Override
    public String realmGet$operatorName() {
        return operatorName;
    }

    /**
     * Raw RealmList in the proxy-interface signature. getTeamData returns it as RealmList<Team>
     * without a check, so the list must only hold Team objects.
     */
    @Override
    public RealmList realmGet$teamData() {
        return teamData;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$operatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    @Override
    public void realmSet$operatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    @Override
    public void realmSet$teamData(RealmList teamData) {
        this.teamData = teamData;
    }
}
