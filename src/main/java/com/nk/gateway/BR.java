/*
 * Holds binding variable ids; only _all, with value 0, is declared here.
 */
package com.nk.gateway;

public class BR {
  public static final int _all = 0;
}
