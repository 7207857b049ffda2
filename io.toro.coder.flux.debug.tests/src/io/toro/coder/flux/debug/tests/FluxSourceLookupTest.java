package io.toro.coder.flux.debug.tests;

import static io.toro.coder.flux.debug.tests.FluxTestSupport.VARIABLES;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.fluxFile;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.message;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.FluxCoderDebuggerHandler;
import io.toro.coder.flux.debug.FluxDebugConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.junit.jupiter.api.Test;

public class FluxSourceLookupTest {

	/** The source of a suspended frame of flux a.b.Main, in a launch of a Flux configuration. */
	public static Object sourceOf(String servicePath) throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(FluxDebugConstants.ID_FLUX_LAUNCH_CONFIG_TYPE);
		ILaunchConfigurationWorkingCopy configuration = type.newInstance(null, "Main");
		configuration.setAttribute("io.toro.coder.debug.servicePath", servicePath);
		IPersistableSourceLocator locator = (IPersistableSourceLocator) manager.newSourceLocator(type.getSourceLocatorId());
		locator.initializeDefaults(configuration);
		Launch launch = new Launch(configuration, ILaunchManager.DEBUG_MODE, locator);
		FluxCoderDebuggerHandler handler = new FluxCoderDebuggerHandler(new FluxSerializer());
		CoderDebugTarget target = handler.makeDebugTarget(handler.makeProcess(launch, new CoderDebugSession("s1"), new CoderDebugger()));
		target.handleEvent(handler.extractContext(message("BREAKPOINT", "Validate", VARIABLES)));
		return launch.getSourceLocator().getSourceElement(target.getThreads()[0].getTopStackFrame());
	}

	@Test
	public void frameResolvesToItsFluxFile() throws Exception {
		IFile file = fluxFile("p", "a/b/Main.flux");
		assertEquals(file, sourceOf("/p/a/b/Main.flux"));
		assertEquals(file, sourceOf("/missing/a/b/Main.flux"));
	}
}
