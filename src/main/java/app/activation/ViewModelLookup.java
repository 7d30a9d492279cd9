package app.activation;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class ViewModelLookup implements Provider {
  public static String lookupViewModel() {
    // Passes the class name to Preconditions.d and casts the result to String.
    return (String) Preconditions.checkNotNullFromProvides(ViewModelClassNames.getViewModelClassName());
  }
}
