/*
 * Turns a flux stack frame into a relative source path; any other object yields null.
 */
package io.toro.coder.flux.debug.source;

import io.toro.coder.flux.debug.model.FluxStateStackFrame;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;

public class FluxSourceLookupParticipant extends AbstractSourceLookupParticipant {

	@Override
	public String getSourceName(final Object object) throws CoreException {
		if (object instanceof FluxStateStackFrame) {
			String name = ((FluxStateStackFrame) object).getFluxName();
			// Dots become folder separators, so a.b.Flow becomes a/b/Flow.flux.
			name = name.replaceAll("\\.", "/");
			return name + ".flux";
		}
		return null;
	}

}
