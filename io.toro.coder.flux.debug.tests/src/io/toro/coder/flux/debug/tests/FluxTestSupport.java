package io.toro.coder.flux.debug.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.flux.debug.FluxDebugConstants;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/**
 * What the tests share: engine messages, a debugger that records edits, and waits that keep the UI
 * thread (where tests run and events are delivered) dispatching.
 */
public final class FluxTestSupport {

	public static final String VARIABLES = "{\"order\": {\"total\": 21.5, \"items\": [{\"qty\": 2}]}}";

	private FluxTestSupport() {
	}

	/** An engine message of flux a.b.Main, context id 7, as JSON text. */
	public static String message(String status, String state, String variables) {
		return """
				{"contextId": 7, "debugContext": {"debugStatus": "%s", "currentState": "%s", "variableContext": %s}, \
				 "executionContext": {"fluxName": "a.b.Main", "states": ["Start", "Validate", "Ship"]}}"""
				.formatted(status, state, variables);
	}

	/** Waits up to 10 s for the condition, and fails if it is not met by then. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			while (Display.getCurrent().readAndDispatch()) {
				// dispatch
			}
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean(), "timed out");
	}

	/** The service, kept in use for the rest of the run, as the host keeps it. */
	public static <T> T service(Class<T> type) throws InterruptedException {
		ServiceTracker<T, T> tracker = new ServiceTracker<>(FrameworkUtil.getBundle(FluxTestSupport.class).getBundleContext(), type, null);
		tracker.open();
		return tracker.waitForService(10_000);
	}

	/** A debug launch of a Flux launch configuration, with the source locator the type names. */
	public static Launch fluxLaunch(String servicePath) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(FluxDebugConstants.ID_FLUX_LAUNCH_CONFIG_TYPE);
		ILaunchConfigurationWorkingCopy configuration = type.newInstance(null, "Main");
		configuration.setAttribute("io.toro.coder.debug.servicePath", servicePath);
		IPersistableSourceLocator locator = (IPersistableSourceLocator) manager.newSourceLocator(type.getSourceLocatorId());
		locator.initializeDefaults(configuration);
		return new Launch(configuration, ILaunchManager.DEBUG_MODE, locator);
	}

	/** An empty file of the workspace, with its project and folders. */
	public static IFile fluxFile(String project, String path) throws Exception {
		IProject container = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		if (!container.exists()) {
			container.create(null);
		}
		container.open(null);
		IFile file = container.getFile(path);
		Files.createDirectories(file.getLocation().toFile().toPath().getParent());
		Files.writeString(file.getLocation().toFile().toPath(), "");
		container.refreshLocal(IResource.DEPTH_INFINITE, null);
		return file;
	}

	/** The host's debugger, recording each edit as "session path=value". */
	public static class RecordingDebugger extends CoderDebugger {

		public final List<String> edits = new CopyOnWriteArrayList<>();

		@Override
		public void setValue(CoderDebugSession session, String path, String value) {
			edits.add(session.getId() + " " + path + "=" + value);
		}
	}
}
