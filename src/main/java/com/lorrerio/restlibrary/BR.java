/*
 * Holds a single id constant, _all, equal to 0.
 */
package com.lorrerio.restlibrary;

public class BR {
  public static final int _all = 0;
}
