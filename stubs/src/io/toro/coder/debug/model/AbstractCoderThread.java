package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * Stand-in for the host IDE's base of debug threads. Stepping, resuming, suspending and
 * terminating are the remote engine's, which is the host's, so none is offered here.
 */
public abstract class AbstractCoderThread<T extends IStackFrame> extends DebugElement
		implements IThread, CoderDebugElement<CoderDebugTarget> {

	protected List<T> stackFrames = new ArrayList<>();
	protected boolean suspended;
	protected boolean stepping;
	protected AbstractCoderDebugTarget<?> debugTarget;
	protected CoderDebugger debugger;

	public AbstractCoderThread(AbstractCoderDebugTarget<?> debugTarget, CoderDebugger debugger) {
		super(debugTarget);
		this.debugTarget = debugTarget;
		this.debugger = debugger;
	}

	public CoderDebugSession getDebugSession() {
		return ((CoderProcess) debugTarget.getProcess()).getDebugSession();
	}

	@Override
	public CoderDebugTarget getCoderDebugTarget() {
		return debugTarget;
	}

	@Override
	public IStackFrame[] getStackFrames() throws DebugException {
		return stackFrames.toArray(new IStackFrame[0]);
	}

	@Override
	public boolean hasStackFrames() throws DebugException {
		return !stackFrames.isEmpty();
	}

	@Override
	public IStackFrame getTopStackFrame() throws DebugException {
		return stackFrames.isEmpty() ? null : stackFrames.get(0);
	}

	@Override
	public int getPriority() throws DebugException {
		return 0;
	}

	@Override
	public IBreakpoint[] getBreakpoints() {
		return new IBreakpoint[0];
	}

	@Override
	public boolean isSuspended() {
		return suspended;
	}

	@Override
	public boolean isStepping() {
		return stepping;
	}

	@Override
	public boolean isTerminated() {
		return debugTarget.isTerminated();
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
	public boolean canStepInto() {
		return false;
	}

	@Override
	public boolean canStepOver() {
		return false;
	}

	@Override
	public boolean canStepReturn() {
		return false;
	}

	@Override
	public boolean canTerminate() {
		return false;
	}

	@Override
	public void resume() throws DebugException {
	}

	@Override
	public void suspend() throws DebugException {
	}

	@Override
	public void stepInto() throws DebugException {
	}

	@Override
	public void stepOver() throws DebugException {
	}

	@Override
	public void stepReturn() throws DebugException {
	}

	@Override
	public void terminate() throws DebugException {
	}
}
