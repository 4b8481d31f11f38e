/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.velleto.nwmlearning;

public final class Manifest {
  public static final class permission {
    /**
     * Permission required for JPush.
     */
    public static final String JPUSH_MESSAGE="com.velleto.nwmlearning.permission.JPUSH_MESSAGE";
  }
}
