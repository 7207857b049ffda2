package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Stand-in for the host IDE's process of a debug session. The engine runs elsewhere, so the
 * process cannot be terminated from here; it ends when the debugger says so.
 */
public class CoderProcess extends PlatformObject implements IProcess {

	private final ILaunch launch;
	private final CoderDebugSession debugSession;
	private final CoderDebugger debugger;
	private final Map<String, String> attributes = new HashMap<>();
	private boolean terminated;

	public CoderProcess(ILaunch launch, CoderDebugSession debugSession, CoderDebugger debugger) {
		this.launch = launch;
		this.debugSession = debugSession;
		this.debugger = debugger;
		launch.addProcess(this);
	}

	public CoderDebugger getCoderDebugger() {
		return debugger;
	}

	public CoderDebugSession getDebugSession() {
		return debugSession;
	}

	public void terminated(DebugContext context) {
		fireTerminateEvent();
	}

	protected void fireTerminateEvent() {
		terminated = true;
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
	}

	@Override
	public String getLabel() {
		return debugSession.getId();
	}

	@Override
	public ILaunch getLaunch() {
		return launch;
	}

	@Override
	public IStreamsProxy getStreamsProxy() {
		return null;
	}

	@Override
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	@Override
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	@Override
	public int getExitValue() {
		return 0;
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
	public void terminate() {
	}
}
