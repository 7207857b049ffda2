package io.toro.fluxengine.model.event;

import java.util.Map;

/**
 * Stand-in for the host engine's flux event: a name and a payload.
 */
public class FluxEvent {

	private final String name;
	private final Map<String, Object> payload;

	public FluxEvent(String name, Map<String, Object> payload) {
		this.name = name;
		this.payload = payload;
	}
}
