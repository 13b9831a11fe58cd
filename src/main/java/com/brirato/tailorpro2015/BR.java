/*
 * Holds the binding id _all, which DataBinderMapperImpl maps back to its name.
 */
package com.brirato.tailorpro2015;

public class BR {
  public static final int _all = 0;
}
