/*
 * Adapts the generic coder debugger to flux runs. It builds the flux process and the debug target
 * for a launch, turns each serialized debugger message into a flux debug context, and evaluates
 * expressions against that context's variables. A debug target is made only from a process of the
 * kind this handler builds, and evaluation works only on contexts of the kind it extracts, so the
 * three steps depend on each other.
 */
package io.toro.coder.flux.debug;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.debugger.CoderDebuggerHandler;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.model.CoderFluxDebugContext;
import io.toro.coder.flux.debug.model.FluxDebugTarget;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.fluxengine.debugger.DebugExecutionContext;
import io.toro.gloop.service.step.StepUtils;

import org.eclipse.debug.core.ILaunch;

public class FluxCoderDebuggerHandler implements CoderDebuggerHandler {

	/**
	 * Decodes incoming debugger messages in extractContext.
	 */
	private FluxSerializer serializer;

	public FluxCoderDebuggerHandler(FluxSerializer serializer) {
		this.serializer = serializer;
	}

	@Override
	public CoderProcess makeProcess(ILaunch launch, CoderDebugSession debugSession, CoderDebugger debugger) {
		return new FluxProcess(launch, debugSession, debugger);
	}

	@Override
	public CoderDebugTarget makeDebugTarget(CoderProcess process) {
		if (process instanceof FluxProcess) {
			return new FluxDebugTarget(process.getLaunch(), (FluxProcess) process, process.getCoderDebugger());
		}
		// Any other process kind gets no debug target.
		return null;
	}

	@Override
	public DebugContext extractContext(String message) {
		DebugExecutionContext fluxContext = (DebugExecutionContext) serializer.toObject(message, DebugExecutionContext.class);
		// A message that the serializer cannot map gives null, and no context is made.
		if (fluxContext == null) {
			return null;
		}

		// The id is the engine's context id with a flux- prefix, so an id of 7 becomes flux-7.
		return new CoderFluxDebugContext("flux-" + fluxContext.getContextId(), fluxContext);
	}

	@Override
	public Object evaluate(DebugContext debugContext, String expression) throws CoderDebuggerException {
		if (debugContext instanceof CoderFluxDebugContext) {
			CoderFluxDebugContext fluxContext = (CoderFluxDebugContext) debugContext;
			return StepUtils.eval(null, fluxContext.getVariableContext(), expression);
		}
		// Contexts from other debuggers are not evaluated.
		return null;
	}

}
