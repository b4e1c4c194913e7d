/*
 * Hands BaseModule.providesIoEmitter to Dagger. The first get() builds the socket client and its
 * dependencies, then the emitter, and links the two. Later calls return the module's cached
 * emitter.
 */
package com.nk.dagger;

import com.nk.gateway.network.socketio.emitter.IoEmitter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesIoEmitterFactory implements Factory<IoEmitter> {
  private final BaseModule module;

  public BaseModule_ProvidesIoEmitterFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public IoEmitter get() {
    return providesIoEmitter(module);
  }

  public static BaseModule_ProvidesIoEmitterFactory create(BaseModule module) {
    return new BaseModule_ProvidesIoEmitterFactory(module);
  }

  public static IoEmitter providesIoEmitter(BaseModule instance) {
    // Null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesIoEmitter());
  }
}
