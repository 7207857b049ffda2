/*
 * Process for a flux launch, tagged with process type flux, that keeps the final variable model
 * when the run terminates.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.debug.model.DebugContext;
import io.toro.gloop.object.property.GloopModel;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

public class FluxProcess extends CoderProcess {

    private GloopModel outputModel;


    public FluxProcess(ILaunch launch, CoderDebugSession debugSession, CoderDebugger debugger) {
        super(launch, debugSession, debugger);

        setAttribute(IProcess.ATTR_PROCESS_TYPE, "flux");
    }

    /**
     * Only the first call that stores a model takes effect. For example, a first call with a flux
     * context saves its variables and fires terminate, and a second call returns at once. A
     * non-flux context saves nothing, so each such call fires terminate again.
     */
    public void terminated(DebugContext context) {
        if (outputModel != null) {
            return;
        }

        if (context instanceof CoderFluxDebugContext) {
        	CoderFluxDebugContext debugContext = (CoderFluxDebugContext) context;
            this.outputModel = debugContext.getVariableContext();
        }
        fireTerminateEvent();
    }

    public GloopModel getOutputModel() {
        return outputModel;
    }
}
