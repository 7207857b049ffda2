package io.toro.gloop.object.property;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host's variable model of a state: nested objects are maps, arrays lists, and
 * leaves strings, numbers or booleans.
 */
public class GloopModel extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
