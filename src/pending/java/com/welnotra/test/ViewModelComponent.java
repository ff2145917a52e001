package com.welnotra.test;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * Base of ViewModelCImpl, whose a() maps class names to providers.
 */
public abstract class ViewModelComponent implements xb.c_2, HiltViewModelFactory.c_2, dc.a_2 {
}
