/*
 * Chooses once, at class load, the Delay used as mainDispatcher: FallbackExecutor's instance,
 * unless the kotlinx.coroutines.main.delay property parses as true and MainDispatcherProvider
 * supplies a dispatcher.
 */
package app.coroutines;

import app.coroutines.android.HandlerDispatcher;
import app.coroutines.internal.InternalProps;
import app.coroutines.internal.MainDispatcherProvider;
import app.coroutines.scheduling.SchedulerDispatcher;

public abstract class MainDispatcherHolder {
  public static final Delay mainDispatcher;

  static {
    // reading these fields makes sure the classes behind them are initialized first
    int props = InternalProps.value;
    String property = null;
    // A SecurityException while reading the property leaves it null, which selects the fallback.
    try {
      property = System.getProperty("kotlinx.coroutines.main.delay");
    } catch (SecurityException ignored) {
    }
    Delay delay;
    if (property == null || !Boolean.parseBoolean(property)) {
      delay = FallbackExecutor.instance;
    } else {
      SchedulerDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
      HandlerDispatcher main = MainDispatcherProvider.dispatcher;
      delay = main;
      HandlerDispatcher immediate = main == null ? null : main.immediate;
      if (delay == null) {
        delay = FallbackExecutor.instance;
      }
    }
    mainDispatcher = delay;
  }
}
