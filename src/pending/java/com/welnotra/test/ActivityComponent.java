package com.welnotra.test;

import com.welnotra.test.basecompose.ComposeActivityInjector;

/**
 * Base of ActivityCImpl, whose inject(...) has an empty body.
 */
public abstract class ActivityComponent implements ComposeActivityInjector, xb.a_2, ac.a_2.a_3, dagger.hilt.android.internal.lifecycle.a_2, dc.a_2 {
}
