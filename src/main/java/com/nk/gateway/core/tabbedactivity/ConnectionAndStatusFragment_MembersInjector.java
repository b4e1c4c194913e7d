/*
 * Dagger MembersInjector that fills the five @Inject fields of ConnectionAndStatusFragment from
 * Providers. injectMembers calls get() on each provider at call time, in the order preferences
 * manager, network monitor, socket, emitter, Retrofit, and writes each value through a static
 * helper. The helpers assign the fields directly, which works because the fields are
 * package-private or protected and this class sits in the same package. Whether get() returns a
 * shared object or a new one depends on how each binding is scoped.
 */
package com.nk.gateway.core.tabbedactivity;

import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionAndStatusFragment_MembersInjector implements MembersInjector<ConnectionAndStatusFragment> {
  private final Provider<SharedPreferencesManager> preferencesManagerProvider;

  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<SocketIoClient> socketProvider;

  private final Provider<IoEmitter> emitterProvider;

  private final Provider<RetrofitInterface> retrofitProvider;

  public ConnectionAndStatusFragment_MembersInjector(
      Provider<SharedPreferencesManager> preferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<SocketIoClient> socketProvider, Provider<IoEmitter> emitterProvider,
      Provider<RetrofitInterface> retrofitProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.socketProvider = socketProvider;
    this.emitterProvider = emitterProvider;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Static factory that builds the same injector the constructor does, from the five providers.
   */
  public static MembersInjector<ConnectionAndStatusFragment> create(
      Provider<SharedPreferencesManager> preferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<SocketIoClient> socketProvider, Provider<IoEmitter> emitterProvider,
      Provider<RetrofitInterface> retrofitProvider) {
    return new ConnectionAndStatusFragment_MembersInjector(preferencesManagerProvider, networkMonitorProvider, socketProvider, emitterProvider, retrofitProvider);
  }

  /**
   * Each call asks every provider again, so injecting twice can assign different objects when a
   * binding is unscoped.
   */
  @Override
  public void injectMembers(ConnectionAndStatusFragment instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectSocket(instance, socketProvider.get());
    injectEmitter(instance, emitterProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  /**
   * These static helpers each set one field from a value passed in, without going through a
   * provider.
   */
  public static void injectPreferencesManager(ConnectionAndStatusFragment instance,
      SharedPreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectNetworkMonitor(ConnectionAndStatusFragment instance,
      NetworkConnectionStateMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectSocket(ConnectionAndStatusFragment instance, SocketIoClient socket) {
    instance.socket = socket;
  }

  public static void injectEmitter(ConnectionAndStatusFragment instance, IoEmitter emitter) {
    instance.emitter = emitter;
  }

  public static void injectRetrofit(ConnectionAndStatusFragment instance,
      RetrofitInterface retrofit) {
    instance.retrofit = retrofit;
  }
}
