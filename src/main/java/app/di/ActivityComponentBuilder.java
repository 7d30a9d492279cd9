package app.di;

/**
 * The activity component's builder; build returns the app's activity component.
 */
public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    @Override
    AppEntryPoint build();
}
