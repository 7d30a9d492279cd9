/*
 * Builds the dependency graph as a chain of nested components. Builder yields the application-wide
 * SingletonComponentImpl, whose builder yields an activity-retained component; that yields
 * per-activity components, which yield fragment components and, through the view-model factory,
 * view-model components. Each child keeps references to its parents instead of copying their
 * bindings, so every object injected here takes its Scst_Track from the single provider held by
 * SingletonComponentImpl. A level is reached only through the builder its parent returns, and
 * builders with a required argument throw at build if it was never set.
 */
package app.di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.work.WorkerParameters;

import app.about.AboutViewModelKey;
import app.activation.ActivityTrackBinder;
import app.activation.ViewModelLookup;
import app.beacon2.IBeaconFieldInjector;
import app.log.LogViewModelKey;
import app.main.MainViewModelKey;
import app.modules.ScstTrackModule;
import app.settings.SettingsViewModelKey;
import app.syos.SyOSFieldInjector;

import com.dravalix.scs.assettrackle.AssetTrackApp;
import com.dravalix.scs.assettrackle.RootCheckWorker;
import com.dravalix.scs.assettrackle.ibeacon.ui.IBeaconActivity;
import com.dravalix.scs.assettrackle.syos.ui.SyOSActivity;
import com.dravalix.scs.assettrackle.ui.about.AboutFragment;
import com.dravalix.scs.assettrackle.ui.about.AboutViewModel;
import com.dravalix.scs.assettrackle.ui.activation.ActivationActivity;
import com.dravalix.scs.assettrackle.ui.activation.ActivationFragment;
import com.dravalix.scs.assettrackle.ui.activation.ActivationViewModel;
import com.dravalix.scs.assettrackle.ui.log.LogFragment;
import com.dravalix.scs.assettrackle.ui.log.LogViewModel;
import com.dravalix.scs.assettrackle.ui.main.MainActivity;
import com.dravalix.scs.assettrackle.ui.main.MainViewModel;
import com.dravalix.scs.assettrackle.ui.settings.SettingsFragment;
import com.dravalix.scs.assettrackle.ui.settings.SettingsViewModel;
import com.dravalix.scs.assettrackle.ui.terms.TermsConditionsFragment;
import com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressFragment;
import com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressViewModel;
import com.dravalix.scs.scstracksdk.Scst_Track;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import app.di.ActivityComponentBuilder;
import app.di.ActivityRetainedComponentBuilder;
import app.di.FragmentComponentBuilder;
import app.di.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * AppBase's component supplier is the shown caller: it calls builder(), then appModule, then
 * build.
 */
public abstract class DaggerAppComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the Activity for a new activity-level component.
     * ActivityRetainedComponentImpl.activityComponentBuilder creates a fresh one per call, so
     * builders are not shared between activities.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private Activity activity;

        private final SingletonComponentImpl singletonImpl;

        private final ActivityRetainedComponentImpl activityRetainedImpl;

        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            // A null argument is rejected here by checkNotNull, so the failure points at this call
            // rather than at build.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public AppEntryPoint build() {
            // Throws if activity(...) was never called, before any component is created.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(singletonImpl, activityRetainedImpl, activity);
        }

        private ActivityComponentBuilderImpl(
                SingletonComponentImpl singletonImpl,
                ActivityRetainedComponentImpl activityRetainedImpl) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }
    }

    /**
     * Activity-level component: it writes the Scst_Track into the activation, iBeacon and SyOS
     * screens, hands out fragment builders and supplies Hilt's view-model factory for its
     * activity.
     */
    private static final class ActivityComponentImpl extends AppEntryPoint {
        /**
         * self is this same object; the builders it creates receive it as their parent activity
         * component.
         */
        private final ActivityComponentImpl self = this;

        private final SingletonComponentImpl singletonImpl;

        private final ActivityRetainedComponentImpl activityRetainedImpl;

        private ActivityComponentImpl(
                SingletonComponentImpl singletonImpl,
                ActivityRetainedComponentImpl activityRetainedImpl,
                Activity activityParam) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        /**
         * Each screen's inject method delegates to a private helper, which writes the tracker
         * through a static setter from that screen's own package.
         */
        @Override
        public void injectIBeacon(IBeaconActivity instance) {
            injectIBeaconActivity(instance);
        }

        @Override
        public void injectSyOS(SyOSActivity instance) {
            injectSyOSActivity(instance);
        }

        @Override
        public void injectMain(MainActivity instance) {

        }

        @Override
        public void onActivityReady(ActivationActivity instance) {
            injectActivationActivity(instance);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Each call makes a new fragment builder tied to this activity, so every fragment gets
            // its own component that shares this activity's parents.
            return new FragmentComponentBuilderImpl(singletonImpl, activityRetainedImpl, self);
        }

        private IBeaconActivity injectIBeaconActivity(IBeaconActivity instance) {
            // get() on the DoubleCheck provider returns the same Scst_Track that the app, the
            // other screens and the view models receive; the cast is needed because the raw
            // Provider returns Object.
            IBeaconFieldInjector.injectTracker(instance, (Scst_Track) singletonImpl.scstTrackProvider.get());
            return instance;
        }

        private SyOSActivity injectSyOSActivity(SyOSActivity instance) {
            SyOSFieldInjector.injectTracker(instance, (Scst_Track) singletonImpl.scstTrackProvider.get());
            return instance;
        }

        /**
         * The activation screen receives the same shared tracker through ActivityTrackBinder
         * instead of a field injector.
         */
        private ActivationActivity injectActivationActivity(ActivationActivity activationActivity) {
            ActivityTrackBinder.bindTrack(activationActivity, (Scst_Track) singletonImpl.scstTrackProvider.get());
            return activationActivity;
        }

        /**
         * Each call rebuilds the key set and key map and creates a new view-model builder; nothing
         * is cached between calls.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            keyMap(getViewModelKeys()),
            new ViewModelComponentBuilderImpl(singletonImpl, activityRetainedImpl));
        }

        /**
         * Six static helpers from other packages supply the keys. keyMap casts each key to String,
         * so a helper returning another type makes getHiltInternalFactoryFactory throw
         * ClassCastException.
         */
        public Set getViewModelKeys() {
            // The 6 passed here is the expected size and matches the six add calls below.
            return SetBuilder.newSetBuilder(
                            6)
                    .add(AboutViewModelKey.provide())
                    .add(ViewModelLookup.lookupViewModel())
                    .add(LogViewModelKey.provide())
                    .add(MainViewModelKey.provide())
                    .add(SettingsViewModelKey.provide())
                    .add(app.coolers.ui.ViewModelLookup.provide())
                    .build();
        }

        /**
         * Hilt looks view models up by class: the keys, class names, become a map keyed lazily by
         * the classes they name.
         */
        private static Map keyMap(Set keys) {
            // Every key maps to TRUE, because the map only marks which class names are allowed; a
            // duplicate key overwrites its earlier entry, leaving one entry.
            Map<String, Boolean> map = new HashMap<>();
            for (Object key : keys) {
                map.put((String) key, Boolean.TRUE);
            }
            return LazyClassKeyMap.of(map);
        }
    }

    /**
     * Collects the Fragment for a new fragment component and holds all three parents, so the built
     * component can reach both activity-level and app-level bindings.
     */
    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
        private Fragment fragment;

        private final SingletonComponentImpl singletonImpl;

        private final ActivityRetainedComponentImpl activityRetainedImpl;

        private final ActivityComponentImpl activityComponentImpl;

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public SingletonEntryPoint build() {
            // Throws if fragment(...) was never called.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(singletonImpl, activityRetainedImpl, activityComponentImpl, fragment);
        }

        private FragmentComponentBuilderImpl(
                SingletonComponentImpl singletonImpl,
                ActivityRetainedComponentImpl activityRetainedImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
            this.activityComponentImpl = activityComponentImpl;
        }
    }

    /**
     * Fragment-level component. Its view-model factory is its parent activity's, so a fragment and
     * its activity resolve view models through the same key set.
     */
    private static final class FragmentComponentImpl extends SingletonEntryPoint {
        private final FragmentComponentImpl self = this;

        private final SingletonComponentImpl singletonImpl;

        private final ActivityRetainedComponentImpl activityRetainedImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private FragmentComponentImpl(
                SingletonComponentImpl singletonImpl,
                ActivityRetainedComponentImpl activityRetainedImpl,
                ActivityComponentImpl activityComponentImpl,
                Fragment fragmentParam) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public void injectLog(LogFragment instance) {

        }

        @Override
        public void bindFragment(TrackProgressFragment instance) {

        }

        @Override
        public void injectAbout(AboutFragment instance) {

        }

        @Override
        public void injectSettings(SettingsFragment instance) {

        }

        @Override
        public void injectTerms(TermsConditionsFragment instance) {

        }

        @Override
        public void onFragmentReady(ActivationFragment instance) {

        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity component, which builds a new factory on each call.
            return activityComponentImpl.getHiltInternalFactoryFactory();
        }
    }

    /**
     * Collects the SavedStateHandle and ViewModelLifecycle for a new view-model component; build
     * requires both.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;

        /**
         * Holds the ViewModelLifecycle whatever its name says; viewModelLifecycle(...) is its only
         * setter.
         */
        private ViewModelLifecycle activityRetainedComponent;

        private final SingletonComponentImpl singletonImpl;

        private final ActivityRetainedComponentImpl activityRetainedImpl;

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle component) {
            this.activityRetainedComponent = Preconditions.checkNotNull(component);
            return this;
        }

        /**
         * Checks the handle first, then the lifecycle, and throws on the first one that is unset;
         * a builder missing both therefore fails on the handle.
         */
        @Override
        public FragmentEntryPoint build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(activityRetainedComponent, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(singletonImpl, activityRetainedImpl, savedStateHandle, activityRetainedComponent);
        }

        private ViewModelComponentBuilderImpl(
                SingletonComponentImpl singletonImpl,
                ActivityRetainedComponentImpl activityRetainedImpl) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }
    }

    /**
     * View-model component: it maps each view-model class name to a provider that builds that view
     * model with the shared Scst_Track.
     */
    private static final class ViewModelComponentImpl extends FragmentEntryPoint {
        /**
         * The six provider fields are not wrapped in DoubleCheck or SingleCheck, so each get()
         * constructs a new view model.
         */
        private Provider aboutViewModelProvider;

        private Provider activationViewModelProvider;

        private Provider logViewModelProvider;

        private Provider mainViewModelProvider;

        private Provider settingsViewModelProvider;

        private Provider trackProgressViewModelProvider;

        private final ViewModelComponentImpl self = this;

        private final SingletonComponentImpl singletonImpl;

        private final ActivityRetainedComponentImpl activityRetainedImpl;

        @Override
        public Map getHiltViewModelMap() {
            // Keys are class-name strings wrapped in LazyClassKeyMap, so a lookup by class needs
            // no listed class loaded in advance. A key string must equal its class's full name to
            // be found.
            return LazyClassKeyMap.of(MapBuilder.<String, Provider>newMapBuilder(6)
                    .put("com.dravalix.scs.assettrackle.ui.about.AboutViewModel", aboutViewModelProvider)
                    .put("com.dravalix.scs.assettrackle.ui.activation.ActivationViewModel", activationViewModelProvider)
                    .put("com.dravalix.scs.assettrackle.ui.log.LogViewModel", logViewModelProvider)
                    .put("com.dravalix.scs.assettrackle.ui.main.MainViewModel", mainViewModelProvider)
                    .put("com.dravalix.scs.assettrackle.ui.settings.SettingsViewModel", settingsViewModelProvider)
                    .put("com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressViewModel", trackProgressViewModelProvider)
                    .build());
        }

        /**
         * No view model here takes assisted arguments.
         */
        @Override
        public Map getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }

        /**
         * initialize runs inside the constructor, so all six providers exist before the map can be
         * requested.
         */
        private ViewModelComponentImpl(
                SingletonComponentImpl singletonImpl,
                ActivityRetainedComponentImpl activityRetainedImpl,
                SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle activityRetainedComponentParam) {
            this.singletonImpl = singletonImpl;
            this.activityRetainedImpl = activityRetainedImpl;
            initialize(savedStateHandleParam, activityRetainedComponentParam);
        }

        private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle activityRetainedComponentParam) {
            // The trailing id selects the switch case in ViewModelProvider.get. For example,
            // mainViewModelProvider carries 3, so its get() reaches case 3 and returns a new
            // MainViewModel; ids here must stay in step with those cases.
            this.aboutViewModelProvider = new ViewModelProvider(singletonImpl, activityRetainedImpl, self, 0);
            this.activationViewModelProvider = new ViewModelProvider(singletonImpl, activityRetainedImpl, self, 1);
            this.logViewModelProvider = new ViewModelProvider(singletonImpl, activityRetainedImpl, self, 2);
            this.mainViewModelProvider = new ViewModelProvider(singletonImpl, activityRetainedImpl, self, 3);
            this.settingsViewModelProvider = new ViewModelProvider(singletonImpl, activityRetainedImpl, self, 4);
            this.trackProgressViewModelProvider = new ViewModelProvider(singletonImpl, activityRetainedImpl, self, 5);
        }

        /**
         * One class serves all six view models by switching on id instead of declaring one class
         * per binding.
         */
        private static final class ViewModelProvider implements Provider {
            private final SingletonComponentImpl singletonImpl;

            private final ActivityRetainedComponentImpl activityRetainedImpl;

            private final ViewModelComponentImpl viewModelComponentImpl;

            private final int id;

            ViewModelProvider(
                    SingletonComponentImpl singletonImpl,
                    ActivityRetainedComponentImpl activityRetainedImpl,
                    ViewModelComponentImpl viewModelComponentImpl,
                    int id) {
                this.singletonImpl = singletonImpl;
                this.activityRetainedImpl = activityRetainedImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Every case reads the same DoubleCheck Scst_Track, so all view models share one
                // tracker instance with the app.
                switch (id) {
                    case 0: // AboutViewModel
                        return new AboutViewModel((Scst_Track) singletonImpl.scstTrackProvider.get());
                    case 1: // ActivationViewModel
                        return new ActivationViewModel((Scst_Track) singletonImpl.scstTrackProvider.get());
                    case 2: // LogViewModel
                        return new LogViewModel((Scst_Track) singletonImpl.scstTrackProvider.get());
                    case 3: // MainViewModel
                        return new MainViewModel((Scst_Track) singletonImpl.scstTrackProvider.get());
                    case 4: // SettingsViewModel
                        return new SettingsViewModel((Scst_Track) singletonImpl.scstTrackProvider.get());
                    case 5: // TrackProgressViewModel
                        return new TrackProgressViewModel((Scst_Track) singletonImpl.scstTrackProvider.get());
                    default:
                        // Only ids 0 to 5 have a case; any other id throws AssertionError carrying
                        // that id.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Builds the activity-retained component; its only parent is the singleton component.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final SingletonComponentImpl singletonImpl;

        /**
         * The holder serves only retained saved state, which no class here injects.
         */
        @Override
        public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(SavedStateHandleHolder holder) {
            // A null holder still throws, but a non-null holder is not kept.
            Preconditions.checkNotNull(holder);
            return this;
        }

        @Override
        public ActivityRetainedEntryPoint build() {
            return new ActivityRetainedComponentImpl(singletonImpl);
        }

        private ActivityRetainedComponentBuilderImpl(SingletonComponentImpl singletonImpl) {
            this.singletonImpl = singletonImpl;
        }
    }

    /**
     * Activity-retained component: it owns one ActivityRetainedLifecycle and is the parent of
     * activity components, which keep a reference back to it.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedEntryPoint {
        private Provider provider;

        private final ActivityRetainedComponentImpl self = this;

        private final SingletonComponentImpl singletonImpl;

        private ActivityRetainedComponentImpl(SingletonComponentImpl singletonImpl) {
            this.singletonImpl = singletonImpl;
            initialize();
        }

        private void initialize() {
            // DoubleCheck keeps the first lifecycle it builds, so getActivityRetainedLifecycle
            // returns the same object on every call for this component.
            this.provider =
                    DoubleCheck.provider(new ActivityRetainedProvider(singletonImpl, self, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return ((ActivityRetainedLifecycle) provider.get());
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call creates a new activity builder tied to this retained component and the
            // singleton.
            return new ActivityComponentBuilderImpl(singletonImpl, self);
        }

        private static final class ActivityRetainedProvider implements Provider {
            private final SingletonComponentImpl singletonImpl;

            private final ActivityRetainedComponentImpl activityRetainedImpl;

            private final int id;

            ActivityRetainedProvider(
                    SingletonComponentImpl singletonImpl,
                    ActivityRetainedComponentImpl activityRetainedImpl,
                    int id) {
                this.singletonImpl = singletonImpl;
                this.activityRetainedImpl = activityRetainedImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Only id 0 exists: it asks Hilt's lifecycle module for a lifecycle, and the
                // DoubleCheck wrapper above keeps the first one.
                switch (id) {
                    case 0: // ActivityRetainedLifecycle
                        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Sole way to start the graph; the constructor is private, so callers go through
     * DaggerAppComponent.builder().
     */
    public static final class Builder {
        private ApplicationContextModule appModule;

        public Builder appModule(ApplicationContextModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public ActivityEntryPoint build() {
            // Throws if appModule(...) was not called; the module supplies the Context that the
            // Scst_Track binding needs.
            Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
            return new SingletonComponentImpl(appModule);
        }

        private Builder() {
        }
    }

    /**
     * Application-wide component: it owns the Scst_Track and RootCheckWorker-factory providers,
     * injects the app and creates activity-retained builders.
     */
    private static final class SingletonComponentImpl extends ActivityEntryPoint {
        /**
         * SingleCheck keeps the first factory but takes no lock, so concurrent first calls may
         * each create one; the factory's only state is its reference to this component, so either
         * result behaves the same.
         */
        private Provider rootCheckWorkerProvider;

        /**
         * DoubleCheck ensures one Scst_Track per component, even when threads request it for the
         * first time concurrently.
         */
        private Provider scstTrackProvider;

        private final SingletonComponentImpl self = this;

        private final ApplicationContextModule appModule;

        /**
         * Builds a new HiltWorkerFactory over the map below on each call; injectApp is the shown
         * caller.
         */
        private HiltWorkerFactory workerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactoryMap());
        }

        /**
         * The map has a single entry, keyed by RootCheckWorker's fully qualified class name, so
         * RootCheckWorker is the only worker with a factory here.
         */
        private Map workerFactoryMap() {
            return Collections.singletonMap("com.dravalix.scs.assettrackle.RootCheckWorker",
                    rootCheckWorkerProvider);
        }

        private SingletonComponentImpl(ApplicationContextModule appModule) {
            this.appModule = appModule;
            initialize(appModule);
        }

        private void initialize(ApplicationContextModule appModule) {
            // The providers are lazy, so the order of these two assignments does not matter: the
            // worker factory reads scstTrackProvider only when create runs, which is after
            // initialize has finished.
            this.rootCheckWorkerProvider =
                    SingleCheck.provider(new SingletonProvider(self, 1));
            this.scstTrackProvider =
                    DoubleCheck.provider(new SingletonProvider(self, 0));
        }

        /**
         * Sets the tracker before the worker factory. The tracker read may be the first request,
         * in which case it builds the Scst_Track from the application Context.
         */
        private AssetTrackApp injectApp(AssetTrackApp instance) {
            AppFieldInjector.injectTracker(instance, (Scst_Track) scstTrackProvider.get());
            AppFieldInjector.injectWorkerFactory(instance, workerFactory());
            return instance;
        }

        @Override
        public void inject(AssetTrackApp app) {
            injectApp(app);
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(self);
        }

        /**
         * An empty set leaves Hilt's fragment getContext behaviour at its default.
         */
        @Override
        public Set getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        private static final class SingletonProvider implements Provider {
            private final SingletonComponentImpl singletonImpl;

            private final int id;

            SingletonProvider(SingletonComponentImpl singletonImpl, int id) {
                this.singletonImpl = singletonImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // id 0 builds the Scst_Track from the application Context held by appModule; id 1
                // builds the RootCheckWorker factory.
                switch (id) {
                    case 0: // Scst_Track
                        return ScstTrackModule.provideScstTrack(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule));
                    case 1: // RootCheckWorker factory
                        return new WorkerAssistedFactory() {
                            @Override
                            public RootCheckWorker create(Context context, WorkerParameters parameters) {
                                // Each create call builds a new worker, but every worker receives
                                // the shared Scst_Track.
                                return new RootCheckWorker(context, parameters, (Scst_Track) singletonImpl.scstTrackProvider.get());
                            }
                        };
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }
}
