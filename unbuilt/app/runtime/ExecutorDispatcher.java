/*
 * Executor that forwards each command according to kind: 0 posts to a Handler and throws
 * RejectedExecutionException when the post fails, 1 wraps it in a RunnableTask for an
 * ExecutorService, 3 posts to the measurement context's scheduler after checking that it is
 * initialized, and 2 or any other value posts to an R2_2. The no-argument constructor targets the
 * main looper with kind 4, which takes the default branch.
 */
package app.runtime;

import tasks.RunnableTask;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.R2_2;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import measurement.AnalyticsPrefs;
import measurement.AppMeasurementContext;
import measurement.ServiceRegistry;

public final class ExecutorDispatcher implements Executor {

  /** Selects how {@link #target} runs a command. */
  public final int kind;

  /** Handler, executor service or measurement component, depending on {@link #kind}. */
  public final Object target;

  public ExecutorDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  public ExecutorDispatcher() {
    this.kind = 4;
    this.target = new R2_2(Looper.getMainLooper());
  }

  public ExecutorDispatcher(Looper looper) {
    this.kind = 2;
    this.target = new R2_2(looper, 2);
  }

  public ExecutorDispatcher(AnalyticsPrefs analyticsPrefs) {
    this.kind = 3;
    Objects.requireNonNull(analyticsPrefs);
    this.target = analyticsPrefs;
  }

  @Override
  public final void execute(Runnable command) {
    switch (kind) {
      case 0 -> {
        // Calling getClass makes a null command throw NullPointerException before anything is
        // posted.
        command.getClass();
        Handler handler = (Handler) target;
        if (!handler.post(command)) {
          throw new RejectedExecutionException(handler + " is shutting down");
        }
      }
      case 1 -> ((ExecutorService) target).execute(new RunnableTask(command, 2));
      case 2 -> ((R2_2) target).post(command);
      case 3 -> {
        ServiceRegistry scheduler = ((AppMeasurementContext) ((AnalyticsPrefs) target).context).scheduler;
        AppMeasurementContext.checkInitialized(scheduler);
        scheduler.post(command);
      }
      default -> ((R2_2) target).post(command);
    }
  }
}
