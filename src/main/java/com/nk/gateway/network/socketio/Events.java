/*
 * Names the socket events this gateway emits, grouped into data availability, data operations and
 * session logging. Callers pass these strings to SocketIoClient.emit or emitAck, which looks up
 * any acknowledgement registered under the same name.
 */
package com.nk.gateway.network.socketio;

public final class Events {

    // send available data
    public final static String EMIT_DATA_STREAMING_AVAILABILITY = "datastreamingavailability";

    // operations

    public final static String EMIT_BLE_DATA = "bledata";
    public final static String EMIT_DATA_RECORDS = "mdatarecords";


    public final static String EMIT_STREAM_MASTER = "mstreammaster";
    public final static String EMIT_TOTAL_STREAM = "mtotalstream";
    public final static String EMIT_GATEWAY = "mgateway";

    // All Session Related Events
    public final static String EMIT_SESSION_LOG = "sessionlog";

}
