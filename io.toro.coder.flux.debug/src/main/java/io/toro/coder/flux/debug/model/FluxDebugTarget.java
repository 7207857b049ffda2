/*
 * Represents one flux debug run with exactly one thread. The target creates that thread, registers
 * it for workspace debug events and forwards each flux context to it, and on termination it also
 * ends and disposes itself.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.AbstractCoderDebugTarget;
import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.DebugContext;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;

public class FluxDebugTarget extends AbstractCoderDebugTarget<FluxThread> implements FluxDebugElement {

	private FluxThread thread;
	/**
	 * Holds the latest flux context received, and is null until the first one arrives.
	 */
	private CoderFluxDebugContext debugContext;

	public FluxDebugTarget(ILaunch launch, FluxProcess process, CoderDebugger debugger) {
		super(launch, process, debugger);

        this.launch = launch;
        this.process = process;

        this.thread = new FluxThread(this, debugger);
        this.threads.add(this.thread);

        DebugPlugin.getDefault().addDebugEventListener(this.thread);
	}


	public CoderFluxDebugContext getDebugContext() {
		return debugContext;
	}

	@Override
	public void handleEvent(DebugContext debugContext) {
		if (debugContext instanceof CoderFluxDebugContext) {
			this.debugContext = (CoderFluxDebugContext) debugContext;
		} else {
			// Non-flux contexts are dropped, and the stored context is kept.
			return;
		}

        try {
            this.thread.handleEvent(debugContext);
        } catch (Exception e) {
        	// Logged for the user, and thrown on to the caller.
        	DebugPlugin.log(e);
        	throw e;
        } finally {
        	// This runs in finally, so a TERMINATED context ends and disposes the target even when
        	// the thread's handling throws.
        	if( debugContext.getDebugEvent() == CoderDebugEvent.TERMINATED ) {
        		fireTerminateEvent();
        		dispose();
        		threads.clear();
        	}
        }
    }

    @Override
	public void dispose() {
    	 // Unregisters the listener that the constructor added for the thread.
    	 DebugPlugin.getDefault().removeDebugEventListener(this.thread);
    	 super.dispose();
     }
}
