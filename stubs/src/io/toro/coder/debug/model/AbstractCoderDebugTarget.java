/*
 * Holds the launch, process and thread list of a debug target that is its own target. isTerminated
 * turns true only through fireTerminateEvent, every can- and is-query other than isTerminated
 * answers false, the control and breakpoint methods do nothing, and the debugger argument is not
 * kept.
 */
package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

/**
 * Stand-in for the host IDE's base of debug targets. Its target is itself. Resume, suspend,
 * terminate and disconnect are the remote engine's, which is the host's, so none is offered here.
 */
public abstract class AbstractCoderDebugTarget<T extends IThread> extends DebugElement
		implements CoderDebugTarget, CoderDebugElement<CoderDebugTarget> {

	protected ILaunch launch;
	protected IProcess process;
	protected List<T> threads = new ArrayList<>();
	private boolean terminated;

	public AbstractCoderDebugTarget(ILaunch launch, IProcess process, CoderDebugger debugger) {
		super(null);
		this.launch = launch;
		this.process = process;
	}

	@Override
	public void fireTerminateEvent() {
		terminated = true;
		super.fireTerminateEvent();
	}

	public void dispose() {
	}

	@Override
	public CoderDebugTarget getCoderDebugTarget() {
		return this;
	}

	@Override
	public IDebugTarget getDebugTarget() {
		return this;
	}

	@Override
	public ILaunch getLaunch() {
		return launch;
	}

	@Override
	public IProcess getProcess() {
		return process;
	}

	@Override
	public IThread[] getThreads() throws DebugException {
		return threads.toArray(new IThread[0]);
	}

	@Override
	public boolean hasThreads() throws DebugException {
		return !threads.isEmpty();
	}

	@Override
	public String getName() throws DebugException {
		return process.getLabel();
	}

	@Override
	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return getModelIdentifier().equals(breakpoint.getModelIdentifier());
	}

	@Override
	public boolean canTerminate() {
		return false;
	}

	@Override
	public boolean isTerminated() {
		return terminated;
	}

	@Override
	public void terminate() throws DebugException {
	}

	@Override
	public boolean canResume() {
		return false;
	}

	@Override
	public boolean canSuspend() {
		return false;
	}

	@Override
	public boolean isSuspended() {
		return false;
	}

	@Override
	public void resume() throws DebugException {
	}

	@Override
	public void suspend() throws DebugException {
	}

	@Override
	public void breakpointAdded(IBreakpoint breakpoint) {
	}

	@Override
	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	@Override
	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	@Override
	public boolean canDisconnect() {
		return false;
	}

	@Override
	public void disconnect() throws DebugException {
	}

	@Override
	public boolean isDisconnected() {
		return false;
	}

	@Override
	public boolean supportsStorageRetrieval() {
		return false;
	}

	@Override
	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		return null;
	}
}
