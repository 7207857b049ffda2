/*
 * Answers breakpoint queries for flux services and announces breakpoint changes on the event
 * broker. Every query streams the debug breakpoint manager's current breakpoints for the flux
 * debug model, keeps only flux state breakpoints, then filters by file or service name and by
 * state name, so results always reflect the manager at call time. On activation the service
 * registers as a breakpoint listener and posts one toggle event for each added, removed or changed
 * flux state breakpoint. The event carries the service name and the state name. dispose depends on
 * init having stored the manager.
 */
package io.toro.coder.flux.debug.service.impl;

import com.google.common.collect.ImmutableMap;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.debug.FluxDebugConstants;
import io.toro.coder.flux.debug.model.FluxStateBreakpoint;
import io.toro.coder.flux.debug.service.FluxBreakpointService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

/**
 * Maintains the state of the breakpoint table
 */
@Component(service = FluxBreakpointService.class)
public class FluxBreakpointServiceImpl implements FluxBreakpointService, IBreakpointListener {


	/**
	 * Shared debug breakpoint manager, set in init; every lookup and the listener registration go
	 * through it.
	 */
	private IBreakpointManager breakpointManager;
	/**
	 * Workbench event broker that fireEvent posts toggle notifications to.
	 */
	private IEventBroker broker;

	@Activate
	private void init() {
		breakpointManager = DebugPlugin.getDefault().getBreakpointManager();
		// Registers for add, remove and change callbacks, which the three listener methods below
		// turn into broker events.
		breakpointManager.addBreakpointListener(this);
		broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
	}

	/**
	 * Unregisters from the breakpoint manager, so a deactivated instance posts no more events.
	 */
	@Deactivate
	private void dispose() {
		breakpointManager.removeBreakpointListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * getBreakpoints (org.eclipse.core.resources.IFile)
	 */
	@Override
	public List<FluxStateBreakpoint> getBreakpoints(final IFile fluxFile) {
		// Matches on the marker's resource, so a breakpoint counts only for the exact file its
		// marker sits on; no match gives an empty list.
		return getBreakpointStream().filter(b -> b.getMarker().getResource().equals(fluxFile))
				.collect(Collectors.toList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * getBreakpoints (java.lang.String)
	 */
	@Override
	public List<FluxStateBreakpoint> getBreakpoints(final String fluxName) {
		// Compares the breakpoint's own service name by equals instead of going through the marker
		// as the IFile overload does.
		return getBreakpointStream().filter(b -> b.getServiceName().equals(fluxName))
				.collect(Collectors.toList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * getAllBreakpoints()
	 */
	@Override
	public List<FluxStateBreakpoint> getAllBreakpoints() {
		return getBreakpointStream().collect(Collectors.toList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * getBreakpoint (org.eclipse.core.resources.IFile, java.lang.String)
	 */
	@Override
	public Optional<FluxStateBreakpoint> getBreakpoint(final IFile fluxFile, final String stateName) {
		// Filters by file, then by state name, and returns the first match in manager order, or an
		// empty Optional when none match.
		return getBreakpointStream().filter(b -> b.getMarker().getResource().equals(fluxFile))
				.filter(b -> b.getStateName().equals(stateName)).findFirst();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * getBreakpoint (java.lang.String, java.lang.String)
	 */
	@Override
	public Optional<FluxStateBreakpoint> getBreakpoint(final String fluxName, final String stateName) {
		return getBreakpointStream().filter(b -> b.getServiceName().equals(fluxName))
				.filter(b -> b.getStateName().equals(stateName)).findFirst();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * hasBreakpoint (org.eclipse.core.resources.IFile, java.lang.String)
	 */
	@Override
	public boolean hasBreakpoint(final IFile fluxFile, final String stateName) {
		// anyMatch stops at the first breakpoint whose state name matches, so no list is built.
		return getBreakpointStream().filter(b -> b.getMarker().getResource().equals(fluxFile))
				.anyMatch(b -> b.getStateName().equals(stateName));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see io.toro.coder.flux.debug.service.FluxBreakpointService#
	 * hasBreakpoint (java.lang.String, java.lang.String)
	 */
	@Override
	public boolean hasBreakpoint(final String fluxName, final String stateName) {
		return getBreakpointStream().filter(b -> b.getServiceName().equals(fluxName))
				.anyMatch(b -> b.getStateName().equals(stateName));
	}

	/**
	 * Returns a stream of all flux state breakpoints contained in the debug manager
	 */
	private Stream<FluxStateBreakpoint> getBreakpointStream() {
		// The model id narrows the manager's list, but other breakpoint types can share that id,
		// so the instanceof filter guarantees the cast cannot fail.
		return Stream.of(breakpointManager.getBreakpoints(FluxDebugConstants.ID_FLUX_DEBUG_MODEL))
				.filter(FluxStateBreakpoint.class::isInstance)
				.map(FluxStateBreakpoint.class::cast);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.core.IBreakpointListener#breakpointAdded(org.eclipse.
	 * debug.core.model.IBreakpoint)
	 */
	@Override
	public void breakpointAdded(final IBreakpoint breakpoint) {
		if (isFluxBreakpoint(breakpoint)) {
			// An add has no delta, so fireEvent reads both names from the breakpoint itself.
			fireEvent((FluxStateBreakpoint) breakpoint, null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.core.IBreakpointListener#breakpointRemoved(org.eclipse.
	 * debug.core.model. IBreakpoint, org.eclipse.core.resources.IMarkerDelta)
	 */
	@Override
	public void breakpointRemoved(final IBreakpoint breakpoint, final IMarkerDelta delta) {
		if (isFluxBreakpoint(breakpoint)) {
			// The delta holds the marker's attributes as they were before removal, and fireEvent
			// reads the names from it instead of the breakpoint.
			fireEvent((FluxStateBreakpoint) breakpoint, delta);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.core.IBreakpointListener#breakpointChanged(org.eclipse.
	 * debug.core.model. IBreakpoint, org.eclipse.core.resources.IMarkerDelta)
	 */
	@Override
	public void breakpointChanged(final IBreakpoint breakpoint, final IMarkerDelta delta) {
		if (isFluxBreakpoint(breakpoint)) {
			// The delta holds the prior attribute values, so if the state attribute went from A to
			// B the event carries A.
			fireEvent((FluxStateBreakpoint) breakpoint, delta);
		}
	}

	/**
	 * Returns true if the breakpoint is a flux state breakpoint
	 * 
	 * @param breakpoint
	 */
	private boolean isFluxBreakpoint(final IBreakpoint breakpoint) {
		return breakpoint instanceof FluxStateBreakpoint;
	}

	/**
	 * Builds the payload from the breakpoint when delta is null, otherwise from the delta and its
	 * marker's resource, then posts it.
	 */
	private void fireEvent(final FluxStateBreakpoint breakpoint, final IMarkerDelta delta) {
		String serviceName = "";
		String stateName = "";
		if (delta == null) {
			stateName = breakpoint.getStateName();
			serviceName = breakpoint.getServiceName();
		} else {
			stateName = delta.getAttribute(FluxStateBreakpoint.ATTR_STATE_NAME, "");
			// Service name is the namespace of the delta marker's resource rather than the
			// breakpoint's own service name.
			serviceName = CoderResourceUtil.getNamespace(delta.getMarker().getResource());
		}

		// Convert null to empty string
		if (serviceName == null) {
			// ImmutableMap.of throws on null values, so an unresolved namespace becomes an empty
			// service name instead of an exception.
			serviceName = "";
		}

		// post delivers asynchronously; add, remove and change share this one topic, so the
		// payload alone does not say which of them happened.
		broker.post(FluxDebugConstants.TOPIC_FLUX_BREAKPOINT_TOGGLED, ImmutableMap.of(
				FluxDebugConstants.EVENT_PARAM_FLUX_NAME, serviceName, FluxDebugConstants.EVENT_PARAM_STATE_NAME, stateName));
	}

}
