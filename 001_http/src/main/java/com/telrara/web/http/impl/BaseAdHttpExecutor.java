/*
 * Sends requests with NT credentials built from an account, password and domain, over the
 * connection settings inherited from BaseHttpExecutor. Every execute overload ends in one of two
 * that build an ApacheHttpExecutor on first use and forward to it, always passing
 * CredentialsType.NT whatever type the caller gave. The delegate is kept until close, which drops
 * it so the next call rebuilds it.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpExecutor;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.impl.apache.ApacheHttpExecutor;

import java.util.Map;

/**
 * Only support NT authentication.
 */
public class BaseAdHttpExecutor extends BaseHttpExecutor implements HttpExecutor {

	private String adAccount;
	private String adPassword;
	private String adDomain;

	/**
	 * Own delegate, separate from the private one in BaseHttpExecutor; null until the first
	 * execute and again after close.
	 */
	private HttpExecutor httpExecutor;

	// /////////// Setter or getter methods/////////////////
	public String getAdAccount() {
		return adAccount;
	}

	public void setAdAccount(String adAccount) {
		this.adAccount = adAccount;
	}

	public String getAdPassword() {
		return adPassword;
	}

	public void setAdPassword(String adPassword) {
		this.adPassword = adPassword;
	}

	public String getAdDomain() {
		return adDomain;
	}

	public void setAdDomain(String adDomain) {
		this.adDomain = adDomain;
	}

	@Override
	public HttpResponse execute(String requestUrl) throws HttpException {
		return execute(requestUrl, METHOD_GET, CredentialsType.NT);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method) throws HttpException {
		return execute(requestUrl, method, CredentialsType.NT);
	}

	@Override
	public HttpResponse execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException {
		return execute(requestUrl, CredentialsType.NT, httpFormEntities);
	}

	@Override
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType)
			throws HttpException {
		// The credentials type argument is dropped: this is a GET with NT credentials, same as the
		// single-argument overload.
		return execute(requestUrl, METHOD_GET, CredentialsType.NT);
	}

	@Override
	public HttpResponse execute(String requestUrl, String method,
			CredentialsType credentialsType) throws HttpException {
		// Builds only when no delegate exists, so setter changes made after the first request take
		// effect only after close.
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
		// Clearing the reference makes a second close do nothing and lets a later execute build a
		// fresh delegate.
		httpExecutor = null;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////**To create ApacheHttpExecutor**///////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	private void buildHttpExecutor() throws HttpConfigurationException {
		if (httpExecutor != null) {
			return;
		}
		// Content type, timeout and redirect flag come from the inherited getters because those
		// fields are private there.
		httpExecutor = ApacheHttpExecutor.custom().setContentType(super.getContentType())
				.setRequestTimeout(super.getRequestTimeout())
				.setRedirectsEnabled(super.isRedirectsEnabled())
				.setNtCredentials(adAccount, adPassword, adDomain).build();
	}

}
