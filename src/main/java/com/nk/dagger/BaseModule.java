/*
 * Supplies the app-wide objects for BaseComponent: preferences, ApplicationManager, Gson, the HTTP
 * and REST clients, the network monitor, the socket.io client and emitter, the Realm-backed
 * DbManager, analytics and logging. Several providers call each other directly rather than through
 * Dagger, so most of them cache their result in a field; this gives every path the same instance.
 * Building SocketIoClient first builds ApplicationManager, the network monitor, Gson and
 * DbManager. IoEmitter and SocketIoClient then point at each other.
 */
package com.nk.dagger;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.network.socketio.util.AuthorizationQueryBuilder;
import com.nk.gateway.network.socketio.util.QueryStringBuilderManager;
import com.nk.gateway.realm.BleDataModule;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.realm.LocalRealmMigration;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.logging.timber.TimberLogImplementation;

import dagger.Provides;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.socket.client.IO;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

@dagger.Module
public class BaseModule {

    private final Logger logger = LoggerFactory.getLogger(BaseModule.class);

    private static final String TAG = "BaseModule";

    /**
     * Except for mApplication, these fields cache lazily built instances so that direct calls
     * between providers and Dagger's own calls return the same objects.
     */
    private Application mApplication;
    private ApplicationManager applicationManager;
    private Gson gson;
    private NetworkConnectionStateMonitor networkMonitor;
    private SocketIoClient socketIoClient;
    private IoEmitter emitter;
    private SharedPreferencesManager sharedPreferencesManager;
    private DbManager dbManager;

    public BaseModule(Application application) {
        this.mApplication = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return mApplication;
    }

    @Provides
    @Singleton
    SharedPreferencesManager providesSharedPreferencesManager() {
        if (sharedPreferencesManager != null)
            return sharedPreferencesManager;
        return sharedPreferencesManager = new SharedPreferencesManager(mApplication);
    }

    @Provides
    @Singleton
    ApplicationManager providesApplicationManager() {
        if (applicationManager != null)
            return applicationManager;
        // Uses the cached SharedPreferencesManager, so the manager and any class injected with
        // preferences share one instance.
        return applicationManager = new ApplicationManager(mApplication, providesSharedPreferencesManager());
    }


    @Provides
    @Singleton
    Gson providesGson() {
        if (gson != null)
            return gson;
        logger.debug("Instantiating GSON...");
        // Only fields marked @Expose are serialized or deserialized by this Gson instance.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        logger.debug("GSON was instantiated successfully.");
        return gson = gsonBuilder.create();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Cache cache) {
        logger.debug("Instantiating OkHttp client...");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs the X509TrustManager itself, so exactly one
            // such manager is required. IllegalStateException is not in the catch list and
            // propagates out of the provider.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);

        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            // If the TLS setup fails, the client keeps OkHttp's default socket factory.
            logger.error(TAG, e.getMessage());
        }

        if (cache != null) {
            builder.cache(cache);
        }
        logger.debug("OkHttp client was instantiated successfully.");
        return builder.build();
    }

    @Provides
    @Singleton
    NetworkConnectionStateMonitor providesNetworkConnectionStateMonitor() {
        if (networkMonitor != null)
            return networkMonitor;
        return networkMonitor = new NetworkConnectionStateMonitor(mApplication.getApplicationContext(), providesApplicationManager());
    }

    @Provides
    @Singleton
    RetrofitInterface providesRetrofitInterface() {
        // The RxJava adapter lets interface methods return Rx types. GsonConverterFactory.create()
        // builds its own default Gson, so the @Expose filtering above does not apply to REST
        // bodies.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.service.example").addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(RetrofitInterface.class);
    }

    @Provides
    @Singleton
    IoEmitter providesIoEmitter() {
        if (emitter != null)
            return emitter;
        emitter = new IoEmitter(providesSocketIoClient(), providesApplicationManager(), providesGson());
        // Closes the reference cycle: the emitter is built with the client, and the client is then
        // given the emitter. Both calls return the same cached client.
        providesSocketIoClient().setIoEmitter(emitter);
        return emitter;
    }

    public SSLSocketFactory getUnsafeSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException {
        final SSLContext sslContext = SSLContext.getInstance("SSL");
        // Default trust managers validate the server certificate chain
        sslContext.init(null, null, new SecureRandom());
        return sslContext.getSocketFactory();

    }

    @Provides
    @Singleton
    DbManager provideDbManager() {
        if (dbManager != null)
            return dbManager;

        // Only classes in BleDataModule belong to this Realm file. Its schema version comes from
        // the build configuration.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("bledata.realm")
                .modules(new BleDataModule())
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(BuildConfig.REALM_BLE_DATA_SCHEMA_VER)
                .allowWritesOnUiThread(true)
                .migration(new LocalRealmMigration())
                .build();
        // Any default Realm opened after this call uses this configuration, so this provider must
        // run before code that opens the default Realm.
        Realm.setDefaultConfiguration(config);
        return dbManager = new DbManager();
    }

    @Provides
    @Singleton
    SocketIoClient providesSocketIoClient() {
        if (socketIoClient != null) {
            return socketIoClient;
        }
        logger.debug("Instantiating SocketIo client...");
        ApplicationManager applicationManager = providesApplicationManager();
        // Runs before AuthorizationQueryBuilder reads from the same ApplicationManager to form the
        // connection query.
        applicationManager.generateIdIfAbsent();
        IO.Options options = new IO.Options();
        options.forceNew = BuildConfig.FORCE_NEW;
        options.reconnection = BuildConfig.RECONNECT;
        options.transports = BuildConfig.TRANSPORTS;
        options.timeout = BuildConfig.SOCKET_TIMEOUT;
        options.reconnectionDelay = BuildConfig.RECONNECT_DELAY;
        options.secure = BuildConfig.SECURE;
        options.path = BuildConfig.SOCKET_GATEWAY_PATH;
        QueryStringBuilderManager manager = new QueryStringBuilderManager();
        manager.add(new AuthorizationQueryBuilder(applicationManager));
        // Combines the output of every added builder into the single query string sent when the
        // socket connects.
        options.query = manager.buildAll();

        try {
            IO.socket("https://api.service.example/", options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        logger.debug("SocketIo client was instantiated successfully.");
        // Calling provideDbManager here also sets the default Realm configuration as a side
        // effect.
        return socketIoClient = new SocketIoClient(providesNetworkConnectionStateMonitor(),
                providesGson(),providesApplicationManager(),provideDbManager());
    }

    @Provides
    @Singleton
    AnalyticsOps provideAnalyticsLogger() {

            // This provider has no field cache, unlike the others. Only the component's @Singleton
            // scope keeps one AnalyticsOps, and no other provider calls this method.
            return new AnalyticsOps(mApplication);
    }

    @Provides
    @Singleton
    Timber.Tree provideLoggingTree(){
            return new TimberLogImplementation();
    }

}
