package io.toro.coder.flux.debug.service;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.fluxengine.model.event.FluxEvent;

/**
 * Posts flux events to an Integrate instance without blocking the caller. Debug-mode events also
 * carry the debug context id; run-mode events carry none.
 */
public interface FluxEventService {

	/**
	 * Send a debug mode flux event asynchronously without blocking
	 * 
	 * @param integrateInstance
	 *            instance information for sending events
	 * @param debuggerDataId
	 *            the debug context id the event belongs to
	 * @param fluxEvent
	 *            the flux event to be sent
	 */
	void sendDebugEventAsync(IntegrateInstance integrateInstance, String debuggerDataId, FluxEvent fluxEvent);

	/**
	 * Send run mode flux event asynchronously without blocking
	 * 
	 * @param integrateInstance
	 *            instance information for sending events
	 * @param fluxEvent
	 *            the flux event to be sent
	 */
	void sendEventAsync(IntegrateInstance integrateInstance, FluxEvent fluxEvent);

}
