package io.toro.coder.debug.model;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Stand-in for the host IDE's interface: a target that the debugger hands each engine message.
 */
public interface CoderDebugTarget extends IDebugTarget {

	void handleEvent(DebugContext debugContext);
}
