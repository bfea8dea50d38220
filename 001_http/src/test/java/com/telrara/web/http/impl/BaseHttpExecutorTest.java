/*
 * Exercises BaseHttpExecutor and BaseStringHttpExecutor against a LocalServer that is started
 * fresh for every test. The executor sends a request, the server echoes back its method,
 * Content-type and body, and the asserts read the status, the parsed headers and the decoded body.
 * Every body is read through the body helper, which also closes the response. After each test the
 * executor is closed before the server stops. Failures are checked by exception class:
 * configuration for bad methods or URLs, timeout for slow answers, and out of handling for refused
 * statuses or bodies that are too long.
 */
package com.telrara.web.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.telrara.commons.utils.StreamInxUtils;
import com.telrara.web.http.Header;
import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpOutOfHandlingException;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.HttpTimeoutException;
import com.telrara.web.http.impl.apache.ApacheHttpExecutor;
import com.telrara.web.http.impl.apache.UrlInxUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BaseHttpExecutorTest {

	private HttpServer server;
	/**
	 * JUnit creates a new instance for each test method, so a setting changed on this executor in
	 * one test never reaches another test.
	 */
	private BaseHttpExecutor executor = new BaseHttpExecutor();

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void stop() throws Exception {
		// Closing the executor first releases its connections while the server is still up;
		// stop(0) then ends at once without waiting for open exchanges.
		executor.close();
		server.stop(0);
	}

	private String body(HttpResponse response) throws Exception {
		try {
			// Reads at most 1000 bytes as UTF-8, and the finally block closes the response even
			// when reading throws.
			return StreamInxUtils.outputString(response.getEntity().getContent(), "UTF-8", 1000);
		} finally {
			response.close();
		}
	}

	@Test
	public void plainRequestGivesTheServersStatusHeadersAndBody() throws Exception {
		HttpResponse response = executor.execute(LocalServer.url(server, "/echo"));
		assertEquals(200, response.getStatus().getStatusCode());
		assertEquals("OK", response.getStatus().getReasonPhrase());
		assertEquals("HTTP/1.1", response.getStatus().getProtocolVersion().toString());
		Map<String, Header> headers = new LinkedHashMap<String, Header>();
		for (Header header : response.getHeaders()) {
			headers.put(header.getName(), header);
		}
		// The server's Headers object stores names with only the first letter upper-case, so
		// Content-Type arrives as Content-type and X-Items as X-items.
		Header contentType = headers.get("Content-type");
		// text/plain; charset=UTF-8 parses into one element named text/plain whose charset
		// parameter is UTF-8.
		assertEquals("text/plain", contentType.getElements().get(0).getName());
		assertEquals("UTF-8", contentType.getElements().get(0).getParameters().get("charset"));
		List<com.telrara.web.http.HeaderElement> items = headers.get("X-items").getElements();
		// The value a=1; q=2, b splits at the comma into two elements. The first is a, with value
		// 1 and parameter q=2; the second is b, whose missing parameters come back as null rather
		// than as an empty map.
		assertEquals(2, items.size());
		assertEquals("1", items.get(0).getValue());
		assertEquals("2", items.get(0).getParameters().get("q"));
		assertNull(items.get(1).getParameters());
		// A GET carries no body, yet the server saw a Content-type of text/html with a quoted
		// UTF-8 charset. No content type was set in this test, so this is what the executor sends
		// on its own.
		assertEquals("GET|text/html; charset=\"UTF-8\"|", body(response));

		// Only the method and the first bar are compared, because the rest of the echo depends on
		// content type and body.
		for (String method : new String[] { "POST", "PUT", "DELETE" }) {
			assertEquals(method + "|", body(executor.execute(LocalServer.url(server, "/echo"), method))
					.substring(0, method.length() + 1));
		}
	}

	@Test
	public void unknownMethodOrBadUrlEndsInConfigurationException() {
		String url = LocalServer.url(server, "/echo");
		// A method other than the four used above is a configuration error. Lower-case get is
		// refused too, so the method check is case-sensitive. An empty URL and a URL containing a
		// raw space fail the same way, not as I/O errors.
		assertThrows(HttpConfigurationException.class, () -> executor.execute(url, "PATCH"));
		assertThrows(HttpConfigurationException.class, () -> executor.execute(url, "get"));
		assertThrows(HttpConfigurationException.class, () -> executor.execute(""));
		assertThrows(HttpConfigurationException.class, () -> executor.execute(url + "/a b"));
	}

	@Test
	public void formPostSendsUrlEncodedFields() throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("a", "x y");
		fields.put("b", "1&2");
		// Fields are form-encoded in the order the LinkedHashMap gives them: x y becomes x+y and
		// 1&2 becomes 1%262. An empty field map is refused as a configuration error instead of
		// being sent as an empty body.
		executor.setContentType("application/x-www-form-urlencoded");
		assertEquals("POST|application/x-www-form-urlencoded|a=x+y&b=1%262",
				body(executor.execute(LocalServer.url(server, "/echo"), fields)));
		assertThrows(HttpConfigurationException.class, () -> executor
				.execute(LocalServer.url(server, "/echo"), Collections.<String, String> emptyMap()));
	}

	@Test
	public void stringExecutorDecodesTheBodyInItsCharset() throws Exception {
		BaseStringHttpExecutor strings = new BaseStringHttpExecutor(executor);
		// Decoded as UTF-8, the default charset, the server's UTF-8 bytes give back the original
		// accented text and check mark.
		assertEquals("h\u00e9llo w\u00f6rld \u2713", strings.execute(LocalServer.url(server, "/text")));
		strings.setCharset("ISO-8859-1");
		// Read as ISO-8859-1, the two UTF-8 bytes C3 A9 of é become two characters, Ã and ©. The
		// first six characters are therefore h, Ã, ©, l, l, o.
		assertEquals("h\u00c3\u00a9llo", strings.execute(LocalServer.url(server, "/text")).substring(0, 6));
	}

	@Test
	public void stringExecutorRejectsStatusOutsideRangeAndLongBodies() throws Exception {
		BaseStringHttpExecutor strings = new BaseStringHttpExecutor(executor);
		// A 404 and a 500 are both refused as out of handling instead of being returned as text.
		assertThrows(HttpOutOfHandlingException.class,
				() -> strings.execute(LocalServer.url(server, "/status/404")));
		assertThrows(HttpOutOfHandlingException.class,
				() -> strings.execute(LocalServer.url(server, "/status/500")));
		// the refused responses gave their connections back
		assertEquals("GET|text/html; charset=\"UTF-8\"|", strings.execute(LocalServer.url(server, "/echo")));
		// The /text body is 17 bytes in UTF-8, well past a limit of 5. Comparing the exact class
		// shows that the length failure comes out as HttpOutOfHandlingException itself.
		// assertThrows alone would accept any HttpException subclass.
		strings.setMaxContentLength(5);
		HttpException e = assertThrows(HttpException.class,
				() -> strings.execute(LocalServer.url(server, "/text")));
		assertEquals(HttpOutOfHandlingException.class, e.getClass());
	}

	@Test
	public void slowServerEndsInTimeoutException() {
		executor.setRequestTimeout(1);
		// The /slow path waits two seconds before it answers, and the test expects that wait to
		// outlast a request timeout of 1.
		assertThrows(HttpTimeoutException.class, () -> executor.execute(LocalServer.url(server, "/slow")));
	}

	@Test
	public void redirectsAreFollowedOnlyWhenEnabled() throws Exception {
		String url = LocalServer.url(server, "/redirect");
		// With redirects on, the 302 from /redirect is followed to /echo, and the echo of that
		// follow-up GET is what comes back.
		assertEquals("GET|text/html; charset=\"UTF-8\"|", body(executor.execute(url)));
		// The executor is closed before the setting changes, and the next execute honours
		// redirectsEnabled false. It returns the 302 itself, which the test must close because
		// body is not used.
		executor.close();
		executor.setRedirectsEnabled(false);
		HttpResponse response = executor.execute(url);
		assertEquals(302, response.getStatus().getStatusCode());
		response.close();
	}

	@Test
	public void closeThenExecuteWorksAgain() throws Exception {
		// Closing an executor that never sent a request, and closing it twice, must not throw.
		ApacheHttpExecutor unused = ApacheHttpExecutor.create();
		unused.close();
		unused.close();
		body(executor.execute(LocalServer.url(server, "/echo")));
		executor.close();
		assertEquals("GET|text/html; charset=\"UTF-8\"|", body(executor.execute(LocalServer.url(server, "/echo"))));
	}

	@Test
	public void urlEncodingFollowsFormRules() {
		// Form rules apply: a space becomes + and & becomes %26. With ISO-8859-1, é is the single
		// byte E9. Empty input gives null, and so does an unknown charset name, rather than an
		// exception.
		assertEquals("a=x+y", UrlInxUtils.encode(Collections.singletonMap("a", "x y")));
		assertEquals("a=%E9", UrlInxUtils.encode(Collections.singletonMap("a", "\u00e9"), "ISO-8859-1"));
		assertEquals("a+b%26c", UrlInxUtils.encode("a b&c"));
		assertNull(UrlInxUtils.encode(Collections.<String, String> emptyMap()));
		assertNull(UrlInxUtils.encode(""));
		assertNull(UrlInxUtils.encode("x", "no-such-charset"));
	}
}
