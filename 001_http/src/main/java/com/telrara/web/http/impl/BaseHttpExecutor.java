/*
 * Sends plain requests without authentication through an ApacheHttpExecutor it builds on first use
 * from its content type, timeout and redirect settings. Overloads that take a credentials type
 * drop it and fall back to the method-only or form-only versions, and the single-argument call is
 * a GET. Subclasses read the settings through the public getters to build their own authenticated
 * delegates.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpExecutor;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.impl.apache.ApacheHttpExecutor;

import java.util.Map;

/**
 * Neither support NT authentication， nor usernamePassword authentication.
 */
public class BaseHttpExecutor implements HttpExecutor {

	/**
	 * 默认UTF-8，避免乱码，如果非要设置，重写setter和getter的时候注意
	 */
	private String contentType = "text/html; charset=\"UTF-8\"";
	/** Request timeout handed to the underlying executor. */
	private int requestTimeout = 3;
	/** Whether redirects are followed; enabled by default. */
	private boolean redirectsEnabled = true;

	/**
	 * Null until the first request and again after close; private, so subclasses keep their own.
	 */
	private HttpExecutor httpExecutor;

	/**
	 * Getter method: retrieve contentType.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Setter method: set contentType.
	 * 
	 * @param contentType
	 *            : contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Getter method: retrieve requestTimeout.
	 */
	public int getRequestTimeout() {
		return requestTimeout;
	}

	/**
	 * Setter method: set requestTimeout.
	 * 
	 * @param requestTimeout
	 *            : requestTimeout to set
	 */
	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	/**
	 * Getter method: retrieve redirectsEnabled.
	 */
	public boolean isRedirectsEnabled() {
		return redirectsEnabled;
	}

	/**
	 * Setter method: set redirectsEnabled.
	 * 
	 * @param redirectsEnabled
	 *            : redirectsEnabled to set
	 */
	public void setRedirectsEnabled(boolean redirectsEnabled) {
		this.redirectsEnabled = redirectsEnabled;
	}

	@Override
	public HttpResponse execute(String requestUrl) throws HttpException {
		return execute(requestUrl, METHOD_GET);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method) throws HttpException {
		this.buildHttpExecutor();
		// The method string is passed on unchecked; METHOD_GET, METHOD_POST, METHOD_PUT and
		// METHOD_DELETE are the named choices.
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, method);
		return httpResponse;
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType)
			throws HttpException {
		// The credentials type is unused here, so this equals execute(requestUrl).
		return execute(requestUrl, METHOD_GET);
	}

	@Override
	public HttpResponse execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException {
		this.buildHttpExecutor();
		// Form entities go to the delegate's form overload, which picks the HTTP method itself.
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, httpFormEntities);
		return httpResponse;
	}

	@Override
	public HttpResponse execute(String requestUrl, String method, CredentialsType credentialsType)
			throws HttpException {
		return execute(requestUrl, method);
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType,
			Map<String, String> httpFormEntities) throws HttpException {
		// Drops the credentials type and sends the form without authentication.
		return execute(requestUrl, httpFormEntities);
	}

	@Override
	public void close() throws HttpException {
		if (httpExecutor == null) {
			return;
		}
		httpExecutor.close();
		// After close the executor stays usable: the next execute builds a new delegate from the
		// current settings.
		httpExecutor = null;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////**To create ApacheHttpExecutor**///////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	private void buildHttpExecutor() throws HttpConfigurationException {
		if (httpExecutor != null) {
			return;
		}
		// Settings are copied into the delegate once; setters called afterwards have no effect
		// until close forces a rebuild.
		httpExecutor = ApacheHttpExecutor.custom().setContentType(contentType)
				.setRequestTimeout(requestTimeout).setRedirectsEnabled(redirectsEnabled).build();
	}

}
