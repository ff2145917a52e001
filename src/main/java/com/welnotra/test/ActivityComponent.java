/*
 * Activity-level component type that joins the compose-activity injection method with Hilt's
 * activity component, view-model factory entry points and the generated-component marker;
 * ActivityCImpl extends it.
 */
package com.welnotra.test;

import com.welnotra.test.basecompose.ComposeActivityInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponent implements ComposeActivityInjector, dagger.hilt.android.components.ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
}
