/*
 * Mutable holder of a ServiceContainer value with done and cancelled flags.
 */
package app.runtime;

import services.ServiceContainer;

public final class PendingResult {
  public ServiceContainer value;
  public boolean done;
  public boolean cancelled;
}
