// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

/**
 * Accessors through which a model's getters and setters read and write its stored fields.
 */
public interface com_nk_gateway_realm_model_UserRealmProxyInterface {

    Long realmGet$id();

    void realmSet$id(Long value);

    String realmGet$email();

    void realmSet$email(String value);

    String realmGet$identifier();

    void realmSet$identifier(String value);

    String realmGet$firstName();

    void realmSet$firstName(String value);

    String realmGet$lastName();

    void realmSet$lastName(String value);

    String realmGet$operatorName();

    void realmSet$operatorName(String value);

    String realmGet$operatorCode();

    void realmSet$operatorCode(String value);

    String realmGet$imageUrl();

    void realmSet$imageUrl(String value);

    RealmList realmGet$teamData();

    void realmSet$teamData(RealmList value);
}
