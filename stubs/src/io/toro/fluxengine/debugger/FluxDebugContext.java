package io.toro.fluxengine.debugger;

import io.toro.gloop.object.property.GloopModel;

/**
 * Stand-in for the host engine's debug state: its status, the current state and its variables.
 */
public class FluxDebugContext {

	public enum DebugStatus {
		BREAKPOINT, SUSPENDED, STEPPED, RESUMED, TERMINATED
	}

	private DebugStatus debugStatus;
	private String currentState;
	private GloopModel variableContext;

	public DebugStatus getDebugStatus() {
		return debugStatus;
	}

	public String getCurrentState() {
		return currentState;
	}

	public GloopModel getVariableContext() {
		return variableContext;
	}
}
