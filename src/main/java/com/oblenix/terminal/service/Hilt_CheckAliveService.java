/*
 * Ties CheckAliveService to Hilt's service component. componentManager builds a
 * ServiceComponentManager lazily under a lock, and generatedComponent reads the component from it.
 * inject casts that component to the generated injector and passes the service in once.
 */
package com.oblenix.terminal.service;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of CheckAliveService. Its ServiceC is built on first use; injection runs in onCreate
 * before CheckAliveService's own onCreate body.
 */
public abstract class Hilt_CheckAliveService extends LifecycleService implements GeneratedComponentManagerHolder {
  /**
   * volatile so the unlocked first check in componentManager sees a fully constructed manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting before super.onCreate sets the fields before LifecycleService reports ON_CREATE to
    // its observers.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector call, so inject has effect at most once.
      injected = true;
      ((CheckAliveService_GeneratedInjector) this.generatedComponent()).injectCheckAliveService(UnsafeCasts.<CheckAliveService>unsafeCast(this));
    }
  }
}
