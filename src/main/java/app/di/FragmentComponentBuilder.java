package app.di;

/**
 * The fragment component's builder; build returns the app's fragment component.
 */
public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    @Override
    SingletonEntryPoint build();
}
