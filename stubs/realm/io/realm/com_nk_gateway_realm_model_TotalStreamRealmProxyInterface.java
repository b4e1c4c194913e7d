// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

/**
 * Accessors through which a model's getters and setters read and write its stored fields.
 */
public interface com_nk_gateway_realm_model_TotalStreamRealmProxyInterface {

    Long realmGet$id();

    void realmSet$id(Long value);

    Long realmGet$gatewayId();

    void realmSet$gatewayId(Long value);

    Long realmGet$streamMasterId();

    void realmSet$streamMasterId(Long value);

    Long realmGet$noteId();

    void realmSet$noteId(Long value);

    Long realmGet$date();

    void realmSet$date(Long value);

    Long realmGet$startTime();

    void realmSet$startTime(Long value);

    Long realmGet$endTime();

    void realmSet$endTime(Long value);

    String realmGet$deviceBoatName();

    void realmSet$deviceBoatName(String value);

    Boolean realmGet$valid();

    void realmSet$valid(Boolean value);
}
