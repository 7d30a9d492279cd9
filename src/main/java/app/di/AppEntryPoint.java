/*
 * Types the per-activity component. It gathers the injection interfaces of the iBeacon, SyOS,
 * activation and main screens with Hilt's activity component, its view-model factory entry point
 * and its fragment-builder entry point. ActivityComponentImpl extends it, so every method these
 * interfaces declare is implemented there.
 */
package app.di;

import app.activation.ActivationActivityListener;
import app.beacon2.IBeaconEntryPoint;
import app.main.MainActivityInjector;
import app.syos.SyOSActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppEntryPoint implements
        IBeaconEntryPoint,
        SyOSActivityInjector,
        ActivationActivityListener,
        MainActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {
}
