package io.toro.coder.debug.model;

import org.eclipse.debug.core.DebugEvent;

/**
 * Stand-in for the host IDE's debug events, each with the platform event detail it stands for.
 */
public enum CoderDebugEvent {
	BREAKPOINT(DebugEvent.BREAKPOINT),
	SUSPENDED(DebugEvent.CLIENT_REQUEST),
	STEPPED(DebugEvent.STEP_END),
	RESUMED(DebugEvent.CLIENT_REQUEST),
	TERMINATED(DebugEvent.UNSPECIFIED);

	private final int detail;

	CoderDebugEvent(int detail) {
		this.detail = detail;
	}

	public int getDetail() {
		return detail;
	}
}
