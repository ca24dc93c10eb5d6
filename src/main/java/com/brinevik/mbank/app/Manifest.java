/*
 * Declares an empty permission class; no permission names are defined.
 */
package com.brinevik.mbank.app;

public final class Manifest {
  public static final class permission {
  }
}
