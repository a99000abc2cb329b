/*
 * Holds one shared IntConfig constructed with the value 1.
 */
package app.settings;

import config.IntConfig;

public abstract class DefaultSettings {
  public static final IntConfig DEFAULT_OPTIONS = new IntConfig(1);
}
