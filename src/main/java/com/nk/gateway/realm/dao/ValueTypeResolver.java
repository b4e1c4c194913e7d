package com.nk.gateway.realm.dao;

/**
 * Lets the DAO create a blank object of a type and fill it from a queried one.
 */
public interface ValueTypeResolver {

    void resolve(Class<?> type, Object model, Object defaultModel);
    Object getDefaultInstance(Class<?> type);

}
