/*
 * Sends flux events to an integrate instance as JSON POST requests run in background jobs. Both
 * methods build the same request and differ only in endpoint: debug events go to the coder API
 * debugger event path tagged with a context id, run-mode events to the flux API event path. The
 * response is never awaited or inspected.
 */
package io.toro.coder.flux.debug.service.impl;

import io.toro.coder.flux.debug.service.FluxEventService;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.http.CoderHttpResponse;
import io.toro.coder.integrate.api.http.CoderHttpService;
import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.CoderJob;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.fluxengine.model.event.FluxEvent;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component
public class FluxEventServiceImpl implements FluxEventService {

	/**
	 * Injected by the component runtime before either method can run.
	 */
	@Reference
	private CoderHttpService httpService;

	@Override
	public void sendDebugEventAsync(final IntegrateInstance integrateInstance, final String debuggerDataId,
			final FluxEvent fluxEvent) {
		// The request is built inside the job's lambda, so nothing is sent until the runner
		// executes the job; contextId ties the event to one debug session.
		final CoderJob<CoderHttpResponse<FluxSendEventResponse>> requestJob = AbstractCoderJob
				.createFutureJob(
						monitor -> httpService.from(integrateInstance)
								.url(builder -> builder.withCoderApi().path("debugger").path("event").param("contextId", debuggerDataId))
								.post()
								.acceptJSON()
								.bodyJSON(fluxEvent)
								.executeAsync(FluxSendEventResponse.class));

		// Fire the job and ignore the final result
		CoderUIJobRunner.getInstance().runUIJob("Sending flux debug event", null, requestJob, false);
	}

	@Override
	public void sendEventAsync(final IntegrateInstance integrateInstance, final FluxEvent fluxEvent) {
		final CoderJob<CoderHttpResponse<FluxSendEventResponse>> requestJob = AbstractCoderJob
				.createFutureJob(
						monitor -> httpService.from(integrateInstance)
								.url(builder -> builder.withFluxApi().path("event"))
								.post()
								.acceptJSON()
								.bodyJSON(fluxEvent)
								.executeAsync(FluxSendEventResponse.class));

		// Fire the job and ignore the final result
		CoderUIJobRunner.getInstance().runUIJob("Sending flux event", null, requestJob, false);
	}

}
