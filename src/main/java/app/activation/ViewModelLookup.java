package app.activation;

import Q3.d_2;

import R3.a_2;

public abstract class ViewModelLookup implements a_2 {
  public static String lookupViewModel() {
    // Passes the class name to d_2.d and casts the result to String.
    return (String) d_2.d(ViewModelClassNames.getViewModelClassName());
  }
}
