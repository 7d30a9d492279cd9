package app.di;

/**
 * The view model component's builder; build returns the app's view model component.
 */
public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    @Override
    FragmentEntryPoint build();
}
