package app.di;

/**
 * The retained component's builder; build returns the app's retained component.
 */
public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    @Override
    ActivityRetainedEntryPoint build();
}
