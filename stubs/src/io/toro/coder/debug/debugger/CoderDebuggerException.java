package io.toro.coder.debug.debugger;

/**
 * Stand-in for the host IDE's exception of the debugger.
 */
public class CoderDebuggerException extends Exception {

	private static final long serialVersionUID = 1L;
}
