/*
 * Keeps the running plugin instance in a static field for lookup, and logs start and stop.
 */
package io.toro.coder.flux.debug;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FluxDebugPlugin extends AbstractUIPlugin {

	
	private static FluxDebugPlugin plugin;
	private static Logger logger = LoggerFactory.getLogger(FluxDebugPlugin.class);
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		logger.info("Flux Debug Plugin started");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
		logger.info("Flux Debug Plugin stopped");
	}
	
	/**
	 * Returns null before start has run and after stop, because the field is set only while the
	 * bundle is active.
	 */
	public static FluxDebugPlugin getInstance() {
		return plugin;
	}
}
