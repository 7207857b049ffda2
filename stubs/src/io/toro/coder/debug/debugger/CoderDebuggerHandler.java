package io.toro.coder.debug.debugger;

import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.debug.model.DebugContext;

import org.eclipse.debug.core.ILaunch;

/**
 * Stand-in for the host IDE's interface: what a language plugs into the generic debugger.
 */
public interface CoderDebuggerHandler {

	CoderProcess makeProcess(ILaunch launch, CoderDebugSession debugSession, CoderDebugger debugger);

	CoderDebugTarget makeDebugTarget(CoderProcess process);

	DebugContext extractContext(String message);

	Object evaluate(DebugContext debugContext, String expression) throws CoderDebuggerException;
}
