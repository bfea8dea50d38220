/*
 * Collects HTTP client settings (timeouts, redirect handling, proxy, username/password and NT
 * credentials, and a Content-type value) and hands them to a new ApacheHttpExecutor in build().
 * Setters return the builder for chaining, and the proxy and credential setters reject empty
 * arguments at once. build() runs the cross-field check: a chosen proxy credentials type needs a
 * proxy and, for NT or username/password, a matching stored credential. The RequestConfig builder
 * and credentials map go to the executor as the same objects, so calls made on this builder after
 * build() still reach that executor.
 */
package com.telrara.web.http.impl.apache;

import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

//support http config:
//timeout/redirects/proxy/credentials/content type
public final class ApacheHttpBuilder {
	/**
	 * Accumulates timeout, redirect and proxy settings; the executor builds a fresh RequestConfig
	 * from it for every request.
	 */
	private RequestConfig.Builder requestConfigBuilder;
	/**
	 * Keyed by credentials type, so setting the same type twice keeps only the last credential.
	 */
	private Map<HttpExecutor.CredentialsType, Credentials> credentials;
	private String contentType;
	private HttpHost proxy;
	private HttpExecutor.CredentialsType proxyCredentialsType;
	/**
	 * Set only by checkProxyCredentials, when a proxy credentials type is chosen.
	 */
	private AuthScope proxyAuthScope;

	private ApacheHttpBuilder() {
		this.credentials = new LinkedHashMap<HttpExecutor.CredentialsType, Credentials>();
		this.requestConfigBuilder = RequestConfig.custom();
	}

	public static ApacheHttpBuilder create() {
		return new ApacheHttpBuilder();
	}

	public final ApacheHttpExecutor build() throws HttpConfigurationException {
		// Runs first so an inconsistent proxy setup fails before any executor exists.
		this.checkProxyCredentials();
		HttpClientBuilder httpClientBuilder = buildHttpClient();
		ApacheHttpExecutor apacheHttpExecutor = new ApacheHttpExecutor();
		apacheHttpExecutor.setHttpClientBuilder(httpClientBuilder);
		apacheHttpExecutor.setRequestConfigBuilder(requestConfigBuilder);
		apacheHttpExecutor.setProxyCredentialsType(proxyCredentialsType);
		apacheHttpExecutor.setProxyAuthScope(proxyAuthScope);
		apacheHttpExecutor.setCredentials(credentials);
		apacheHttpExecutor.setContentType(contentType);
		return apacheHttpExecutor;
	}

	//as Content-type
	public final ApacheHttpBuilder setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	/**
	 * The timeout is given in seconds and applies to socket reads, connecting, and waiting for a
	 * connection from the client; e.g. 5 becomes 5000 ms. Zero or negative values skip the
	 * conversion and pass through unchanged.
	 */
	public final ApacheHttpBuilder setRequestTimeout(int requestTimeout) {
		if (requestTimeout > 0) {
			requestTimeout = (int) (requestTimeout * 1000.0);
		}
		this.requestConfigBuilder.setSocketTimeout(requestTimeout);
		this.requestConfigBuilder.setConnectTimeout(requestTimeout);
		this.requestConfigBuilder.setConnectionRequestTimeout(requestTimeout);
		return this;
	}

	//when got 301/302 from server, true for auto handle, false for return such response
	public final ApacheHttpBuilder setRedirectsEnabled(boolean redirectsEnabled) {
		this.requestConfigBuilder.setRedirectsEnabled(redirectsEnabled);
		return this;
	}

	public final ApacheHttpBuilder setProxy(String proxyHost) throws HttpConfigurationException {
		// Port -1 means no explicit port is given to HttpHost.
		this.setProxy(proxyHost, -1);
		return this;
	}

	public final ApacheHttpBuilder setProxy(String proxyHost, int proxyPort) throws HttpConfigurationException {
		if (StringUtils.isEmpty(proxyHost)) {
			throw new HttpConfigurationException("empty proxy host");
		}
		// Also kept in the proxy field so that build() can derive the proxy auth scope from it.
		this.proxy = new HttpHost(proxyHost, proxyPort);
		this.requestConfigBuilder.setProxy(proxy);
		return this;
	}

	public final ApacheHttpBuilder setUsernamePasswordCredentials(String username, String password) throws HttpConfigurationException {
		if (StringUtils.isEmpty(username)) {
			throw new HttpConfigurationException("empty username for credentials");
		}
		if (StringUtils.isEmpty(password)) {
			throw new HttpConfigurationException("empty password for credentials");
		}
		UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(username, password);
		this.credentials.put(HttpExecutor.CredentialsType.UsernamePassword, usernamePasswordCredentials);
		return this;
	}

	public final ApacheHttpBuilder setNtCredentials(String ntAccount, String ntPassword, String ntDomain) throws HttpConfigurationException {
		if (StringUtils.isEmpty(ntAccount)) {
			throw new HttpConfigurationException("empty account for nt credentials");
		}
		if (StringUtils.isEmpty(ntPassword)) {
			throw new HttpConfigurationException("empty password for nt credentials");
		}
		if (StringUtils.isEmpty(ntDomain)) {
			throw new HttpConfigurationException("empty domain for nt credentials");
		}
		// No workstation is sent; only account, password and domain identify the NT user.
		String workstation = null;
		NTCredentials ntCredentials  = new NTCredentials(ntAccount, ntPassword, workstation, ntDomain);
		this.credentials.put(HttpExecutor.CredentialsType.NT, ntCredentials);
		return this;
	}

	/**
	 * Only records the type; whether a proxy and a matching credential exist is checked in
	 * build(), so the order of setter calls does not matter.
	 */
	public final ApacheHttpBuilder setProxyCredentials(HttpExecutor.CredentialsType proxyCredentials) {
		this.proxyCredentialsType = proxyCredentials;
		return this;
	}

	private HttpClientBuilder buildHttpClient() throws HttpConfigurationException {
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		return httpClientBuilder;
	}

	private void checkProxyCredentials() throws HttpConfigurationException {
		if (this.proxyCredentialsType != null) {
			if (this.proxy == null) {
				throw new HttpConfigurationException("empty proxy settings");
			}
			if (HttpExecutor.CredentialsType.NT.equals(this.proxyCredentialsType)) {
				if (!this.credentials.containsKey(HttpExecutor.CredentialsType.NT)) {
					throw new HttpConfigurationException("empty nt credentials settings");
				}
			} else if (HttpExecutor.CredentialsType.UsernamePassword.equals(this.proxyCredentialsType)) {
				if (!this.credentials.containsKey(HttpExecutor.CredentialsType.UsernamePassword)) {
					throw new HttpConfigurationException("empty username password credentials settings");
				}
			}
			// The scope is limited to the proxy's host and port, so the proxy credential is
			// registered for that proxy alone.
			this.proxyAuthScope = new AuthScope(this.proxy);
		}
	}
}
