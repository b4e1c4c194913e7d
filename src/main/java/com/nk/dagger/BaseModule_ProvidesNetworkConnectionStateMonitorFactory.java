/*
 * Adapts BaseModule's network-monitor provider method to Dagger's Factory so a component can get
 * the monitor through a Provider. Each get() calls the module again; reusing one instance is left
 * to a wrapper such as DoubleCheck.
 */
package com.nk.dagger;

import com.nk.gateway.network.NetworkConnectionStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesNetworkConnectionStateMonitorFactory implements Factory<NetworkConnectionStateMonitor> {
  private final BaseModule module;

  public BaseModule_ProvidesNetworkConnectionStateMonitorFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public NetworkConnectionStateMonitor get() {
    return providesNetworkConnectionStateMonitor(module);
  }

  public static BaseModule_ProvidesNetworkConnectionStateMonitorFactory create(BaseModule module) {
    return new BaseModule_ProvidesNetworkConnectionStateMonitorFactory(module);
  }

  public static NetworkConnectionStateMonitor providesNetworkConnectionStateMonitor(
      BaseModule instance) {
    // Throws NullPointerException if the module returns null, so a null monitor never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesNetworkConnectionStateMonitor());
  }
}
