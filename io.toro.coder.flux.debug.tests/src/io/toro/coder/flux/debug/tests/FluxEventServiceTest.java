/*
 * Checks that the event service posts events as JSON without waiting for the answer. A local HTTP
 * server records the method, URI, Accept header and body of each request, then holds its reply on
 * a latch for up to 10 s. Both async sends must return within 5 s while the server is still
 * holding. Once the latch is released, the two requests are compared as a set, since their order
 * of arrival is not fixed.
 */
package io.toro.coder.flux.debug.tests;

import static io.toro.coder.flux.debug.tests.FluxTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.flux.debug.service.FluxEventService;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.fluxengine.model.event.FluxEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class FluxEventServiceTest {

	@Test
	public void eventsArePostedAsJsonWithoutBlocking() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<>();
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Accept")
					+ " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			try {
				// Holds the reply until the test releases the latch. The 10 s cap frees the server
				// if the test fails first.
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching the exception cleared.
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			FluxEventService service = FluxTestSupport.service(FluxEventService.class);
			IntegrateInstance instance = new IntegrateInstance("http://127.0.0.1:" + server.getAddress().getPort());
			FluxEvent event = new FluxEvent("shipped", Map.of("id", 42));
			long start = System.currentTimeMillis();
			service.sendDebugEventAsync(instance, "flux-7", event);
			service.sendEventAsync(instance, event);
			// If either send waited for its reply, it would be stuck behind the held answer and
			// this check would fail.
			assertTrue(System.currentTimeMillis() - start < 5_000);
			answer.countDown();
			waitUntil(() -> requests.size() == 2);
			// The part both requests share: the Accept header, then the event serialized as name
			// and payload.
			String json = " application/json {\"name\":\"shipped\",\"payload\":{\"id\":42}}";
			// The debug event goes to the debugger endpoint with contextId as a query parameter,
			// and the plain event goes to /api/flux/event.
			assertEquals(Set.of("POST /api/coder/debugger/event?contextId=flux-7" + json, "POST /api/flux/event" + json), Set.copyOf(requests));
		} finally {
			server.stop(0);
		}
	}
}
