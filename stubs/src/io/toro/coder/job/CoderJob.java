package io.toro.coder.job;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Stand-in for the host IDE's job: an Eclipse job that keeps its result.
 */
public abstract class CoderJob<T> extends Job {

	protected T result;

	protected CoderJob(String name) {
		super(name);
	}

	public T getJobResult() {
		return result;
	}
}
