/*
 * Contract for sending raw characteristic bytes with their characteristic and service UUIDs.
 */
package com.nk.gateway.network.socketio.emitter;

import java.util.UUID;

public interface SocketIoEmitter {
    void emitCharacteristicData(UUID characteristicUuid, UUID serviceUuid, byte[] characteristicData);
}
