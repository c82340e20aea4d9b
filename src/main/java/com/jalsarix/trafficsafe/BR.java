package com.jalsarix.trafficsafe;

/**
 * Binding variable ids. InnerBrLookup in DataBinderMapperImpl maps these same numbers back to
 * their names.
 */
public class BR {
  public static final int _all = 0;

  public static final int cancel = 1;

  public static final int confirm = 2;

  public static final int title = 3;
}
