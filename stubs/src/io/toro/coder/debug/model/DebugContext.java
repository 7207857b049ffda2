package io.toro.coder.debug.model;

/**
 * Stand-in for the host IDE's interface: one message of the engine, as the debugger sees it.
 */
public interface DebugContext {

	CoderDebugEvent getDebugEvent();
}
