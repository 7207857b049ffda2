package io.toro.coder.debug.model;

/**
 * Stand-in for the host IDE's debug session, named by an id.
 */
public class CoderDebugSession {

	private final String id;

	public CoderDebugSession(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
