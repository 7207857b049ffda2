package io.toro.fluxengine.model;

import java.util.List;

/**
 * Stand-in for the host engine's flux run: the flux name and its state names in order.
 */
public class FluxContext {

	private String fluxName;
	private List<String> states;

	public String getFluxName() {
		return fluxName;
	}

	public int getStateIndex(String stateName) {
		return states.indexOf(stateName);
	}
}
