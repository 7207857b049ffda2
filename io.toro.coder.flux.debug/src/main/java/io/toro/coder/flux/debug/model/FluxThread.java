/*
 * Models the single thread of a flux run. It turns each flux debug context into suspend or
 * terminate events on one top stack frame. It also listens to workspace debug events so that edits
 * to this target's Gloop variables are sent back to the debugger as a dotted path plus the new
 * value string. FluxDebugTarget calls handleEvent for engine messages.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.model.AbstractCoderThread;
import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.gloop.debug.GloopDebugUtils;
import io.toro.coder.gloop.debug.model.GloopVariable;

import java.util.EnumSet;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;

public class FluxThread extends AbstractCoderThread<FluxStateStackFrame> implements IDebugEventSetListener, FluxDebugElement {

    public FluxThread(FluxDebugTarget debugTarget, CoderDebugger debugger) {
    	super(debugTarget, debugger);
	}

    public void handleEvent(DebugContext debugContext) {
        if (!(debugContext instanceof CoderFluxDebugContext)) {
            return;
        }
        CoderFluxDebugContext fluxContext = (CoderFluxDebugContext) debugContext;

        // A resume carries no new state, so the frames are left as they are.
        if (fluxContext.getDebugEvent() == CoderDebugEvent.RESUMED) {
            return;
        }

        if (fluxContext.getDebugEvent() == CoderDebugEvent.TERMINATED) {
            // The frames are dropped before the terminate event, so no stale state remains.
            stackFrames.clear();
            fireTerminateEvent();
            return;
        }

        FluxStateStackFrame topFrame = null;

        // The first other context creates the one frame, and later contexts update it in place.
        if (stackFrames.isEmpty()) {
            topFrame = new FluxStateStackFrame(this, fluxContext.getFluxName(), fluxContext.getCurrentState(), fluxContext.getVariableContext(), fluxContext.getCurrentStateIndex());
            stackFrames.add(topFrame);
        } else {
            topFrame = stackFrames.get(0);
            try {
                topFrame.update(fluxContext.getCurrentState(), fluxContext.getVariableContext(), fluxContext.getCurrentStateIndex());
            } catch (DebugException e) {
                DebugPlugin.log(e);
            }
        }

        // Only these three events suspend the thread; any other event just refreshes the frame.
        if (EnumSet.of(CoderDebugEvent.BREAKPOINT, CoderDebugEvent.SUSPENDED, CoderDebugEvent.STEPPED).contains(fluxContext.getDebugEvent())) {
            suspended = true;
            stepping = false;
            fireSuspendEvent(fluxContext.getDebugEvent().getDetail());
        }
    }

    public void handleDebugEvents(DebugEvent[] events) {

        for(DebugEvent event : events) {
        	if(!(event.getSource() instanceof CoderDebugElement)) {
        		continue;
        	}
        	CoderDebugElement<?> element = (CoderDebugElement) event.getSource();
        	// Only content changes to Gloop variables of this same target are written back; events
        	// from other targets or other element kinds are skipped.
        	if(element.getCoderDebugTarget() == this.debugTarget
        			&& element instanceof GloopVariable
        			&& event.getKind() == DebugEvent.MODEL_SPECIFIC
        			&& event.getDetail() == DebugEvent.CONTENT) {
        		GloopVariable variable = (GloopVariable) element;
        		String path = getPath(variable, new StringBuilder());

        		try {
					this.debugger.setValue(this.getDebugSession(), path, variable.getValue().getValueString());
				} catch (DebugException e) {
					DebugPlugin.log(e);
				} catch (CoderDebuggerException e) {
					DebugPlugin.log(e);
				}

        	}

        }

    }

    /**
     * Walks from the variable up through its owners and prepends each name, with a dot before it
     * unless the owner is an array. The root, which has no owner, ends the walk and adds no name,
     * and the leading dot is then removed. For example, b owned by a, owned by the root, gives .b,
     * then .a.b, then a.b. On any exception the stack trace is printed and an empty path is
     * returned.
     */
    private String getPath(GloopVariable variable, StringBuilder base) {
    	try {
			if( variable.getOwner() == null ) {
				return base.delete(0, 1).toString();
			}

			if ( GloopDebugUtils.isArray(variable.getOwner()) ) {
				base.insert(0, variable.getName());
			}
			else {
				base.insert(0, variable.getName());
				if( variable.getOwner() != null ) {
					base.insert(0, '.');
				}
			}
			return getPath(variable.getOwner(), base);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
    }

    @Override
    public String getName() throws DebugException {
        return "Thread [main]";
    }

}
