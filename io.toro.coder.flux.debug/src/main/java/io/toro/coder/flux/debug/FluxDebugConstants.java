/*
 * Shared string ids and keys for the flux debug plugin.
 */
package io.toro.coder.flux.debug;

public interface FluxDebugConstants {
	/**
	 * Also used as the prefix of the breakpoint's state-name marker attribute key.
	 */
	public static final String ID_PLUGIN = "io.toro.coder.flux.debug";

	/**
	 * Returned as the model identifier by every FluxDebugElement and by FluxStateBreakpoint, so
	 * both belong to one model.
	 */
	public static final String ID_FLUX_DEBUG_MODEL = "io.toro.coder.flux.debug.FluxDebugModel";
	/**
	 * Returned by FluxStateBreakpoint.getBreakpointId.
	 */
	public static final String ID_FLUX_BREAKPOINT = "io.toro.coder.flux.debug.model.FluxStateBreakpoint";
	public static final String ID_FLUX_SOURCE_PATH_COMPUTER = "io.toro.coder.flux.debug.source.FluxSourcePathComputer";
	public static final String ID_FLUX_SOURCE_LOOKUP_DIRECTOR = "io.toro.coder.flux.debug.source.FluxSourceLookupDirector";
	public static final String ID_FLUX_LAUNCH_CONFIG_TYPE = "io.toro.coder.flux.debug.FluxLaunchConfigurationType";
	public static final String ID_FLUX_CONSOLE = "io.toro.coder.flux.debug.console.FluxConsole";

	public static final String ATTR_START_STATE = "fluxStartState";
	public static final String ATTR_FLUX_TAGS = "fluxTags";

	public static final String TOPIC_FLUX_BREAKPOINT_TOGGLED = "coder/flux/breakpointToggled";

	public static final String EVENT_PARAM_FLUX_NAME = "fluxName";
	public static final String EVENT_PARAM_STATE_NAME = "stateName";

}
