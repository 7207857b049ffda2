/*
 * Checks that FluxDebugPlugin.getInstance gives the same plugin while its bundle is active and
 * null once the bundle is stopped. The bundle is restarted in finally, so later tests still find
 * it active.
 */
package io.toro.coder.flux.debug.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.toro.coder.flux.debug.FluxDebugPlugin;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class FluxDebugPluginTest {

	@Test
	public void pluginIsTheInstanceWhileActive() throws Exception {
		FluxDebugPlugin plugin = FluxDebugPlugin.getInstance();
		Bundle bundle = plugin.getBundle();
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(plugin, FluxDebugPlugin.getInstance());
		bundle.stop();
		try {
			assertNull(FluxDebugPlugin.getInstance());
		} finally {
			bundle.start();
		}
		assertEquals(Bundle.ACTIVE, bundle.getState());
	}
}
