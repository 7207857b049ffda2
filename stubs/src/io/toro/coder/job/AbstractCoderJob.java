package io.toro.coder.job;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the host IDE's base of jobs, with its factory of jobs that wait for a future.
 */
public abstract class AbstractCoderJob<T> extends CoderJob<T> {

	protected AbstractCoderJob(String name) {
		super(name);
	}

	public static <T> CoderJob<T> createFutureJob(Function<IProgressMonitor, ? extends Future<T>> futureFunction) {
		return new AbstractCoderJob<T>("") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					result = futureFunction.apply(monitor).get();
					return Status.OK_STATUS;
				} catch (InterruptedException | ExecutionException | RuntimeException e) {
					return Status.error(getName() + " failed", e);
				}
			}
		};
	}
}
