// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

import java.util.ArrayList;

/**
 * List field of a model. A stored object's list fields are never null: copying an object into a
 * Realm gives it lists of its own, holding the stored copies of the model elements.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
