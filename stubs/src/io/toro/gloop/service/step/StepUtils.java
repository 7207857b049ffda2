package io.toro.gloop.service.step;

import io.toro.gloop.object.property.GloopModel;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

/**
 * Stand-in for the host's expression evaluation: the expression runs with JEXL over the variables.
 */
public final class StepUtils {

	private static final JexlEngine JEXL = new JexlBuilder().create();

	private StepUtils() {
	}

	public static Object eval(Object context, GloopModel variables, String expression) {
		return JEXL.createExpression(expression).evaluate(new MapContext(variables));
	}
}
