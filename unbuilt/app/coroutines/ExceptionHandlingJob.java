/*
 * Coroutine job that, in mode 1, sends any exception to CoroutineLauncher's uncaught-exception
 * handler and reports it as handled; every other mode defers to CoroutineBase.
 */
package app.coroutines;

import app.context.ExecutionContext;

public class ExceptionHandlingJob extends CoroutineBase {
  public final int mode;
  
  public ExceptionHandlingJob(ExecutionContext executionContext, boolean active, int mode) {
    super(executionContext, active);
    this.mode = mode;
  }
  
  @Override
  public boolean handleException(Throwable throwable) {
    switch (this.mode) {
      default:
        return super.handleException(throwable);
      case 1:
        break;
    } 
    CoroutineLauncher.handleUncaughtException(context, throwable);
    return true;
  }
}
