/*
 * Returns the view model class name from ViewModelClassNames after passing it through Dagger's
 * non-null check for provided values.
 */
package app.coolers.ui;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class ViewModelLookup implements Provider<String> {
   public static String provide() {
      return (String)Preconditions.checkNotNullFromProvides(ViewModelClassNames.viewModelClassName());
   }
}
