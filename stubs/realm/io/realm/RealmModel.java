// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

/**
 * Marks a class whose instances can be stored in a {@link Realm}.
 */
public interface RealmModel {
}
