package com.sellenor.faisalayaz;

/**
 * Wrapper class that stores the custom permission names.
 */
public final class Manifest {
  /**
   * Read as Manifest.permission.C2D_MESSAGE; it holds only the push-message permission name.
   */
  public static final class permission {
    /**
     * Permission that is required for receiving push notifications.
     */
    public static final String C2D_MESSAGE = "com.sellenor.faisalayaz.permission.C2D_MESSAGE";
  }
}
