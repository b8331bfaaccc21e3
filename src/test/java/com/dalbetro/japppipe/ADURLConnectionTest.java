/*
 * Runs ADURLConnection against a local JDK HttpServer that answers with the request method, a
 * colon and the request body. The test then checks the sequence of native callbacks logged for
 * deputy 3. Because each assertion follows startRequest directly, the callbacks of a request are
 * logged before the call returns. Failures report a number: 1 for a bad URL and for the HTTP 404,
 * and 2 when nothing listens on the port.
 */
package com.dalbetro.japppipe;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADURLConnectionTest {

	private HttpServer server;
	private String base;
	/**
	 * One connection object serves every request in a test, so callbacks from successive requests
	 * appear in one log.
	 */
	private final ADURLConnection connection = new ADURLConnection();

	@Before
	public void setUp() throws Exception {
		Robolectric.buildActivity(MyMainActivity.class).setup();
		// Port 0 lets the system pick a free port, which the base URL reads back once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A GET with no body yields "GET:", and a POST of "hé" yields "POST:hé".
			byte[] body = (exchange.getRequestMethod() + ":"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			// Only the path /missing answers 404, and every other path answers 200.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		connection.setDeputy(3);
		NativeEngine.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void getAndPostReachNative() {
		connection.startRequest(base + "/get", null);
		connection.startRequest(base + "/post", "hé");
		// "GET:" is 4 bytes. "POST:hé" is 8 because é takes two UTF-8 bytes (5 + 1 + 2). Each
		// length appears both in the described byte array and as the last argument.
		assertEquals(asList("nativeConnectionDidStartLoading(3)", "nativeConnectionDidFinishLoading(3, 200, 4:GET:, 4)",
				"nativeConnectionDidStartLoading(3)", "nativeConnectionDidFinishLoading(3, 200, 8:POST:hé, 8)"),
				NativeEngine.calls());
	}

	@Test
	public void failuresReachNativeWithTheirType() throws Exception {
		connection.startRequest("no url", null);
		// A string that is not a URL fails with 1 before any start is logged.
		assertEquals(asList("nativeConnectionDidFail(3, 1)"), NativeEngine.calls());
		NativeEngine.clear();
		connection.startRequest(base + "/missing", null);
		// A 404 first logs the start, then fails with the same type as a bad URL.
		assertEquals(asList("nativeConnectionDidStartLoading(3)", "nativeConnectionDidFail(3, 1)"), NativeEngine.calls());
		NativeEngine.clear();
		int closed;
		// The socket is closed on leaving the block, so its port most likely has no listener, and
		// both GET and POST fail with 2 after starting.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		connection.startRequest("http://127.0.0.1:" + closed + "/", null);
		connection.startRequest("http://127.0.0.1:" + closed + "/", "body");
		assertEquals(asList("nativeConnectionDidStartLoading(3)", "nativeConnectionDidFail(3, 2)",
				"nativeConnectionDidStartLoading(3)", "nativeConnectionDidFail(3, 2)"), NativeEngine.calls());
	}
}
