/*
 * Types the per-fragment component. It joins the about, activation, log, settings, terms and
 * track-progress fragment interfaces with Hilt's fragment component and its view-model entry
 * point. FragmentComponentImpl extends it and resolves view models through its parent activity's
 * factory.
 */
package app.di;

import app.about.AboutFragmentInjector;
import app.activation.ActivationFragmentListener;
import app.coolers.ui.TrackProgressBinder;
import app.log.LogFragmentInjector;
import app.settings.SettingsFragmentInjector;
import app.terms.TermsFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class SingletonEntryPoint implements
        AboutFragmentInjector,
        ActivationFragmentListener,
        LogFragmentInjector,
        SettingsFragmentInjector,
        TermsFragmentInjector,
        TrackProgressBinder,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
