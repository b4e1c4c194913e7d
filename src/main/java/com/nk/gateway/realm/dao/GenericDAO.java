/*
 * Declares insert, update, read first or by id, and delete-all operations for one record type.
 */
package com.nk.gateway.realm.dao;

public interface GenericDAO<T> {

    T add(T model);

    T update(T model);

    T findFirst();

    T getById(Long id);

    void cleanAll();

}
