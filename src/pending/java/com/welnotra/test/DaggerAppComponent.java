package com.welnotra.test;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.welnotra.test.basecompose.BaseComposeActivity;
import com.welnotra.test.common.data.NavManager;
import com.welnotra.test.ui.hair.HairViewModel;
import com.welnotra.test.ui.hair.HairViewModelKey;
import com.welnotra.test.ui.home.HomeViewModel;
import com.welnotra.test.ui.home.HomeViewModelKey;
import com.welnotra.test.ui.scanresult.ScanViewModel;
import com.welnotra.test.ui.scanresult.ScanViewModelKey;
import com.welnotra.test.ui.trends.TrendsViewModel;
import com.welnotra.test.ui.trends.TrendsViewModelKey;

import java.util.Map;
import java.util.Set;

import di.NavManagerProvider;

/**
 * Component tree: singleton, then activity-retained, activity and view-model components, each
 * keeping references to its parents.
 */
public final class DaggerAppComponent {
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder(null);
  }

  public static final class AppComponentBuilder {
    /**
     * The marker only selects this overload; builder() always passes null.
     */
    public AppComponentBuilder(SingletonModule marker) {
      this();
    }

    @Deprecated
    public AppComponentBuilder applicationModule(
        bc.a_2 applicationModule) {
      // The module is passed to a check and then dropped; build() does not use it.
      dagger.internal.b.b(applicationModule);
      return this;
    }

    public SingletonComponent build() {
      // Every call makes a new singleton graph, so callers must keep the one they get.
      return new SingletonComponentImpl(null);
    }

    public AppComponentBuilder() {
    }
  }

  public static final class ActivityRetainedCBuilder implements zb.b {
    public final SingletonComponentImpl singletonCImpl;

    public ActivityRetainedCBuilder(SingletonComponentImpl singletonCImpl, ActivityRetainedModule marker) {
      this(singletonCImpl);
    }

    @Override
    public ActivityRetainedComponent build() {
      // Each call makes a new retained component that shares this singleton component.
      return new ActivityRetainedComponentImpl(singletonCImpl, null);
    }

    public ActivityRetainedCBuilder(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  public static final class ActivityCBuilder implements zb.a_2 {
    public Activity activity;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ActivityCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, AppModule marker) {
      this(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityCBuilder a(Activity activityParam) {
      this.activity = dagger.internal.b.b(activityParam);
      return this;
    }

    @Override
    public ActivityComponent build() {
      // a(...) must have been called first, or the activity handed to this check is still null.
      dagger.internal.b.a(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity, null);
    }

    public ActivityCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }
  }

  public static final class ViewModelCBuilder implements zb.c_2 {
    public SavedStateHandle savedStateHandle;

    public wb.c_2 lifecycleHolder;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ViewModelCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ViewModelFactoryModule marker) {
      this(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ViewModelComponent build() {
      // Both the SavedStateHandle and the lifecycle holder must be set before build().
      dagger.internal.b.a(savedStateHandle, SavedStateHandle.class);
      dagger.internal.b.a(lifecycleHolder, wb.c_2.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, lifecycleHolder, null);
    }

    @Override
    public ViewModelCBuilder b(SavedStateHandle savedStateHandleParam) {
      this.savedStateHandle = dagger.internal.b.b(savedStateHandleParam);
      return this;
    }

    @Override
    public ViewModelCBuilder a(wb.c_2 lifecycleHolderParam) {
      this.lifecycleHolder = dagger.internal.b.b(lifecycleHolderParam);
      return this;
    }

    public ViewModelCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }
  }

  public static final class ViewModelCImpl extends ViewModelComponent {
    public ec.a_2<HairViewModel> hairViewModelProvider;

    public ec.a_2<HomeViewModel> homeViewModelProvider;

    public ec.a_2<ScanViewModel> scanViewModelProvider;

    public ec.a_2<TrendsViewModel> trendsViewModelProvider;

    /**
     * Self-reference handed to the switching providers so each can reach this component.
     */
    public final ViewModelCImpl viewModelCImpl = this;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ViewModelCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        wb.c_2 lifecycleHolderParam, ServiceModule marker) {
      this(singletonCImpl, activityRetainedCImpl, savedStateHandleParam, lifecycleHolderParam);
    }

    @Override
    public Map<String, ec.a_2<ViewModel>> a() {
      // Keys are fully qualified class names; each provider builds a new instance on every get().
      return ImmutableMap.<String, ec.a_2<ViewModel>>of("com.welnotra.test.ui.hair.HairViewModel", ((ec.a_2) (hairViewModelProvider)), "com.welnotra.test.ui.home.HomeViewModel", ((ec.a_2) (homeViewModelProvider)), "com.welnotra.test.ui.scanresult.ScanViewModel", ((ec.a_2) (scanViewModelProvider)), "com.welnotra.test.ui.trends.TrendsViewModel", ((ec.a_2) (trendsViewModelProvider)));
    }

    /**
     * Ids 0 to 3 must match the cases in ViewModelSwitchingProvider.get(); any other id throws
     * AssertionError.
     */
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final wb.c_2 lifecycleHolderParam) {
      this.hairViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.homeViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.scanViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.trendsViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
    }

    public ViewModelCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        wb.c_2 lifecycleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Runs after the parent fields are set, because the providers capture those fields.
      initialize(savedStateHandleParam, lifecycleHolderParam);

    }

    public static final class ViewModelSwitchingProvider<T> implements ec.a_2<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final ActivityRetainedComponentImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public ViewModelSwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // One class serves all four view models; the id picks the type, and the cast to T is
        // unchecked, so a wrong T fails only where the caller uses the result.
        switch (id) {
          case 0: // com.welnotra.test.ui.hair.HairViewModel 
          // Hair, scan and trends view models all take NavManager from the same
          // singleton-component provider.
          return (T) new HairViewModel((NavManager) SingletonComponentImpl.getDataSourceProvider(singletonCImpl).get());

          case 1: // com.welnotra.test.ui.home.HomeViewModel 
          return (T) new HomeViewModel();

          case 2: // com.welnotra.test.ui.scanresult.ScanViewModel 
          return (T) new ScanViewModel((NavManager) SingletonComponentImpl.getDataSourceProvider(singletonCImpl).get());

          case 3: // com.welnotra.test.ui.trends.TrendsViewModel 
          return (T) new TrendsViewModel((NavManager) SingletonComponentImpl.getDataSourceProvider(singletonCImpl).get());

          // An id with no case throws AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  public static final class ActivityCImpl extends ActivityComponent {
    public final ActivityCImpl activityCImpl = this;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ActivityCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam, ActivityModule marker) {
      this(singletonCImpl, activityRetainedCImpl, activityParam);
    }

    @Override
    public ac.a_2.b a() {
      // The factory gets the key set from b() and a fresh view-model builder.
      return ac.b.a(b(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, null));
    }

    @Override
    public Set<String> b() {
      // Keep in step with the class-name keys in ViewModelCImpl.a().
      return ImmutableSet.<String>of(HairViewModelKey.provide(), HomeViewModelKey.provide(), ScanViewModelKey.provide(), TrendsViewModelKey.provide());
    }

    @Override
    public void inject(BaseComposeActivity baseComposeActivity) {
    }

    @Override
    public zb.c_2 d() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, null);
    }

    public ActivityCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }
  }

  public static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    public ec.a_2<wb.a_2> lifecycleProvider;

    public final ActivityRetainedComponentImpl activityRetainedCImpl = this;

    public final SingletonComponentImpl singletonCImpl;

    public ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl, ApplicationModule marker) {
      this(singletonCImpl);
    }

    @Override
    public zb.a_2 a() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl, null);
    }

    @Override
    public wb.a_2 b() {
      return lifecycleProvider.get();
    }

    public final void initialize() {
      // Id 0 is the only case ActivityRetainedProvider handles.
      this.lifecycleProvider = dagger.internal.a_2.a(new ActivityRetainedProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    public ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    public static final class ActivityRetainedProvider<T> implements ec.a_2<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final ActivityRetainedComponentImpl activityRetainedCImpl;

      public final int id;

      public ActivityRetainedProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // wb.a_2 
          return (T) dagger.hilt.android.internal.managers.c_2.a();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  public static final class SingletonComponentImpl extends SingletonComponent {
    public ec.a_2<NavManager> dataSourceProvider;

    public final SingletonComponentImpl singletonCImpl = this;

    public SingletonComponentImpl(ViewModelModule marker) {
      this();
    }

    /**
     * Returns a raw provider; callers cast the result of get() to NavManager.
     */
    public static ec.a_2 getDataSourceProvider(SingletonComponentImpl startTabViewModelCImpl) {
      return startTabViewModelCImpl.dataSourceProvider;
    }

    @Override
    public void inject(WelnoTra app) {
    }

    @Override
    public zb.b b() {
      // Each call gives a new builder bound to this singleton component.
      return new ActivityRetainedCBuilder(singletonCImpl, null);
    }

    public final void initialize() {
      // Id 0 maps to NavManagerProvider.provide() in SingletonProvider.
      this.dataSourceProvider = dagger.internal.a_2.a(new SingletonProvider<>(singletonCImpl, 0));
    }

    public SingletonComponentImpl() {


      initialize();

    }

    public static final class SingletonProvider<T> implements ec.a_2<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final int id;

      public SingletonProvider(SingletonComponentImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.welnotra.test.common.data.NavManager 
          return (T) NavManagerProvider.provide();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
