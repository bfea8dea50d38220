/*
 * Checks the executors that carry credentials against real handshakes. BaseAuthHttpExecutor is
 * tested on a LocalServer page behind basic authentication, BaseAdHttpExecutor against an NTLM
 * server from NtlmStandIn, and BaseAdProxyHttpExecutor with that server as its proxy. Each test
 * wraps its executor in BaseStringHttpExecutor to read bodies as text. It closes the executor
 * before changing a credential and then expects the next request to use the new value. A rejected
 * login comes back as a 401 response from the plain executor but as HttpOutOfHandlingException
 * from the string one. An empty credential is a configuration error.
 */
package com.telrara.web.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpOutOfHandlingException;
import com.telrara.web.http.HttpTimeoutException;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.NtlmStandIn;

public class CredentialsHttpExecutorTest {

	private HttpServer origin;
	private HttpServer ntlm;

	@Before
	public void startServers() throws Exception {
		origin = LocalServer.start();
		// HttpServer routes a request to the context with the longest matching path prefix, so
		// /basic pages go through this authenticator while every other path stays open. The
		// authenticator admits only the one account and password the tests configure.
		origin.createContext("/basic", LocalServer::handle).setAuthenticator(new BasicAuthenticator("test") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return user.equals("alice") && password.equals("secret");
			}
		});
	}

	@After
	public void stopServers() {
		origin.stop(0);
		// Only the NTLM tests start this server, so it may still be null here.
		if (ntlm != null) {
			ntlm.stop(0);
		}
	}

	@Test
	public void usernamePasswordReachesBasicProtectedPage() throws Exception {
		BaseAuthHttpExecutor executor = new BaseAuthHttpExecutor();
		executor.setAuthAccount("alice");
		executor.setAuthPassword("secret");
		BaseStringHttpExecutor strings = new BaseStringHttpExecutor(executor);
		String url = LocalServer.url(origin, "/basic");
		// DELETE is compared only up to its bar, because the rest of the echo depends on content
		// type.
		assertEquals("DELETE|", strings.execute(url, "DELETE").substring(0, 7));
		// Form posts pass authentication too. The third part of the echo, after the second bar, is
		// the encoded body a=1.
		assertEquals("a=1", strings.execute(url, Collections.singletonMap("a", "1")).split("\\|")[2]);

		executor.close();
		executor.setAuthPassword("wrong");
		// With a wrong password the plain executor still returns the 401 response rather than
		// throwing.
		assertEquals(401, executor.execute(url).getStatus().getStatusCode());
		assertThrows(HttpOutOfHandlingException.class, () -> strings.execute(url));
		executor.close();
		executor.setAuthAccount("");
		assertThrows(HttpConfigurationException.class, () -> executor.execute(url));
	}

	@Test
	public void ntCredentialsCompleteTheNtlmHandshake() throws Exception {
		ntlm = NtlmStandIn.start(false, 0, "CORP", "alice");
		BaseAdHttpExecutor executor = new BaseAdHttpExecutor();
		executor.setAdAccount("alice");
		executor.setAdPassword("secret");
		executor.setAdDomain("corp");
		BaseStringHttpExecutor strings = new BaseStringHttpExecutor(executor);
		String url = LocalServer.url(ntlm, "/page");
		// The echoed line carries the domain in the case the server was started with, although the
		// executor was given it in lower case, followed by the account, method and path.
		assertEquals("authenticated CORP\\alice GET /page", strings.execute(url));
		assertEquals("authenticated CORP\\alice DELETE /page", strings.execute(url, "DELETE"));

		executor.close();
		executor.setAdAccount("bob");
		// Another account fails the handshake and comes back as a plain 401 response.
		assertEquals(401, executor.execute(url).getStatus().getStatusCode());
		executor.close();
		executor.setAdDomain("");
		assertThrows(HttpConfigurationException.class, () -> executor.execute(url));
	}

	@Test
	public void ntProxyForwardsWithTheExecutorsSettings() throws Exception {
		ntlm = NtlmStandIn.start(true, 0, "CORP", "alice");
		BaseAdProxyHttpExecutor executor = new BaseAdProxyHttpExecutor();
		executor.setAdAccount("alice");
		executor.setAdPassword("secret");
		executor.setAdDomain("CORP");
		executor.setProxyHost("127.0.0.1");
		// Only the proxy port comes from the NTLM server; the request targets the origin's /echo
		// through it.
		executor.setProxyPort(ntlm.getAddress().getPort());
		executor.setContentType("application/json");
		executor.setRequestTimeout(1);
		BaseStringHttpExecutor strings = new BaseStringHttpExecutor(executor);
		// The echo of PUT with application/json shows that the request reached the origin carrying
		// the executor's content type. The /slow request then shows that the timeout also applies
		// through the proxy.
		assertEquals("PUT|application/json|", strings.execute(LocalServer.url(origin, "/echo"), "PUT"));
		assertThrows(HttpTimeoutException.class, () -> strings.execute(LocalServer.url(origin, "/slow")));
	}
}
