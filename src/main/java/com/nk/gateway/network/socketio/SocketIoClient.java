/*
 * Wraps a socket.io client for the gateway. connect builds a fresh socket from BuildConfig options
 * and an authorization query, attaches lifecycle and acknowledgement handlers, subscribes the
 * default listener and opens the connection. Lifecycle events come back through the SocketEvent
 * callbacks, which fan out to every observer in connectionObservers; after connect and reconnect
 * the emitter is also asked to announce data availability. setIoEmitter must be called before
 * connect, because acknowledgement handlers receive the emitter at registration and onConnect uses
 * it. Every method that touches socket needs a prior connect, since socket is null until then.
 */
package com.nk.gateway.network.socketio;

import com.google.gson.Gson;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.acknowledgement.OnBleDataAck;
import com.nk.gateway.network.socketio.acknowledgement.OnGatewayAck;
import com.nk.gateway.network.socketio.acknowledgement.OnMasterDataRecordAck;
import com.nk.gateway.network.socketio.acknowledgement.OnSessionImportAck;
import com.nk.gateway.network.socketio.acknowledgement.OnStreamMasterDataAck;
import com.nk.gateway.network.socketio.acknowledgement.OnTotalStreamDataAck;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.network.socketio.event.OnConnectEvent;
import com.nk.gateway.network.socketio.event.OnConnectionErrorEvent;
import com.nk.gateway.network.socketio.event.OnDisconnectEvent;
import com.nk.gateway.network.socketio.event.OnErrorEvent;
import com.nk.gateway.network.socketio.event.OnReconnectErrorEvent;
import com.nk.gateway.network.socketio.event.OnReconnectFailedEvent;
import com.nk.gateway.network.socketio.event.OnReconnectedEvent;
import com.nk.gateway.network.socketio.event.OnReconnectingEvent;
import com.nk.gateway.network.socketio.event.SocketEvent;
import com.nk.gateway.network.socketio.registrar.AckRegistrar;
import com.nk.gateway.network.socketio.registrar.AcknowledgementProvider;
import com.nk.gateway.network.socketio.registrar.EventRegistrar;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.network.socketio.registrar.IoEvent;
import com.nk.gateway.network.socketio.registrar.Registrar;
import com.nk.gateway.network.socketio.util.AuthorizationQueryBuilder;
import com.nk.gateway.network.socketio.util.QueryStringBuilderManager;
import com.nk.gateway.realm.IDbManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketIOException;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class SocketIoClient implements SocketEvent.OnConnect, SocketEvent.OnDisconnect, SocketEvent.OnReconnected, SocketEvent.OnReconnectAttempt, SocketEvent.OnReconnectError, SocketEvent.OnError, AcknowledgementProvider {
    /**
     * Callbacks interface for observers to get notified when user connects / disconnects
     * from web socket, ie when app is online.
     */
    public interface ConnectionChangeListener {
        /**
         * get unique identifier for observers
         */
        String getTag();

        void onSocketConnect();

        void onSocketReconnected();

        void onSocketDisconnect();

        void onSocketReconnectAttempt();

        void onSocketReconnectError(Exception e);

        void onSocketError(Exception e);
    }

    private Socket socket;
    /**
     * Flag used to indicate if the disconnection was forced manually.
     */
    private boolean forceDisconnect;
    /**
     * Keyed by each listener's tag; the first listener registered under a tag keeps the slot.
     */
    private final Map<String, ConnectionChangeListener> connectionObservers;
    private ConnectionChangeListener defaultConnectionListener;
    private IoEmitter emitter;
    private Registrar<IoEvent, Map<String, IoEvent>> listeners;
    private Registrar<IoAck, Map<String, IoAck>> acknowledgements;
    private Gson gson;
    private ApplicationManager applicationManager;
    private IDbManager dbManager;

    public SocketIoClient(ConnectionChangeListener defaultConnectionListener, Gson gson, ApplicationManager applicationManager, IDbManager dbManager) {
        this.connectionObservers = new HashMap<>();
        this.defaultConnectionListener = defaultConnectionListener;
        this.gson = gson;
        this.applicationManager = applicationManager;
        this.dbManager = dbManager;
    }

    public void setIoEmitter(IoEmitter ioEmitter) {
        this.emitter = ioEmitter;
    }

    /**
     * Handlers are attached to the new socket before connect opens it, so early connection events
     * are not missed.
     */
    private void initSocket() throws SocketIOException {
        socket = buildSocket();
        listeners = new EventRegistrar(socket);
        acknowledgements = new AckRegistrar(socket);

        registerEvents();
        registerAcknowledgements();
    }

    private Socket buildSocket() throws SocketIOException {
        IO.Options options = new IO.Options();

        options.forceNew = BuildConfig.FORCE_NEW;
        options.reconnection = BuildConfig.RECONNECT;
        options.transports = BuildConfig.TRANSPORTS;
        options.timeout = BuildConfig.SOCKET_TIMEOUT;
        options.reconnectionDelay = BuildConfig.RECONNECT_DELAY;
        options.secure = BuildConfig.SECURE;
        options.path = BuildConfig.SOCKET_GATEWAY_PATH;

        QueryStringBuilderManager qsbManager = new QueryStringBuilderManager();

        qsbManager.add(new AuthorizationQueryBuilder(applicationManager));

        // The query string is built once per socket, so each connect recomputes it through
        // AuthorizationQueryBuilder.
        options.query = qsbManager.buildAll();

        try {

            return IO.socket("https://api.example/", options);
        } catch (URISyntaxException e) {
            // Logged, then rethrown as SocketIOException so callers of connect deal with a single
            // checked exception type.
            Timber.e(e);

            throw new SocketIOException("Socket could not be initialized");
        }
    }

    /**
     * Each call builds a new socket and new registrars. Subscribing the default listener again
     * does no harm because of the tag check.
     */
    public Socket connect() throws SocketIOException {
        initSocket();
        subscribeForConnectionEvents(defaultConnectionListener);

        return socket.connect();
    }

    public Socket disconnect() {
        forceDisconnect = true;
        // The default listener is removed before the socket closes, so lifecycle callbacks fired
        // from this point no longer reach it.
        unSubscribeForConnectionEvents(defaultConnectionListener);

        return socket.disconnect();
    }

    public boolean isConnected() {
        return socket.connected();
    }

    public void emit(String eventName, Object... args) {
        socket.emit(eventName, args);
    }

    /**
     * If the registrar has no acknowledgement for eventName (null), the event goes out as a plain
     * emit without a reply callback. Otherwise the matching ack's callback is attached, so the
     * server's reply reaches that handler.
     */
    public void emitAck(String eventName, Object... args) {
        IoAck ack = acknowledgements.getByName(eventName);

        if (ack == null) {
            emit(eventName, args);

            return;
        }

        socket.emit(eventName, args, ack.getAck());
    }

    /**
     * Listeners with a null or empty tag are ignored. A second listener with an existing tag is
     * dropped rather than replacing the first.
     */
    public void subscribeForConnectionEvents(ConnectionChangeListener connectionChangeListener) {
        String tag = connectionChangeListener.getTag();

        if (!StringUtils.isEmpty(tag)) {
            if (!this.connectionObservers.containsKey(tag)) {
                this.connectionObservers.put(tag, connectionChangeListener);
            }
        }
    }

    /**
     * Removal goes by tag alone, so any listener reporting the same tag removes whichever listener
     * holds that slot.
     */
    public void unSubscribeForConnectionEvents(ConnectionChangeListener connectionChangeListener) {
        String tag = connectionChangeListener.getTag();

        if (!StringUtils.isEmpty(tag)) {
            if (connectionObservers.containsKey(tag))
                connectionObservers.remove(tag);
        }
    }

    /**
     * Handlers built with this call back into the SocketEvent methods below;
     * OnConnectionErrorEvent and OnReconnectFailedEvent get no reference to this client.
     * registerAll attaches everything to the socket in one step once the list is complete.
     */
    private void registerEvents() {
        listeners.add(new OnConnectEvent(this));
        listeners.add(new OnErrorEvent(this));
        listeners.add(new OnConnectionErrorEvent());
        listeners.add(new OnDisconnectEvent(this));
        listeners.add(new OnReconnectErrorEvent(this));
        listeners.add(new OnReconnectFailedEvent());
        listeners.add(new OnReconnectingEvent(this));
        listeners.add(new OnReconnectedEvent(this));

        listeners.registerAll();
    }

    /**
     * OnBleDataAck and OnStreamMasterDataAck receive the emitter here, which is why setIoEmitter
     * has to run first.
     */
    private void registerAcknowledgements() {
        acknowledgements.add(new OnBleDataAck(dbManager, emitter));
        acknowledgements.add(new OnGatewayAck(dbManager, gson, applicationManager));
        acknowledgements.add(new OnStreamMasterDataAck(dbManager, gson, applicationManager, emitter));
        acknowledgements.add(new OnTotalStreamDataAck(dbManager, gson, applicationManager));
        acknowledgements.add(new OnMasterDataRecordAck(dbManager, gson, applicationManager));
        acknowledgements.add(new OnSessionImportAck());
    }

    /**
     * Observers hear about the connection before the data availability state is emitted. HashMap
     * iteration gives no fixed observer order.
     */
    @Override
    public void onConnect() {
        for (ConnectionChangeListener observer : connectionObservers.values()) {
            observer.onSocketConnect();
        }
        emitter.emitDataAvailabilityState();
    }

    @Override
    public void onDisconnect() {
        for (ConnectionChangeListener observer : connectionObservers.values()) {
            observer.onSocketDisconnect();
        }
    }

    /**
     * Mirrors onConnect, so a restored connection also re-announces data availability.
     */
    @Override
    public void onReconnected() {
        for (ConnectionChangeListener observer : connectionObservers.values()) {
            observer.onSocketReconnected();
        }
        emitter.emitDataAvailabilityState();
    }

    /**
     * Only forwards to observers; unlike connect and reconnect, it emits nothing.
     */
    @Override
    public void onReconnectAttempt() {
        for (ConnectionChangeListener observer : connectionObservers.values()) {
            observer.onSocketReconnectAttempt();
        }
    }

    @Override
    public void onReconnectError(Exception e) {
        for (ConnectionChangeListener observer : connectionObservers.values()) {
            observer.onSocketReconnectError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        for (ConnectionChangeListener observer : connectionObservers.values()) {
            observer.onSocketError(e);
        }
    }

    /**
     * Returns null until the first connect, since the registrar is created in initSocket.
     */
    @Override
    public Registrar<IoAck, Map<String, IoAck>> getAcknowledgements() {
        return acknowledgements;
    }
}
