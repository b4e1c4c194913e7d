/*
 * Dagger members injector for SessionImportActivity that fills five fields from their providers.
 * injectMembers first sets the three fields declared on ListNkDevicesBaseActivity through that
 * class's injector helpers. It then sets the activity's own dbManager and emitter, calling each
 * provider's get once per call.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.linkoperations.ListNkDevicesBaseActivity_MembersInjector;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field; all are final and set only in the constructor.
 */
public final class SessionImportActivity_MembersInjector implements MembersInjector<SessionImportActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<ApplicationManager> applicationManagerProvider;

  private final Provider<DbManager> dbManagerProvider;

  private final Provider<IoEmitter> emitterProvider;

  public SessionImportActivity_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<ApplicationManager> applicationManagerProvider,
      Provider<DbManager> dbManagerProvider, Provider<IoEmitter> emitterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.applicationManagerProvider = applicationManagerProvider;
    this.dbManagerProvider = dbManagerProvider;
    this.emitterProvider = emitterProvider;
  }

  /**
   * Factory matching the constructor, taking the same five providers in the same order.
   */
  public static MembersInjector<SessionImportActivity> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<ApplicationManager> applicationManagerProvider, Provider<DbManager> dbManagerProvider,
      Provider<IoEmitter> emitterProvider) {
    return new SessionImportActivity_MembersInjector(sharedPreferencesManagerProvider, networkMonitorProvider, applicationManagerProvider, dbManagerProvider, emitterProvider);
  }

  @Override
  public void injectMembers(SessionImportActivity instance) {
    // Inherited fields go through the base injector's static methods, so this class reuses that
    // assignment code rather than writing those fields itself.
    ListNkDevicesBaseActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    ListNkDevicesBaseActivity_MembersInjector.injectNetworkMonitor(instance, networkMonitorProvider.get());
    ListNkDevicesBaseActivity_MembersInjector.injectApplicationManager(instance, applicationManagerProvider.get());
    // The activity's own package-private fields are written directly, which works because this
    // injector is in the same package.
    injectDbManager(instance, dbManagerProvider.get());
    injectEmitter(instance, emitterProvider.get());
  }

  /**
   * Static so dbManager can be set without building an injector instance.
   */
  public static void injectDbManager(SessionImportActivity instance, DbManager dbManager) {
    instance.dbManager = dbManager;
  }

  public static void injectEmitter(SessionImportActivity instance, IoEmitter emitter) {
    instance.emitter = emitter;
  }
}
