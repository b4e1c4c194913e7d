package com.nk.gateway.realm;

/**
 * The local Realm database. It is created after the default Realm configuration has been set, so
 * every Realm.getDefaultInstance() made after it opens that configuration.
 */
public class DbManager implements IDbManager {

    public DbManager() {
    }

}
