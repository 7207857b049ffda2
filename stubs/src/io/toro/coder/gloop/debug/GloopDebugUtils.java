package io.toro.coder.gloop.debug;

import io.toro.coder.gloop.debug.model.GloopVariable;
import io.toro.coder.gloop.debug.model.impl.GloopObjectVariable;

import java.util.List;

/**
 * Stand-in for the host IDE's variable helpers.
 */
public final class GloopDebugUtils {

	private GloopDebugUtils() {
	}

	public static boolean isArray(GloopVariable variable) {
		return variable instanceof GloopObjectVariable && ((GloopObjectVariable) variable).getModel() instanceof List;
	}
}
