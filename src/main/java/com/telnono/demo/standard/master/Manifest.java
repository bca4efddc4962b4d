package com.telnono.demo.standard.master;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission name, prefixed with the application id rather than the Java package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.telnono.creditras.permission.C2D_MESSAGE";
  }
}
