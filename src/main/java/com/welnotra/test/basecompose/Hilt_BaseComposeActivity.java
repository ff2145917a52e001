/*
 * Activity base that injects itself through the activity component as soon as a context is
 * available. The constructor registers a context listener that calls inject(). inject() fetches
 * the component through a lazily created ActivityComponentManager and casts it to
 * ComposeActivityInjector.
 */
package com.welnotra.test.basecompose;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseComposeActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_BaseComposeActivity() {
    super();
    // Registered in the constructor so the listener is in place before the context becomes
    // available.
    setupContextListener();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
  public final void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
  /**
   * Double-checked locking: the volatile field lets readers skip the lock once it is set, and the
   * second null check under componentManagerLock keeps concurrent first calls from creating two
   * managers.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
  /**
   * Overridable hook; getComponentManager() calls it at most once per activity.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the platform's default factory with Hilt's activity view-model factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects this activity once, when its context becomes available.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((ComposeActivityInjector) generatedComponent()).inject(((BaseComposeActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
