/*
 * Gives every flux debug element the flux debug model identifier by default.
 */
package io.toro.coder.flux.debug.model;

import io.toro.coder.flux.debug.FluxDebugConstants;

import org.eclipse.debug.core.model.IDebugElement;

public interface FluxDebugElement extends IDebugElement {
	
	@Override
	default public String getModelIdentifier() {
		return FluxDebugConstants.ID_FLUX_DEBUG_MODEL;
	}
}
