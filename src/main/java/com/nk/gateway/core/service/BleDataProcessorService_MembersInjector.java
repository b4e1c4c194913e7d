/*
 * Fills the seven @Inject fields of BleDataProcessorService from Dagger providers. The providers
 * are kept from construction; injectMembers asks each one for a value at call time and passes it
 * to the matching static setter, which writes the field directly. Each setter can also be called
 * alone to fill a single field.
 */
package com.nk.gateway.core.service;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BleDataProcessorService_MembersInjector implements MembersInjector<BleDataProcessorService> {
  // One provider per injected field. They are stored rather than resolved, so each injectMembers
  // call receives whatever its provider returns at that moment, whether a shared instance or a new
  // one.
  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<SocketIoClient> socketProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ApplicationManager> applicationManagerProvider;

  private final Provider<DbManager> dbManagerProvider;

  private final Provider<IoEmitter> emitterProvider;

  public BleDataProcessorService_MembersInjector(
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<SocketIoClient> socketProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<Gson> gsonProvider, Provider<ApplicationManager> applicationManagerProvider,
      Provider<DbManager> dbManagerProvider, Provider<IoEmitter> emitterProvider) {
    this.networkMonitorProvider = networkMonitorProvider;
    this.socketProvider = socketProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationManagerProvider = applicationManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
    this.emitterProvider = emitterProvider;
  }

  // Static factory equal to the constructor, taking the providers in the same order.
  public static MembersInjector<BleDataProcessorService> create(
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<SocketIoClient> socketProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<Gson> gsonProvider, Provider<ApplicationManager> applicationManagerProvider,
      Provider<DbManager> dbManagerProvider, Provider<IoEmitter> emitterProvider) {
    return new BleDataProcessorService_MembersInjector(networkMonitorProvider, socketProvider, sharedPreferencesManagerProvider, gsonProvider, applicationManagerProvider, dbManagerProvider, emitterProvider);
  }

  // Fields are set in a fixed order, network monitor first and emitter last; no step reads another
  // field, and no value is checked for null.
  @Override
  public void injectMembers(BleDataProcessorService instance) {
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectSocket(instance, socketProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectGson(instance, gsonProvider.get());
    injectApplicationManager(instance, applicationManagerProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
    injectEmitter(instance, emitterProvider.get());
  }

  // Writes straight to the field, so it and the other target fields must not be private; each of
  // the other inject methods works the same way.
  public static void injectNetworkMonitor(BleDataProcessorService instance,
      NetworkConnectionStateMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectSocket(BleDataProcessorService instance, SocketIoClient socket) {
    instance.socket = socket;
  }

  public static void injectSharedPreferencesManager(BleDataProcessorService instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectGson(BleDataProcessorService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApplicationManager(BleDataProcessorService instance,
      ApplicationManager applicationManager) {
    instance.applicationManager = applicationManager;
  }

  public static void injectDbManager(BleDataProcessorService instance, DbManager dbManager) {
    instance.dbManager = dbManager;
  }

  public static void injectEmitter(BleDataProcessorService instance, IoEmitter emitter) {
    instance.emitter = emitter;
  }
}
