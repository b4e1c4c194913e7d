package com.nk.gateway.realm;

/**
 * The app's local database, handed to the socket.io client and its acknowledgement handlers.
 */
public interface IDbManager {

}
