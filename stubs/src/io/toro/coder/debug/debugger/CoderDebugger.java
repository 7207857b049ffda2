package io.toro.coder.debug.debugger;

import io.toro.coder.debug.model.CoderDebugSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host IDE's debugger, which commands the remote engine. The engine is the
 * host's, so an edit is only logged here.
 */
public class CoderDebugger {

	private static final Logger logger = LoggerFactory.getLogger(CoderDebugger.class);

	public void setValue(CoderDebugSession session, String path, String value) throws CoderDebuggerException {
		logger.info("Session {}: set {} = {}", session.getId(), path, value);
	}
}
