/*
 * Dagger members injector for ListTeamsFragment. It keeps a SharedPreferencesManager provider, and
 * on each injectMembers call it writes a value from that provider into the fragment's
 * package-private preferencesManager field, which onCreate then reads.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListTeamsFragment_MembersInjector implements MembersInjector<ListTeamsFragment> {
  private final Provider<SharedPreferencesManager> preferencesManagerProvider;

  public ListTeamsFragment_MembersInjector(
      Provider<SharedPreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<ListTeamsFragment> create(
      Provider<SharedPreferencesManager> preferencesManagerProvider) {
    return new ListTeamsFragment_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(ListTeamsFragment instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * Static so the field can be set without building an injector instance.
   */
  public static void injectPreferencesManager(ListTeamsFragment instance,
      SharedPreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
