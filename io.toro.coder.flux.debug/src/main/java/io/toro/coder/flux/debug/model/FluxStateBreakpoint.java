/*
 * Breakpoint on a named flux state, with the state name kept as a marker attribute under
 * ATTR_STATE_NAME.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.model.CoderBreakpoint;
import io.toro.coder.flux.debug.FluxDebugConstants;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

public class FluxStateBreakpoint extends CoderBreakpoint {

	public static final String ATTR_STATE_NAME = FluxDebugConstants.ID_PLUGIN + ".breakpointStateName";

	public FluxStateBreakpoint() {
		super();
	}

	public FluxStateBreakpoint(IResource resource, String stateName) {
		this();
		// Stores the state name on the breakpoint's marker for the given resource.
		configureMarker(resource, -1, Collections.singletonMap(ATTR_STATE_NAME, stateName));
	}

	/**
	 * Gives an empty string when there is no marker or when the marker lacks the attribute.
	 */
	public String getStateName() {
		IMarker marker = getMarker();
		if (marker != null) {
			return marker.getAttribute(ATTR_STATE_NAME, "");
		}
		return "";
	}

	
	@Override
	public String getModelIdentifier() {
		return FluxDebugConstants.ID_FLUX_DEBUG_MODEL;
	}

	@Override
	public String getBreakpointId() {
		return FluxDebugConstants.ID_FLUX_BREAKPOINT;
	}

}
