/*
 * Dagger MembersInjector that fills DataAvailabilityFragment's two @Inject fields. injectMembers
 * asks each Provider for a value on every call and writes it straight into the package-visible
 * fields, the preferences manager first and then the emitter. The static inject methods let a
 * component set a single field without holding an injector instance.
 */
package com.nk.gateway.core.tabbedactivity;

import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataAvailabilityFragment_MembersInjector implements MembersInjector<DataAvailabilityFragment> {
  private final Provider<SharedPreferencesManager> preferencesManagerProvider;

  private final Provider<IoEmitter> emitterProvider;

  public DataAvailabilityFragment_MembersInjector(
      Provider<SharedPreferencesManager> preferencesManagerProvider,
      Provider<IoEmitter> emitterProvider) {
    // The providers are only stored here; nothing is resolved until injectMembers runs.
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.emitterProvider = emitterProvider;
  }

  public static MembersInjector<DataAvailabilityFragment> create(
      Provider<SharedPreferencesManager> preferencesManagerProvider,
      Provider<IoEmitter> emitterProvider) {
    return new DataAvailabilityFragment_MembersInjector(preferencesManagerProvider, emitterProvider);
  }

  @Override
  public void injectMembers(DataAvailabilityFragment instance) {
    // Each call asks the provider again, so whether the fragment gets a shared or a new object
    // depends on the provider's scope.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectEmitter(instance, emitterProvider.get());
  }

  public static void injectPreferencesManager(DataAvailabilityFragment instance,
      SharedPreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectEmitter(DataAvailabilityFragment instance, IoEmitter emitter) {
    instance.emitter = emitter;
  }
}
