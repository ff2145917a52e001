package com.welnotra.test;

/**
 * Base of ActivityRetainedComponentImpl, which creates activity builders and the lifecycle.
 */
public abstract class ActivityRetainedComponent implements xb.b, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b.d_2, dc.a_2 {
}
