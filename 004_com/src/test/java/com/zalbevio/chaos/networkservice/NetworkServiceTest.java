/*
 * Checks URL lookup and the request manager in one test. URLServiceImpl is configured through its
 * private static key field and must return a URI for every URLType. A local HttpServer then
 * exercises the body and error paths, and a closed port exercises the connection failure path.
 */
package com.zalbevio.chaos.networkservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.apache.http.client.methods.HttpGet;
import org.junit.jupiter.api.Test;

import com.callavo.chaos.networkservice.exception.CloudException;
import com.callavo.chaos.networkservice.url.URLServiceImpl;
import com.callavo.chaos.networkservice.url.URLType;
import com.sun.net.httpserver.HttpServer;

/** URL lookup by type (the URLs are hidden) and the request manager against a local server. */
class NetworkServiceTest {

	@Test
	void urlLookupAndRequests() throws Exception {
		final URLServiceImpl urls = new URLServiceImpl();
		// The key's value is read by reflection rather than written into the test, and get(null)
		// works because the field is static.
		final Field alternate = URLServiceImpl.class.getDeclaredField("alternateUrlsKey");
		alternate.setAccessible(true);
		final Hashtable<Object, Object> configuration = new Hashtable<>();
		configuration.put(alternate.get(null), "true");
		urls.updated(configuration);
		for (URLType type : URLType.values()) {
			assertNotNull(urls.getServiceUri(type), type.name());
		}

		// Port 0 lets the system pick a free port, which getAddress reads back below.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			final byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
			// Only the exact path /ok gets 200; every other path gets 404 with the same five-byte
			// body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// A null ServiceAccessor is enough, since NetworkServiceImpl only stores it.
		final RequestManager requests = new RequestManagerImpl(new NetworkServiceImpl(null));
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("hello", requests.execute(new HttpGet(base + "/ok")));
			final CloudException error = assertThrows(CloudException.class, () -> requests.execute(new HttpGet(base + "/missing")));
			assertEquals(404, error.getResponse().getStatusLine().getStatusCode());
			// A 404 is an error response, not a connection problem.
			assertFalse(error.isConnectionProblem());
		} finally {
			server.stop(0);
		}

		final int closedPort;
		// Binding and then closing the socket leaves a local port with nothing listening, so the
		// request is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		final CloudException unreachable = assertThrows(CloudException.class,
				() -> requests.execute(new HttpGet("http://127.0.0.1:" + closedPort + "/")));
		assertTrue(unreachable.isConnectionProblem());
	}
}
