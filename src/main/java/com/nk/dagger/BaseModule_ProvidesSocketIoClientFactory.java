/*
 * Lets the component ask BaseModule for the socket client through the Factory interface, with a
 * non-null check on each result.
 */
package com.nk.dagger;

import com.nk.gateway.network.socketio.SocketIoClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesSocketIoClientFactory implements Factory<SocketIoClient> {
  private final BaseModule module;

  public BaseModule_ProvidesSocketIoClientFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public SocketIoClient get() {
    return providesSocketIoClient(module);
  }

  public static BaseModule_ProvidesSocketIoClientFactory create(BaseModule module) {
    return new BaseModule_ProvidesSocketIoClientFactory(module);
  }

  public static SocketIoClient providesSocketIoClient(BaseModule instance) {
    // NullPointerException here means the module's provider method returned null.
    return Preconditions.checkNotNullFromProvides(instance.providesSocketIoClient());
  }
}
