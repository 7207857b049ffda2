/*
 * Runs the debugger handler's steps in the order the host debugger would, printing each result. It
 * builds a Flux process and target from a launch, then feeds them engine messages: a breakpoint at
 * Validate, a step to Ship, and finally termination. Between those messages it evaluates an
 * expression, edits a variable, looks up the frame's source, toggles a breakpoint with the broker
 * listening, and sends an event to a local HTTP server. The target must get the breakpoint message
 * first, because only then does its thread have a frame and variables.
 */
package io.toro.coder.flux.debug.tests;

import static io.toro.coder.flux.debug.tests.FluxTestSupport.message;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.waitUntil;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.FluxCoderDebuggerHandler;
import io.toro.coder.flux.debug.FluxDebugConstants;
import io.toro.coder.flux.debug.model.CoderFluxDebugContext;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.flux.debug.model.FluxStateBreakpoint;
import io.toro.coder.flux.debug.service.FluxBreakpointService;
import io.toro.coder.flux.debug.service.FluxEventService;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.fluxengine.model.event.FluxEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Does the host debugger's part in the running workbench, printing as it goes. The normal test run
 * skips it; run it alone with: bash build.sh -Dtest=FluxDebugExample
 */
public class FluxDebugExample {

	/**
	 * One handler, shared by send and run, that builds the process and target, parses engine
	 * messages and evaluates expressions.
	 */
	private final FluxCoderDebuggerHandler handler = new FluxCoderDebuggerHandler(new FluxSerializer());

	/**
	 * Parses the JSON into a Flux context, gives it to the target so its thread and frame update,
	 * prints what came of it, and returns the context for evaluate or terminated.
	 */
	private CoderFluxDebugContext send(CoderDebugTarget target, String json) throws Exception {
		CoderFluxDebugContext context = (CoderFluxDebugContext) handler.extractContext(json);
		target.handleEvent(context);
		// After a TERMINATED message the target has no threads, so "none" is printed instead of a
		// frame.
		IStackFrame frame = target.hasThreads() ? target.getThreads()[0].getTopStackFrame() : null;
		System.out.println(context.getDebugEvent() + ": frame " + (frame == null ? "none" : frame.getName() + " at line "
				+ frame.getLineNumber()) + ", variables " + context.getVariableContext());
		return context;
	}

	@Test
	public void run() throws Exception {
		IFile file = FluxTestSupport.fluxFile("p", "a/b/Main.flux");
		Launch launch = FluxTestSupport.fluxLaunch("/p/a/b/Main.flux");
		// A plain CoderDebugger receives the edits made later.
		FluxProcess process = (FluxProcess) handler.makeProcess(launch, new CoderDebugSession("example"), new CoderDebugger());
		CoderDebugTarget target = handler.makeDebugTarget(process);
		System.out.println("Process " + process.getLabel() + " on the launch; target with " + target.getThreads()[0].getName());

		// VARIABLES holds order.total 21.5, so the evaluation below prints 43.0.
		CoderFluxDebugContext context = send(target, message("BREAKPOINT", "Validate", FluxTestSupport.VARIABLES));
		System.out.println("order.total * 2 = " + handler.evaluate(context, "order.total * 2"));
		IStackFrame frame = target.getThreads()[0].getTopStackFrame();
		// The frame's first variable is order, and its first child is total, following the order
		// of the JSON.
		IVariable total = frame.getVariables()[0].getValue().getVariables()[0];
		total.setValue("30");
		System.out.println("edited order.total to 30 (the debugger logs what it is told)");
		System.out.println("source of the frame: " + launch.getSourceLocator().getSourceElement(frame));
		// The step updates the same frame to Ship.
		send(target, message("STEPPED", "Ship", "{\"order\": {\"total\": 30, \"shipped\": true}}"));

		IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
		// A latch of one, released by the first toggle event that arrives.
		CountDownLatch toggled = new CountDownLatch(1);
		broker.subscribe(FluxDebugConstants.TOPIC_FLUX_BREAKPOINT_TOGGLED, event -> {
			System.out.println("broker: breakpoint toggled in " + event.getProperty("fluxName") + " at " + event.getProperty("stateName"));
			toggled.countDown();
		});
		FluxBreakpointService breakpoints = FluxTestSupport.service(FluxBreakpointService.class);
		FluxStateBreakpoint breakpoint = new FluxStateBreakpoint(file, "Ship");
		System.out.println("breakpoint at Ship of a.b.Main: " + breakpoints.hasBreakpoint("a.b.Main", "Ship") + ", all: "
				+ breakpoints.getAllBreakpoints().size());
		// The toggle is posted apart from this call, so the run waits for it before removing the
		// breakpoint.
		waitUntil(() -> toggled.getCount() == 0);
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(breakpoint, true);

		// Port 0 on the loopback address takes any free port, and backlog 0 uses the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		CountDownLatch received = new CountDownLatch(1);
		server.createContext("/", exchange -> {
			System.out.println("server got " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends the 200 status with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			received.countDown();
		});
		server.start();
		// Points the instance at the local server. The event is sent as a POST to /api/flux/event.
		IntegrateInstance instance = new IntegrateInstance("http://127.0.0.1:" + server.getAddress().getPort());
		FluxTestSupport.service(FluxEventService.class).sendEventAsync(instance, new FluxEvent("shipped", Map.of("total", 30)));
		// The send returns before the request arrives, so the run waits for the server's latch.
		waitUntil(() -> received.getCount() == 0);
		// Stops at once, without waiting for open exchanges.
		server.stop(0);

		// After termination the target has no threads, so send prints "frame none".
		context = send(target, message("TERMINATED", "Ship", "{\"order\": {\"total\": 30, \"shipped\": true}}"));
		// Stores the context's variables as the process's output model and marks the process
		// terminated.
		process.terminated(context);
		System.out.println("output model: " + process.getOutputModel() + "; process terminated: " + process.isTerminated());
	}
}
