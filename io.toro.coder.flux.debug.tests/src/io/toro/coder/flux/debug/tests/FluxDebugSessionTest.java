/*
 * Tests a Flux debug session through the handler, as the host debugger drives it. Before each test
 * it builds a debug launch of /p/a/b/Main.flux, a FluxProcess for session s1 with a recording
 * debugger, that process's FluxDebugTarget and the target's single thread. It also adds a listener
 * that gathers every platform DebugEvent into events, and the listener is removed after each test.
 * Engine messages go in through send, and fired looks for an event by source identity, kind and
 * detail; those events arrive apart from the call, so tests wait for them with waitUntil.
 */
package io.toro.coder.flux.debug.tests;

import static io.toro.coder.flux.debug.tests.FluxTestSupport.VARIABLES;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.fluxFile;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.fluxLaunch;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.message;
import static io.toro.coder.flux.debug.tests.FluxTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.FluxCoderDebuggerHandler;
import io.toro.coder.flux.debug.FluxDebugConstants;
import io.toro.coder.flux.debug.model.CoderFluxDebugContext;
import io.toro.coder.flux.debug.model.FluxDebugTarget;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.flux.debug.model.FluxStateStackFrame;
import io.toro.coder.flux.debug.tests.FluxTestSupport.RecordingDebugger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class FluxDebugSessionTest {

	private final FluxCoderDebuggerHandler handler = new FluxCoderDebuggerHandler(new FluxSerializer());
	/**
	 * Records each edit as "session path=value", for example "s1 order.items[0].qty=5".
	 */
	private final RecordingDebugger debugger = new RecordingDebugger();
	private Launch launch;
	/**
	 * Thread-safe, because the listener appends to it while waitUntil reads it.
	 */
	private final List<DebugEvent> events = new CopyOnWriteArrayList<>();
	private final IDebugEventSetListener listener = set -> events.addAll(List.of(set));
	private FluxProcess process;
	private FluxDebugTarget target;
	private IThread thread;

	@BeforeEach
	public void startSession() throws Exception {
		launch = fluxLaunch("/p/a/b/Main.flux");
		process = (FluxProcess) handler.makeProcess(launch, new CoderDebugSession("s1"), debugger);
		target = (FluxDebugTarget) handler.makeDebugTarget(process);
		// The target starts with exactly one thread, as processAndTargetOfAFluxLaunch asserts.
		thread = target.getThreads()[0];
		DebugPlugin.getDefault().addDebugEventListener(listener);
	}

	@AfterEach
	public void stopListening() {
		DebugPlugin.getDefault().removeDebugEventListener(listener);
	}

	private CoderFluxDebugContext send(String status, String state, String variables) {
		CoderFluxDebugContext context = (CoderFluxDebugContext) handler.extractContext(message(status, state, variables));
		target.handleEvent(context);
		return context;
	}

	/**
	 * Compares the source with ==, so an event from an equal but different element does not count.
	 */
	private boolean fired(Object source, int kind, int detail) {
		return events.stream().anyMatch(e -> e.getSource() == source && e.getKind() == kind && e.getDetail() == detail);
	}

	/**
	 * Steps into a child by index. For example, child(child(child(order, 1), 0), 0) goes order,
	 * then items, then [0], then qty.
	 */
	private static IVariable child(IVariable variable, int index) throws Exception {
		return variable.getValue().getVariables()[index];
	}

	@Test
	public void processAndTargetOfAFluxLaunch() throws Exception {
		assertSame(process, launch.getProcesses()[0]);
		assertEquals("flux", process.getAttribute(IProcess.ATTR_PROCESS_TYPE));
		assertEquals(1, target.getThreads().length);
		assertEquals("Thread [main]", thread.getName());
		assertEquals(FluxDebugConstants.ID_FLUX_DEBUG_MODEL, target.getModelIdentifier());
		assertEquals(FluxDebugConstants.ID_FLUX_DEBUG_MODEL, thread.getModelIdentifier());
		// A plain CoderProcess, not a FluxProcess, gets no target.
		assertNull(handler.makeDebugTarget(new CoderProcess(launch, new CoderDebugSession("s2"), debugger)));
	}

	@Test
	public void engineMessageBecomesAFluxContext() {
		CoderFluxDebugContext context = (CoderFluxDebugContext) handler.extractContext(message("BREAKPOINT", "Validate", VARIABLES));
		// The numeric contextId 7 becomes the string "flux-7".
		assertEquals("flux-7", context.getContextId());
		assertEquals(CoderDebugEvent.BREAKPOINT, context.getDebugEvent());
		assertEquals("Validate", context.getCurrentState());
		// The state's index in ["Start", "Validate", "Ship"], so Validate gives 1.
		assertEquals(1, context.getCurrentStateIndex());
		assertEquals("a.b.Main", context.getFluxName());
		assertEquals(21.5, ((Map<?, ?>) context.getVariableContext().get("order")).get("total"));
		// Malformed JSON gives null instead of an exception.
		assertNull(handler.extractContext("{\"contextId\": [}"));
	}

	@Test
	public void suspendStepResumeAndTerminate() throws Exception {
		send("BREAKPOINT", "Validate", VARIABLES);
		FluxStateStackFrame frame = (FluxStateStackFrame) thread.getTopStackFrame();
		assertEquals("Validate", frame.getName());
		assertEquals(FluxDebugConstants.ID_FLUX_DEBUG_MODEL, frame.getModelIdentifier());
		assertEquals(1, frame.getLineNumber());
		assertEquals(1, frame.getCharStart());
		assertEquals(2, frame.getCharEnd());
		assertEquals("order", frame.getVariables()[0].getName());
		assertTrue(thread.isSuspended());
		waitUntil(() -> fired(thread, DebugEvent.SUSPEND, DebugEvent.BREAKPOINT));

		send("STEPPED", "Ship", "{\"shipped\": true}");
		// A step keeps the same frame object and only updates its state, line and variables.
		assertSame(frame, thread.getTopStackFrame());
		assertEquals("Ship", frame.getName());
		assertEquals(2, frame.getLineNumber());
		assertEquals("shipped", frame.getVariables()[0].getName());
		waitUntil(() -> fired(thread, DebugEvent.SUSPEND, DebugEvent.STEP_END));

		// Resuming leaves the frame as it was: still Ship, with nothing cleared.
		send("RESUMED", "Start", "{}");
		assertSame(frame, thread.getTopStackFrame());
		assertEquals("Ship", frame.getName());

		// Kept from before termination, so it can be edited after the session ends.
		IVariable shipped = frame.getVariables()[0];
		send("TERMINATED", "Ship", "{}");
		// Termination drops the thread's frames and the target's threads, and fires TERMINATE for
		// both the thread and the target.
		assertFalse(thread.hasStackFrames());
		assertEquals(0, target.getThreads().length);
		assertTrue(target.isTerminated());
		waitUntil(() -> fired(thread, DebugEvent.TERMINATE, DebugEvent.UNSPECIFIED) && fired(target, DebugEvent.TERMINATE, DebugEvent.UNSPECIFIED));
		// the thread no longer listens: an edit after the end reaches no debugger
		shipped.setValue("false");
		// The edit still fires a CONTENT change on the variable itself, even though no debugger
		// receives it.
		waitUntil(() -> fired(shipped, DebugEvent.MODEL_SPECIFIC, DebugEvent.CONTENT));
		assertEquals(List.of(), debugger.edits);
	}

	@Test
	public void expressionRunsOverTheStateVariables() throws Exception {
		CoderFluxDebugContext context = send("BREAKPOINT", "Validate", VARIABLES);
		// 21.5 * 2 gives 43.0.
		assertEquals(43.0, handler.evaluate(context, "order.total * 2"));
		// A lambda context that is not a CoderFluxDebugContext gives null instead of a value.
		assertNull(handler.evaluate(() -> CoderDebugEvent.SUSPENDED, "order.total"));
	}

	@Test
	public void editOfAVariableReachesItsOwnDebugger() throws Exception {
		send("BREAKPOINT", "Validate", VARIABLES);
		// Walks order, then items, then [0], then qty. The debugger is told the dotted path, with
		// the array index in brackets.
		IVariable qty = child(child(child(thread.getTopStackFrame().getVariables()[0], 1), 0), 0);
		qty.setValue("5");
		waitUntil(() -> debugger.edits.equals(List.of("s1 order.items[0].qty=5")));

		RecordingDebugger otherDebugger = new RecordingDebugger();
		// A second process on the same launch, with session s2 and its own debugger. Its edit must
		// reach only that debugger, and s1's record stays unchanged.
		FluxDebugTarget other = (FluxDebugTarget) handler.makeDebugTarget(handler.makeProcess(launch, new CoderDebugSession("s2"), otherDebugger));
		other.handleEvent(handler.extractContext(message("BREAKPOINT", "Validate", VARIABLES)));
		child(other.getThreads()[0].getTopStackFrame().getVariables()[0], 0).setValue("9");
		waitUntil(() -> otherDebugger.edits.equals(List.of("s2 order.total=9")));
		assertEquals(List.of("s1 order.items[0].qty=5"), debugger.edits);
	}

	@Test
	public void failuresAreLoggedAndThrown() throws Exception {
		List<IStatus> logged = new CopyOnWriteArrayList<>();
		ILogListener log = (status, plugin) -> logged.add(status);
		Platform.addLogListener(log);
		try {
			// A debugger that rejects every edit.
			CoderDebugger rejecting = new CoderDebugger() {
				@Override
				public void setValue(CoderDebugSession session, String path, String value) throws CoderDebuggerException {
					throw new CoderDebuggerException();
				}
			};
			FluxDebugTarget other = (FluxDebugTarget) handler.makeDebugTarget(handler.makeProcess(launch, new CoderDebugSession("s3"), rejecting));
			other.handleEvent(handler.extractContext(message("BREAKPOINT", "Validate", VARIABLES)));
			// setValue does not throw here; the failure shows up only in the platform log, later,
			// which is why the test waits for it.
			child(other.getThreads()[0].getTopStackFrame().getVariables()[0], 0).setValue("9");
			waitUntil(() -> logged.stream().anyMatch(s -> s.getException() instanceof CoderDebuggerException));

			// without the flux's states, the thread cannot place the current state
			String noStates = message("STEPPED", "Ship", "{}").replace(", \"states\": [\"Start\", \"Validate\", \"Ship\"]", "");
			// A message with no states list makes handleEvent throw a NullPointerException. The
			// next line checks without waiting, so the exception is logged before it is thrown on.
			assertThrows(NullPointerException.class, () -> target.handleEvent(handler.extractContext(noStates)));
			assertTrue(logged.stream().anyMatch(s -> s.getException() instanceof NullPointerException));
		} finally {
			Platform.removeLogListener(log);
		}
	}

	@Test
	public void frameSourceIsTheFluxFileUnderTheNamespaceRoot() throws Exception {
		// The frame's source is looked up as this file under project p.
		IFile file = fluxFile("p", "a/b/Main.flux");
		send("BREAKPOINT", "Validate", VARIABLES);
		assertEquals(file, launch.getSourceLocator().getSourceElement(thread.getTopStackFrame()));
		// a project that does not exist: the whole workspace is searched
		assertEquals(file, fluxLaunch("/missing/a/b/Main.flux").getSourceLocator().getSourceElement(thread.getTopStackFrame()));
	}

	@Test
	public void outputIsTheFirstTerminatedContext() throws Exception {
		// A STEPPED context is passed to terminated to show that the context's status is not
		// checked.
		CoderFluxDebugContext last = send("STEPPED", "Ship", VARIABLES);
		process.terminated(last);
		// The output model is the context's own variables map, not a copy.
		assertSame(last.getVariableContext(), process.getOutputModel());
		assertTrue(process.isTerminated());
		waitUntil(() -> fired(process, DebugEvent.TERMINATE, DebugEvent.UNSPECIFIED));
		// A later termination does not replace the output model that is already stored.
		process.terminated(handler.extractContext(message("TERMINATED", "Ship", "{}")));
		assertSame(last.getVariableContext(), process.getOutputModel());
	}
}
