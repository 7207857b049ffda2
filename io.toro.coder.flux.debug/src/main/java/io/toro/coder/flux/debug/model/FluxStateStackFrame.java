/*
 * Stack frame for a flux thread that stands for the current state. Its name is the state name, its
 * position is the state index, and its variables come from a Gloop object variable wrapping the
 * context model. The thread keeps this one frame and calls update on each suspension instead of
 * building a new frame.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.model.AbstractCoderStackFrame;
import io.toro.coder.gloop.debug.model.GloopVariable;
import io.toro.coder.gloop.debug.model.impl.GloopObjectVariable;
import io.toro.gloop.object.property.GloopModel;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

public class FluxStateStackFrame extends AbstractCoderStackFrame implements FluxDebugElement {

    private String fluxName;
    private String stateName;

    private GloopVariable context;
    private int stateIndex;

    public FluxStateStackFrame(FluxThread thread, String fluxName, String stateName, GloopModel contextModel) {
    	// Without an index, the frame reports position 0.
    	this(thread, fluxName, stateName, contextModel, 0);
    }

    public FluxStateStackFrame(FluxThread thread, String fluxName, String stateName, GloopModel contextModel, int stateIndex) {
        super(thread.getCoderDebugTarget(), thread);

        this.thread = thread;
        this.fluxName = fluxName;
        this.stateName = stateName;
        this.stateIndex = stateIndex;

        // Root variable with no owner, which FluxThread.getPath treats as the end of a variable
        // path.
        this.context = new GloopObjectVariable(debugTarget, null, contextModel);

        fireCreationEvent();
    }

    public void update(String stateName, GloopModel contextModel, int stateIndex) throws DebugException {
        this.stateName = stateName;
        this.stateIndex = stateIndex;

        // Updates the existing variable in place from a new wrapper, so the frame keeps the same
        // root variable object across states.
        context.update(new GloopObjectVariable(null, null, contextModel));
    }

    @Override
    public IVariable[] getVariables() throws DebugException {
        return context.getValue().getVariables();
    }

    @Override
    public boolean hasVariables() throws DebugException {
        if (context.getValue().getVariables().length > 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getLineNumber() throws DebugException {
        return stateIndex;
    }


    @Override
    public int getCharStart() throws DebugException {
    	return stateIndex;
    }


    @Override
    public int getCharEnd() throws DebugException {
    	return stateIndex + 1;
    }

    public String getFluxName() {
        return fluxName;
    }

    public String getStateName() {
    	return stateName;
    }

    @Override
    public String getName() throws DebugException {
    	return stateName;
    }
}
