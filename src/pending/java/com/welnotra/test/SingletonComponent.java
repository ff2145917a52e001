package com.welnotra.test;

/**
 * Base of SingletonComponentImpl, which holds the NavManager provider.
 */
public abstract class SingletonComponent implements AppInjector, dagger.hilt.android.internal.managers.b.b_2, dc.a_2 {
}
