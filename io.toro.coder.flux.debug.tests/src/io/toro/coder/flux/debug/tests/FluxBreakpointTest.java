/*
 * Tests the Flux state breakpoints and the service that finds them. Before each test the shared
 * service is fetched and the empty files a/b/Main.flux and a/b/Other.flux are made in project "p".
 * After each test, every breakpoint of the Flux debug model is removed from the platform's
 * breakpoint manager. Each FluxStateBreakpoint built here is checked against its marker, the
 * manager, the service's queries by file or by dotted flux name, and the events posted on the
 * workbench's event broker.
 */
package io.toro.coder.flux.debug.tests;

import static io.toro.coder.flux.debug.FluxDebugConstants.ID_FLUX_DEBUG_MODEL;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.fluxFile;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.flux.debug.FluxDebugConstants;
import io.toro.coder.flux.debug.model.FluxStateBreakpoint;
import io.toro.coder.flux.debug.service.FluxBreakpointService;
import io.toro.coder.flux.debug.service.impl.FluxBreakpointServiceImpl;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.runtime.ServiceComponentRuntime;
import org.osgi.service.component.runtime.dto.ComponentDescriptionDTO;
import org.osgi.service.event.EventHandler;

public class FluxBreakpointTest {

	/**
	 * The platform's single breakpoint manager, shared by all tests, so breakpoints stay
	 * registered from one test to the next until removeBreakpoints clears them.
	 */
	private final IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
	private FluxBreakpointService service;
	private IFile main;
	private IFile other;

	@BeforeEach
	public void createFluxFiles() throws Exception {
		// Obtained through a tracker that is left open, so the service stays in use for the rest
		// of the run.
		service = FluxTestSupport.service(FluxBreakpointService.class);
		// The assertions below expect these paths to be named a.b.Main and a.b.Other.
		main = fluxFile("p", "a/b/Main.flux");
		other = fluxFile("p", "a/b/Other.flux");
	}

	@AfterEach
	public void removeBreakpoints() throws Exception {
		// Passing true deletes the markers as well, so no marker can bring back an earlier test's
		// breakpoint; the reopen test counts on exactly one breakpoint existing.
		manager.removeBreakpoints(manager.getBreakpoints(ID_FLUX_DEBUG_MODEL), true);
	}

	/**
	 * Incremental build of the whole workspace with no progress monitor; the tests call it around
	 * each project change.
	 */
	private static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
	}

	@Test
	public void breakpointIsAMarkerThatComesBack() throws Exception {
		// Building the breakpoint is enough: it makes its marker and registers itself, which the
		// assertSame on the manager's lookup shows.
		FluxStateBreakpoint breakpoint = new FluxStateBreakpoint(main, "Validate");
		IMarker marker = breakpoint.getMarker();
		assertEquals(FluxDebugConstants.ID_FLUX_BREAKPOINT, marker.getType());
		assertEquals("Validate", marker.getAttribute(FluxStateBreakpoint.ATTR_STATE_NAME));
		assertSame(breakpoint, manager.getBreakpoint(marker));

		IProject project = main.getProject();
		build();
		// Closing the project takes its breakpoints out of the manager, and the removal is waited
		// for rather than expected at once.
		project.close(null);
		build();
		waitUntil(() -> manager.getBreakpoints(ID_FLUX_DEBUG_MODEL).length == 0);
		// On reopen the manager rebuilds a breakpoint from the kept marker. It is a new object
		// (assertNotSame) whose state name comes back from the marker attribute.
		project.open(null);
		build();
		waitUntil(() -> manager.getBreakpoints(ID_FLUX_DEBUG_MODEL).length == 1);
		FluxStateBreakpoint restored = (FluxStateBreakpoint) manager.getBreakpoints(ID_FLUX_DEBUG_MODEL)[0];
		assertNotSame(breakpoint, restored);
		assertEquals("Validate", restored.getStateName());
	}

	@Test
	public void queriesReturnTheMatchingBreakpoints() throws Exception {
		// Two breakpoints in Main and one in Other. The list results are compared as sets, so the
		// service's order does not matter.
		FluxStateBreakpoint validate = new FluxStateBreakpoint(main, "Validate");
		FluxStateBreakpoint ship = new FluxStateBreakpoint(main, "Ship");
		FluxStateBreakpoint start = new FluxStateBreakpoint(other, "Start");
		assertEquals(Set.of(validate, ship), Set.copyOf(service.getBreakpoints(main)));
		assertEquals(Set.of(validate, ship), Set.copyOf(service.getBreakpoints("a.b.Main")));
		assertEquals(Set.of(validate, ship, start), Set.copyOf(service.getAllBreakpoints()));
		assertEquals(Optional.of(ship), service.getBreakpoint(main, "Ship"));
		assertEquals(Optional.of(start), service.getBreakpoint("a.b.Other", "Start"));
		// Start has a breakpoint only in Other, so the lookup in Main is empty. Lookups go per
		// file or per flux name, never across files.
		assertEquals(Optional.empty(), service.getBreakpoint(main, "Start"));
		assertEquals(Optional.empty(), service.getBreakpoint("a.b.Main", "Start"));
		assertTrue(service.hasBreakpoint(main, "Validate"));
		assertTrue(service.hasBreakpoint("a.b.Other", "Start"));
		// Main has a Validate breakpoint, but Other does not, so this is false.
		assertFalse(service.hasBreakpoint(other, "Validate"));
		assertFalse(service.hasBreakpoint("a.b.Main", "Start"));
	}

	@Test
	public void addAndRemoveArePostedOnTheBroker() throws Exception {
		// the service goes down and comes back, as when its users release it and ask again
		ServiceComponentRuntime runtime = FluxTestSupport.service(ServiceComponentRuntime.class);
		// Finds the component's description by its bundle and implementation class name. Disabling
		// and then enabling it restarts the service; getValue waits for each change to finish.
		ComponentDescriptionDTO component = runtime.getComponentDescriptionDTO(FrameworkUtil.getBundle(FluxBreakpointService.class),
				FluxBreakpointServiceImpl.class.getName());
		runtime.disableComponent(component).getValue();
		runtime.enableComponent(component).getValue();
		// Getting the service again activates the restarted component before any breakpoint below
		// is made.
		FluxTestSupport.service(FluxBreakpointService.class);
		IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
		// Thread-safe, because the handler adds entries while waitUntil reads the list.
		List<String> toggles = new CopyOnWriteArrayList<>();
		// Records each event as "fluxName#stateName", for example "a.b.Main#Validate".
		EventHandler handler = event -> toggles.add(event.getProperty(FluxDebugConstants.EVENT_PARAM_FLUX_NAME) + "#"
				+ event.getProperty(FluxDebugConstants.EVENT_PARAM_STATE_NAME));
		broker.subscribe(FluxDebugConstants.TOPIC_FLUX_BREAKPOINT_TOGGLED, handler);
		try {
			FluxStateBreakpoint breakpoint = new FluxStateBreakpoint(main, "Validate");
			new FluxStateBreakpoint(main, "Ship");
			// Waits for the second event only. The exact list then checks both the order and that
			// each add posted one event.
			waitUntil(() -> toggles.contains("a.b.Main#Ship"));
			assertEquals(List.of("a.b.Main#Validate", "a.b.Main#Ship"), toggles);
			toggles.clear();
			manager.removeBreakpoint(breakpoint, true);
			waitUntil(() -> !toggles.isEmpty());
			// Set.copyOf accepts duplicates, so the removal may post one or more events, as long
			// as all of them are a.b.Main#Validate.
			assertEquals(Set.of("a.b.Main#Validate"), Set.copyOf(toggles));
		} finally {
			// Unsubscribed in finally so the handler does not outlive the test.
			broker.unsubscribe(handler);
		}
	}
}
