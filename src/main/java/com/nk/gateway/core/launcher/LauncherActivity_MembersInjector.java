/*
 * Sets LauncherActivity's SharedPreferencesManager field from a Dagger provider. LauncherActivity
 * passes that field to ApplicationManager.get right after calling inject on its base component, so
 * the field has to be filled before that call.
 */
package com.nk.gateway.core.launcher;

import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LauncherActivity_MembersInjector implements MembersInjector<LauncherActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public LauncherActivity_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<LauncherActivity> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new LauncherActivity_MembersInjector(sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(LauncherActivity instance) {
    // The provider is queried on every injectMembers call, not once in the constructor.
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  /**
   * Static, so a component can assign the field without building an injector.
   */
  public static void injectSharedPreferencesManager(LauncherActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
