package com.nk.gateway.realm;

/**
 * A stored model whose record id can be read and assigned.
 */
public interface ISetId {

    Long getId();

    void setId(Long id);

}
