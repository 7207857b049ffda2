package io.toro.coder.debug.model;

import org.eclipse.debug.core.model.IDebugElement;

/**
 * Stand-in for the host IDE's interface: a debug element that knows its coder target.
 */
public interface CoderDebugElement<T> extends IDebugElement {

	T getCoderDebugTarget();
}
