package io.toro.coder.debug.model;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Stand-in for the host IDE's base of breakpoints: a marker of the breakpoint's type on a
 * resource, known to the breakpoint manager.
 */
public abstract class CoderBreakpoint extends Breakpoint {

	public CoderBreakpoint() {
	}

	protected void configureMarker(IResource resource, int line, Map<String, ?> attributes) {
		try {
			run(getMarkerRule(resource), monitor -> {
				IMarker marker = resource.createMarker(getBreakpointId(), attributes);
				marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
				marker.setAttribute(IBreakpoint.ENABLED, true);
				marker.setAttribute(IMarker.LINE_NUMBER, line);
				setMarker(marker);
			});
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
		} catch (CoreException e) {
			DebugPlugin.log(e);
		}
	}

	public abstract String getBreakpointId();

	public String getServiceName() {
		return CoderResourceUtil.getNamespace(getMarker().getResource());
	}
}
