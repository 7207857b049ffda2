/*
 * Sets up flux source lookup with a single participant that maps flux stack frames to source file
 * names.
 */
package io.toro.coder.flux.debug.source;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

public class FluxSourceLookupDirector extends AbstractSourceLookupDirector {

	@Override
	public void initializeParticipants() {
		addParticipants(new ISourceLookupParticipant[] { new FluxSourceLookupParticipant() });
	}

}
