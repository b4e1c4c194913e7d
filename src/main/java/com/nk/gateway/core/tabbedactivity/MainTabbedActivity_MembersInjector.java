/*
 * Dagger MembersInjector that fills five @Inject fields of MainTabbedActivity: the preferences
 * manager, the socket client, the network monitor, the database manager and the emitter. The
 * constructor and create only hold on to the Provider objects. Each call to injectMembers asks
 * every provider for a value once, in a fixed order, and assigns it straight to the activity's
 * field. The static inject methods do the assignments, which works only because those fields are
 * visible within this package. Adding or removing an @Inject field in the activity changes the
 * constructor arguments, the create arguments and the injectMembers sequence together, and all
 * three must keep the same order.
 */
package com.nk.gateway.core.tabbedactivity;

import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainTabbedActivity_MembersInjector implements MembersInjector<MainTabbedActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<SocketIoClient> socketProvider;

  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<DbManager> dbManagerProvider;

  private final Provider<IoEmitter> emitterProvider;

  /**
   * Argument order here must match create and the order used when the component builds this
   * injector.
   */
  public MainTabbedActivity_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<SocketIoClient> socketProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<DbManager> dbManagerProvider, Provider<IoEmitter> emitterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.socketProvider = socketProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.dbManagerProvider = dbManagerProvider;
    this.emitterProvider = emitterProvider;
  }

  public static MembersInjector<MainTabbedActivity> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<SocketIoClient> socketProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<DbManager> dbManagerProvider, Provider<IoEmitter> emitterProvider) {
    return new MainTabbedActivity_MembersInjector(sharedPreferencesManagerProvider, socketProvider, networkMonitorProvider, dbManagerProvider, emitterProvider);
  }

  @Override
  public void injectMembers(MainTabbedActivity instance) {
    // Fields are set in this order, so any provider that fails leaves later fields unset.
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectSocket(instance, socketProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
    injectEmitter(instance, emitterProvider.get());
  }

  /**
   * Writes the field directly, with no null check on the value.
   */
  public static void injectSharedPreferencesManager(MainTabbedActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectSocket(MainTabbedActivity instance, SocketIoClient socket) {
    instance.socket = socket;
  }

  public static void injectNetworkMonitor(MainTabbedActivity instance,
      NetworkConnectionStateMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectDbManager(MainTabbedActivity instance, DbManager dbManager) {
    instance.dbManager = dbManager;
  }

  public static void injectEmitter(MainTabbedActivity instance, IoEmitter emitter) {
    instance.emitter = emitter;
  }
}
