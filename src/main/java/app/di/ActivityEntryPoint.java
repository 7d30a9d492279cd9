/*
 * Types the application-wide component: it joins app injection, Hilt's fragment context-fix flag
 * and the retained-component builder entry point. DaggerAppComponent.Builder.build returns this
 * type, and SingletonComponentImpl extends it.
 */
package app.di;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityEntryPoint implements
        AppInjector,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {
}
