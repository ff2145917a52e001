package com.welnotra.test;

/**
 * Base of SingletonComponent; Hilt_WelnoTra casts its component to this type to inject.
 */
public abstract interface AppInjector {
  public abstract void inject(WelnoTra welnoTra);
}
