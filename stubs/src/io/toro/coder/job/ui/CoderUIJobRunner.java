package io.toro.coder.job.ui;

import io.toro.coder.job.CoderJob;

import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Stand-in for the host IDE's job runner: names and schedules a job, and hands its result on.
 */
public final class CoderUIJobRunner {

	private static final CoderUIJobRunner INSTANCE = new CoderUIJobRunner();

	private CoderUIJobRunner() {
	}

	public static CoderUIJobRunner getInstance() {
		return INSTANCE;
	}

	public <T> void runUIJob(String name, Consumer<T> onResult, CoderJob<T> job, boolean user) {
		job.setName(name);
		job.setUser(user);
		if (onResult != null) {
			job.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					onResult.accept(job.getJobResult());
				}
			});
		}
		job.schedule();
	}
}
