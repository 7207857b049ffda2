package io.toro.coder.flux.debug.service;

import io.toro.coder.flux.debug.model.FluxStateBreakpoint;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;

/**
 * Read-only queries over flux state breakpoints. Each lookup comes in two forms: by the workspace
 * file holding the flux, or by its flux name. The list methods return every breakpoint of that
 * flux, whatever its state. The single-breakpoint methods narrow the search to one state name and
 * return an empty Optional, or false, when nothing matches.
 */
public interface FluxBreakpointService {


	/**
	 * Get all breakpoints for the given service location (ignoring state)
	 * 
	 * @param fluxFile
	 *            The service location to find breakpoints for
	 * @return a list of all breakpoints for the served location
	 */
	List<FluxStateBreakpoint> getBreakpoints(final IFile fluxFile);

	/**
	 * Get all breakpoints for the given flux name (ignoring state)
	 * 
	 * @param fluxName
	 *            The flux name to find breakpoints for
	 * @return a list of all breakpoints for the given flux name
	 */
	List<FluxStateBreakpoint> getBreakpoints(final String fluxName);

	/**
	 * Get all breakpoints in the system
	 * 
	 * @return a list of all flux state breakpoints
	 */
	List<FluxStateBreakpoint> getAllBreakpoints();

	/**
	 * Get a breakpoint for a service file and state name
	 * 
	 * @param fluxFile
	 *            the service file maybe containing breakpoints
	 * @param stateName
	 *            the state name to find the breakpoint for
	 * @return an optional breakpoint for the given service file and state name
	 */
	Optional<FluxStateBreakpoint> getBreakpoint(final IFile fluxFile, final String stateName);

	/**
	 * Get a breakpoint for a flux name and state name
	 * 
	 * @param fluxName
	 *            the flux name
	 * @param stateName
	 *            the state name to find the breakpoint for
	 * @return an optional breakpoint for the given flux name and state name
	 */
	Optional<FluxStateBreakpoint> getBreakpoint(final String fluxName, final String stateName);

	/**
	 * True if a breakpoint exists for the given service file and state name
	 * 
	 * @param fluxFile
	 *            the service file maybe containing breakpoints
	 * @param stateName
	 *            the state name to find the breakpoint for
	 * @return boolean
	 */
	boolean hasBreakpoint(final IFile fluxFile, final String stateName);

	/**
	 * True if a breakpoint exists for the given flux name and state name
	 * 
	 * @param fluxName
	 *            the flux name
	 * @param stateName
	 *            the state name to find the breakpoint for
	 * @return boolean
	 */
	boolean hasBreakpoint(final String fluxName, final String stateName);

}
