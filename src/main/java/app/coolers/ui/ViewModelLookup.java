package app.coolers.ui;

import Q3.Preconditions;
import R3.Provider;

public abstract class ViewModelLookup implements Provider<String> {
   public static String provide() {
      // The class name is passed through Preconditions.d and cast back to String.
      return (String)Preconditions.d(ViewModelClassNames.viewModelClassName());
   }
}
