/*
 * Sends requests with username-password credentials, on top of the content type, timeout and
 * redirect settings inherited from BaseHttpExecutor. The four convenience execute overloads route
 * to the two full ones, which lazily build an ApacheHttpExecutor and forward to it with
 * CredentialsType.UsernamePassword regardless of the type passed in. The delegate lives until
 * close, which releases and forgets it.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpExecutor;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.impl.apache.ApacheHttpExecutor;

import java.util.Map;

/**
 * Only support usernamePassword authentication.
 */
public class BaseAuthHttpExecutor extends BaseHttpExecutor implements HttpExecutor {

	private String authAccount;
	private String authPassword;

	/**
	 * Held here because the parent's delegate is private; null before the first request and after
	 * close.
	 */
	private HttpExecutor httpExecutor;

	// /////////// Setter or getter methods/////////////////
	public String getAuthAccount() {
		return authAccount;
	}

	public void setAuthAccount(String authAccount) {
		this.authAccount = authAccount;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	@Override
	public HttpResponse execute(String requestUrl) throws HttpException {
		return execute(requestUrl, METHOD_GET, CredentialsType.UsernamePassword);
	}

	@Override
	public HttpResponse execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException {
		// Forms go out through the credentials-typed form overload so they carry the same
		// username-password login.
		return execute(requestUrl, CredentialsType.UsernamePassword, httpFormEntities);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method) throws HttpException {
		return execute(requestUrl, method, CredentialsType.UsernamePassword);
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType)
			throws HttpException {
		// Ignores the given type and sends a GET with username-password credentials.
		return execute(requestUrl, METHOD_GET, CredentialsType.UsernamePassword);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method,
			CredentialsType credentialsType) throws HttpException {
		this.buildHttpExecutor();
		// The caller's credentials type is replaced, so no request from this class is sent with NT
		// credentials.
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, method,
				CredentialsType.UsernamePassword);
		return httpResponse;
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType,
			Map<String, String> httpFormEntities) throws HttpException {
		this.buildHttpExecutor();
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, CredentialsType.UsernamePassword,
				httpFormEntities);
		return httpResponse;
	}

	@Override
	public void close() throws HttpException {
		if (httpExecutor == null) {
			return;
		}
		httpExecutor.close();
		// Clearing the field makes a second close a no-op and forces a rebuild on the next
		// request.
		httpExecutor = null;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////**To create ApacheHttpExecutor**///////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	private void buildHttpExecutor() throws HttpConfigurationException {
		if (httpExecutor != null) {
			return;
		}
		// Credentials are captured when the delegate is built; changing the account or password
		// later only applies after close.
		httpExecutor = ApacheHttpExecutor.custom().setContentType(super.getContentType())
				.setRequestTimeout(super.getRequestTimeout())
				.setRedirectsEnabled(super.isRedirectsEnabled())
				.setUsernamePasswordCredentials(authAccount, authPassword).build();
	}

}
