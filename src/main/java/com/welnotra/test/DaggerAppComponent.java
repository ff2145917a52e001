/*
 * Builds and wires a four-level dependency graph. The app builder creates SingletonComponentImpl,
 * which hands out builders for ActivityRetainedComponentImpl; that in turn hands out builders for
 * ActivityCImpl, whose factory path builds ViewModelCImpl. Each child keeps references to its
 * parents instead of copying their providers, so every level reads the NavManager from the one
 * singleton. Providers are small classes that switch on an integer id to choose what to construct:
 * DoubleCheck-wrapped ones build once per component, while the view-model ones build anew on each
 * get(). Each component must store its parent references before running initialize(), because the
 * providers capture those fields.
 */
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

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.NavManagerProvider;
import javax.inject.Provider;

public final class DaggerAppComponent {
  /**
   * The null is the SingletonModule marker, and that constructor only forwards to the public
   * no-arg one, so a builder starts empty.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder(null);
  }

  public static final class AppComponentBuilder {
    public AppComponentBuilder(SingletonModule marker) {
      this();
    }

    /**
     * Only null-checks the module and returns the same builder. The module is not stored, so
     * build() yields the same graph whether or not this was called.
     */
    @Deprecated
    public AppComponentBuilder applicationModule(
        ApplicationContextModule applicationModule) {
      Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Each call makes a new SingletonComponentImpl with its own NavManager provider. Hilt_WelnoTra
     * reaches it through its component manager's supplier.
     */
    public SingletonComponent build() {
      return new SingletonComponentImpl(null);
    }

    public AppComponentBuilder() {
    }
  }

  /**
   * Needs no inputs besides the singleton, so build() can run right away. Each build() gives a new
   * retained component with its own lifecycle provider.
   */
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public final SingletonComponentImpl singletonCImpl;

    public ActivityRetainedCBuilder(SingletonComponentImpl singletonCImpl, ActivityRetainedModule marker) {
      this(singletonCImpl);
    }

    @Override
    public ActivityRetainedComponent build() {
      return new ActivityRetainedComponentImpl(singletonCImpl, null);
    }

    public ActivityRetainedCBuilder(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  /**
   * activity() must be called before build(), or checkBuilderRequirement throws
   * IllegalStateException. Passing null to the setter throws NullPointerException from
   * checkNotNull.
   */
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    public Activity activity;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ActivityCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, AppModule marker) {
      this(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityCBuilder activity(Activity activityParam) {
      this.activity = Preconditions.checkNotNull(activityParam);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The null selects the ActivityModule-marker constructor, which forwards to the
      // three-argument one.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity, null);
    }

    public ActivityCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }
  }

  /**
   * Both savedStateHandle() and viewModelLifecycle() must be set before build(). If either is
   * missing, build() throws, and a null argument to either setter throws at once.
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle lifecycleHolder;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ViewModelCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ViewModelFactoryModule marker) {
      this(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(lifecycleHolder, ViewModelLifecycle.class);
      // Each build() returns a new ViewModelCImpl with fresh providers. It shares the singleton
      // and retained parents given to this builder.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, lifecycleHolder, null);
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandleParam) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandleParam);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycleHolderParam) {
      this.lifecycleHolder = Preconditions.checkNotNull(lifecycleHolderParam);
      return this;
    }

    public ViewModelCBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }
  }

  /**
   * Holds one provider per view model. None is wrapped in DoubleCheck, so every get() builds a new
   * view-model instance.
   */
  public static final class ViewModelCImpl extends ViewModelComponent {
    public Provider<HairViewModel> hairViewModelProvider;

    public Provider<HomeViewModel> homeViewModelProvider;

    public Provider<ScanViewModel> scanViewModelProvider;

    public Provider<TrendsViewModel> trendsViewModelProvider;

    /**
     * Set by the field initializer before the constructor body runs, so initialize() can hand this
     * component to each provider.
     */
    public final ViewModelCImpl viewModelCImpl = this;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ViewModelCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle lifecycleHolderParam, ServiceModule marker) {
      this(singletonCImpl, activityRetainedCImpl, savedStateHandleParam, lifecycleHolderParam);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // ImmutableMap.of keeps insertion order and throws IllegalArgumentException on a duplicate
      // key, so each of the four class names must be unique.
      return ImmutableMap.<String, Provider<ViewModel>>of("com.welnotra.test.ui.hair.HairViewModel", ((Provider) (hairViewModelProvider)), "com.welnotra.test.ui.home.HomeViewModel", ((Provider) (homeViewModelProvider)), "com.welnotra.test.ui.scanresult.ScanViewModel", ((Provider) (scanViewModelProvider)), "com.welnotra.test.ui.trends.TrendsViewModel", ((Provider) (trendsViewModelProvider)));
    }

    /**
     * Ids 0 to 3 pick the case each provider takes in ViewModelSwitchingProvider.get(). Changing
     * an id here without the matching case makes get() throw AssertionError or return the wrong
     * type.
     */
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle lifecycleHolderParam) {
      this.hairViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.homeViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.scanViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.trendsViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
    }

    public ViewModelCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle lifecycleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Runs after both parent fields are assigned. Called earlier, the providers would capture
      // null parents and fail when the NavManager is fetched.
      initialize(savedStateHandleParam, lifecycleHolderParam);

    }

    /**
     * One class serves all four view models; the id picked at construction decides which
     * constructor get() calls.
     */
    public static final class ViewModelSwitchingProvider<T> implements Provider<T> {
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
        // Example: id 2 reads the singleton's dataSourceProvider, casts its result to NavManager
        // and returns a new ScanViewModel. Because that provider is DoubleCheck-wrapped, the hair,
        // scan and trends models all receive the same NavManager.
        switch (id) {
          case 0: // com.welnotra.test.ui.hair.HairViewModel 
          return (T) new HairViewModel((NavManager) SingletonComponentImpl.getDataSourceProvider(singletonCImpl).get());

          case 1: // com.welnotra.test.ui.home.HomeViewModel 
          // HomeViewModel takes no dependencies, so this case does not touch the singleton.
          return (T) new HomeViewModel();

          case 2: // com.welnotra.test.ui.scanresult.ScanViewModel 
          return (T) new ScanViewModel((NavManager) SingletonComponentImpl.getDataSourceProvider(singletonCImpl).get());

          case 3: // com.welnotra.test.ui.trends.TrendsViewModel 
          return (T) new TrendsViewModel((NavManager) SingletonComponentImpl.getDataSourceProvider(singletonCImpl).get());

          // Reached only for an id outside 0 to 3.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity component with no providers of its own. View-model work goes through new
   * ViewModelCBuilder instances that share its two parents.
   */
  public static final class ActivityCImpl extends ActivityComponent {
    public final ActivityCImpl activityCImpl = this;

    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public ActivityCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam, ActivityModule marker) {
      this(singletonCImpl, activityRetainedCImpl, activityParam);
    }

    /**
     * Each call allocates a new builder and a new key set.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The factory gets the key set from getViewModelKeys() and a fresh view-model builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, null));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Keep in step with the class-name keys in ViewModelCImpl.getHiltViewModelMap().
      return ImmutableSet.<String>of(HairViewModelKey.provide(), HomeViewModelKey.provide(), ScanViewModelKey.provide(), TrendsViewModelKey.provide());
    }

    /**
     * Empty, so injecting BaseComposeActivity sets nothing, though Hilt_BaseComposeActivity still
     * calls it once per activity.
     */
    @Override
    public void inject(BaseComposeActivity baseComposeActivity) {
    }

    /**
     * Returns a new builder on every call; the caller must still supply the handle and lifecycle
     * before build().
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, null);
    }

    public ActivityCImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }
  }

  /**
   * Retained-level component whose only binding is the ActivityRetainedLifecycle.
   */
  public static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    public Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public final ActivityRetainedComponentImpl activityRetainedCImpl = this;

    public final SingletonComponentImpl singletonCImpl;

    public ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl, ApplicationModule marker) {
      this(singletonCImpl);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl, null);
    }

    /**
     * DoubleCheck memoizes the first result, so every call on the same component returns one
     * lifecycle instance.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    public final void initialize() {
      this.lifecycleProvider = DoubleCheck.provider(new ActivityRetainedProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    public ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      // initialize() follows the field assignment so the provider captures a non-null singleton
      // reference.
      initialize();

    }

    public static final class ActivityRetainedProvider<T> implements Provider<T> {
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
        // Only id 0 exists; any other id throws AssertionError.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component. Its single binding, the NavManager, is shared by every retained, activity and
   * view-model component built beneath it.
   */
  public static final class SingletonComponentImpl extends SingletonComponent {
    public Provider<NavManager> dataSourceProvider;

    public final SingletonComponentImpl singletonCImpl = this;

    public SingletonComponentImpl(ViewModelModule marker) {
      this();
    }

    /**
     * Static accessor that returns the raw Provider; ViewModelSwitchingProvider casts each result
     * to NavManager.
     */
    public static Provider getDataSourceProvider(SingletonComponentImpl singletonCImpl) {
      return singletonCImpl.dataSourceProvider;
    }

    /**
     * Empty, so injecting WelnoTra sets nothing.
     */
    @Override
    public void inject(WelnoTra app) {
    }

    /**
     * Every call gives a new builder bound to this singleton, so separate retained components
     * still share its NavManager.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl, null);
    }

    public final void initialize() {
      // DoubleCheck makes NavManagerProvider.provide() run at most once per
      // SingletonComponentImpl, on the first get() and not here.
      this.dataSourceProvider = DoubleCheck.provider(new SingletonProvider<>(singletonCImpl, 0));
    }

    public SingletonComponentImpl() {


      initialize();

    }

    public static final class SingletonProvider<T> implements Provider<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final int id;

      public SingletonProvider(SingletonComponentImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Only id 0 exists, mapping to NavManagerProvider.provide(); other ids throw
        // AssertionError.
        switch (id) {
          case 0: // com.welnotra.test.common.data.NavManager 
          return (T) NavManagerProvider.provide();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
