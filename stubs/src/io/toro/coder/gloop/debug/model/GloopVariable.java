package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugTarget;

import org.eclipse.debug.core.model.IVariable;

/**
 * Stand-in for the host IDE's interface of a variable in a tree of variables.
 */
public interface GloopVariable extends IVariable, CoderDebugElement<CoderDebugTarget> {

	/**
	 * @return the variable holding this one, or null for the root
	 */
	GloopVariable getOwner();

	/**
	 * Takes the model of the other variable and rebuilds the children under this one.
	 */
	void update(GloopVariable other);
}
