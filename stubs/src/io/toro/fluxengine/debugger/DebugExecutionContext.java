package io.toro.fluxengine.debugger;

import io.toro.fluxengine.model.FluxContext;

/**
 * Stand-in for the host engine's debug message: the context id, the debug state and the flux run.
 */
public class DebugExecutionContext {

	private String contextId;
	private FluxDebugContext debugContext;
	private FluxContext executionContext;

	public String getContextId() {
		return contextId;
	}

	public FluxDebugContext getDebugContext() {
		return debugContext;
	}

	public FluxContext getExecutionContext() {
		return executionContext;
	}
}
