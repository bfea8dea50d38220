/*
 * Routes NT-authenticated requests through a proxy given by host and port, reusing the AD account,
 * password and domain held by BaseAdHttpExecutor. It overrides every execute overload and close
 * with its own copies, so the parent's delegate is never built here; all traffic goes through a
 * separately held ApacheHttpExecutor created on first use with NT forced as the credentials type.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpExecutor;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.impl.apache.ApacheHttpExecutor;

import java.util.Map;

public final class BaseAdProxyHttpExecutor extends BaseAdHttpExecutor implements HttpExecutor {

	private String proxyHost;
	/**
	 * Port used when setProxyPort is never called.
	 */
	private int proxyPort = 80;

	/**
	 * Independent of the parent's private delegate; this is the only one this class builds and
	 * closes.
	 */
	private HttpExecutor httpExecutor;

	// /////////// Setter or getter methods/////////////////
	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	@Override
	public HttpResponse execute(String requestUrl) throws HttpException {
		return execute(requestUrl, METHOD_GET, CredentialsType.NT);
	}

	@Override
	public HttpResponse execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException {
		return execute(requestUrl, CredentialsType.NT, httpFormEntities);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method) throws HttpException {
		return execute(requestUrl, method, CredentialsType.NT);
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType)
			throws HttpException {
		// Whatever type is passed, this is a GET sent with NT credentials.
		return execute(requestUrl, METHOD_GET, CredentialsType.NT);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method,
			CredentialsType credentialsType) throws HttpException {
		this.buildHttpExecutor();
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, method, CredentialsType.NT);
		return httpResponse;
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType,
			Map<String, String> httpFormEntities) throws HttpException {
		this.buildHttpExecutor();
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, CredentialsType.NT,
				httpFormEntities);
		return httpResponse;
	}

	@Override
	public void close() throws HttpException {
		if (httpExecutor == null) {
			return;
		}
		httpExecutor.close();
		// Nulling lets the next execute rebuild, so proxy or credential changes made in between
		// are picked up.
		httpExecutor = null;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////**To create ApacheHttpExecutor**///////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	private void buildHttpExecutor() throws HttpConfigurationException {
		if (httpExecutor != null) {
			return;
		}
		// The AD values are read through parent getters since its fields are private; the proxy is
		// set before the NT credentials, and the NT type is also passed to setProxyCredentials.
		httpExecutor = ApacheHttpExecutor.custom().setContentType(super.getContentType())
				.setRequestTimeout(super.getRequestTimeout())
				.setRedirectsEnabled(super.isRedirectsEnabled())
				.setProxy(proxyHost, proxyPort)
				.setNtCredentials(super.getAdAccount(), super.getAdPassword(), super.getAdDomain())
				.setProxyCredentials(CredentialsType.NT).build();
	}

}
