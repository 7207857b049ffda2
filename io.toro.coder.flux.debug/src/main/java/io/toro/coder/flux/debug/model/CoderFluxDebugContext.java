/*
 * Wraps an engine debug execution context and gives the coder debug model its current state name,
 * state index, variables and flux name.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.DebugContext;
import io.toro.fluxengine.debugger.DebugExecutionContext;
import io.toro.fluxengine.debugger.FluxDebugContext;
import io.toro.fluxengine.model.FluxContext;
import io.toro.gloop.object.property.GloopModel;

public class CoderFluxDebugContext implements DebugContext {

	private String contextId;
	private CoderDebugEvent debugEvent;
	private DebugExecutionContext fluxContext;

	/**
	 * fluxContext and its debug context must be non-null. The engine's debug status is mapped to
	 * the CoderDebugEvent constant of the same name, so a status with no matching constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	public CoderFluxDebugContext(String contextId, DebugExecutionContext fluxContext) {
		this.contextId = contextId;
		this.fluxContext = fluxContext;
		this.debugEvent = CoderDebugEvent.valueOf( fluxContext.getDebugContext().getDebugStatus().name() );
	}

	public String getContextId() {
		return contextId;
	}

	@Override
	public CoderDebugEvent getDebugEvent() {
		return debugEvent;
	}

	public String getCurrentState() {
		return fluxContext.getDebugContext().getCurrentState();
	}
	
	/**
	 * Looks up the current state's name in the execution context to get its position, which the
	 * stack frame reports as its line.
	 */
	public int getCurrentStateIndex() {
		String currentState = fluxContext.getDebugContext().getCurrentState();
		return fluxContext.getExecutionContext().getStateIndex(currentState);
	}

	public FluxDebugContext getDebugContext() {
		return fluxContext.getDebugContext();
	}

	public FluxContext getExecutionContext() {
		return fluxContext.getExecutionContext();
	}

	public GloopModel getVariableContext() {
		return fluxContext.getDebugContext().getVariableContext();
	}

	public String getFluxName() {
		return fluxContext.getExecutionContext().getFluxName();
	}

}
