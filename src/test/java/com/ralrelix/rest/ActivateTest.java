/*
 * Starts a JDK HttpServer on a free loopback port. It records each request's method, full URL and
 * Authorization header, and answers each with 500 and the body "refused". Activate is then called
 * once for each request kind, first logged in and then logged out. The recorded list must match
 * the expected requests in order.
 */
package com.ralrelix.rest;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Activate's requests, seen by a small capture server that answers every one with 500 and a body:
 * method, URL and Authorization header of each kind of call, and what a failed call returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

	@Test
	public void requestKinds_urlAuthHeaderAndFailedAnswer() throws Exception {
		List<String> seen = new ArrayList<String>();
		HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler runs on the server's own thread and appends to a plain list. The list is
		// only compared after every call has returned.
		capture.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " "
					+ ex.getRequestHeaders().getFirst("Authorization"));
			byte[] body = "refused".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		capture.start();
		try {
			// The expected URLs show that Activate puts every path under /ChargeCenter_US/rest on
			// the given host and port.
			String port = String.valueOf(capture.getAddress().getPort()), root = "http://127.0.0.1:" + port + "/ChargeCenter_US/rest";
			String hash = DigestUtils.md5Hex("sunshine1");
			Activate act = Activate.getInstantse();
			act.setLoginStatus("14085550101", hash, true);
			// On the 500 answer the GET kinds return null while the PUT kinds return the body, so
			// both outcomes are checked.
			assertNull(act.connect("127.0.0.1", port, "/api/a?x=1", Activate.GET));
			assertEquals("refused", act.connect("127.0.0.1", port, "/api/b", Activate.PUT));
			assertNull(act.connect("127.0.0.1", port, "/user/c", Activate.AUTH_GET));
			assertEquals("refused", act.connect("127.0.0.1", port, "/user/d", Activate.AUTH_PUT));
			assertNull(act.startConnect("127.0.0.1", port, "/charge/e", Activate.AUTH_GET));
			// After logout an AUTH_GET still goes out, but with no Authorization header, which the
			// handler records as "null".
			act.setLoginStatus(null, null, false);
			assertNull(act.connect("127.0.0.1", port, "/user/f", Activate.AUTH_GET));

			// App calls carry the app id and key in Basic form. User calls carry the phone and the
			// MD5 of the password.
			String app = basic("YOUR_APP_ID:YOUR_APP_KEY"), user = basic("14085550101:" + hash);
			assertEquals(Arrays.asList("GET " + root + "/api/a?x=1 " + app, "PUT " + root + "/api/b " + app,
					"GET " + root + "/user/c " + user, "PUT " + root + "/user/d " + user, "GET " + root + "/charge/e " + user,
					"GET " + root + "/user/f null"), seen);
		} finally {
			// Stopping with no delay in finally releases the port even when an assertion fails.
			capture.stop(0);
		}
	}

	/**
	 * Builds a Basic header value: "Basic " followed by the Base64 of the ASCII pair.
	 */
	static String basic(String pair) {
		return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.US_ASCII));
	}
}
