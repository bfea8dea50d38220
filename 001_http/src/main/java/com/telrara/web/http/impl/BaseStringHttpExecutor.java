/*
 * Turns responses from a wrapped HttpExecutor into strings. Each execute overload forwards its
 * arguments unchanged to the wrapped executor, then handleAndClose passes the response to handle
 * and closes it whatever the outcome. handle accepts only status codes from 200 up to but not
 * including 400, then reads the body with the configured charset and length limit, turning read
 * failures into HttpOutOfHandlingException. init and destroy only log; close closes the wrapped
 * executor.
 */
package com.telrara.web.http.impl;

import com.telrara.commons.utils.LogTemplate;
import com.telrara.commons.utils.StreamInxUtils;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpExecutor;
import com.telrara.web.http.HttpOutOfHandlingException;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.HttpStatus;
import com.telrara.web.http.StringHttpExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Support NT authentication and usernamePassword authentication and without authentication;
 */
public final class BaseStringHttpExecutor implements StringHttpExecutor {

	/**
	 * Shared by all instances; each debug line is tagged with the instance hash code through
	 * LogTemplate.
	 */
	private static Log logger = LogFactory.getLog(BaseStringHttpExecutor.class);

	private void loggerD(String logMsg) {
		logger.debug(LogTemplate.framework(this.hashCode(), logMsg, null));
	}

	private void loggerD(String logMsg, String attributes) {
		logger.debug(LogTemplate.framework(this.hashCode(), logMsg, attributes));
	}

	// /////////// Create/Destroy methods ///////////////
	public void init() throws Exception {
		loggerD("init");
	}

	public void destroy() throws Exception {
		loggerD("destroy");
	}

	private HttpExecutor httpExecutor;

	/**
	 * The wrapped executor decides authentication; this class never builds or replaces it, and
	 * only close releases it.
	 */
	public BaseStringHttpExecutor(HttpExecutor httpExecutor) {
		this.httpExecutor = httpExecutor;
	}

	/** 1M */
	private int maxContentLength = 1000000;
	/** UTF-8 */
	private String charset = "UTF-8";

	@Override
	public int getMaxContentLength() {
		return maxContentLength;
	}

	@Override
	public void setMaxContentLength(int maxContentLength) {
		// Read on every handle call, so a new limit applies to the next response.
		this.maxContentLength = maxContentLength;
	}

	@Override
	public String getCharset() {
		return charset;
	}

	@Override
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public String execute(String requestUrl) throws HttpException {
		HttpResponse httpResponse = httpExecutor.execute(requestUrl);
		return handleAndClose(httpResponse, requestUrl);
	}

	@Override
	public String execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException {
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, httpFormEntities);
		return handleAndClose(httpResponse, requestUrl);
	}

	@Override
	public String execute(String requestUrl, String method) throws HttpException {
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, method);
		return handleAndClose(httpResponse, requestUrl);
	}

	@Override
	public String execute(String requestUrl, HttpExecutor.CredentialsType credentialsType)
			throws HttpException {
		// The credentials type is handed to the wrapped executor, whose own rules decide whether
		// it is used.
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, credentialsType);
		return handleAndClose(httpResponse, requestUrl);
	}

	@Override
	public String execute(String requestUrl, String method,
			HttpExecutor.CredentialsType credentialsType) throws HttpException {
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, method, credentialsType);
		return handleAndClose(httpResponse, requestUrl);
	}

	@Override
	public String execute(String requestUrl, HttpExecutor.CredentialsType credentialsType,
			Map<String, String> httpFormEntities) throws HttpException {
		HttpResponse httpResponse = httpExecutor.execute(requestUrl, credentialsType, httpFormEntities);
		return handleAndClose(httpResponse, requestUrl);
	}

	@Override
	public void close() throws HttpException {
		// Closes the wrapped executor, not any response; responses are already closed by
		// handleAndClose.
		httpExecutor.close();
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////**Private util methods**///////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	/**
	 * This executor owns the responses it asks for, so it closes each one, which also gives its
	 * connection back when the status or the length is refused.
	 */
	private String handleAndClose(HttpResponse response, String url) throws HttpException {
		try {
			return handle(response, url);
		} finally {
			// Runs in finally so a response rejected for its status or failing during the read is
			// still closed.
			response.close();
		}
	}

	/**
	 * not close the stream in this method.
	 */
	public String handle(HttpResponse response, String url) throws HttpException {
		// -1 marks a missing status so a null HttpStatus falls into the first rejection branch
		// below.
		int statusCode = -1;
		HttpStatus httpStatus = response.getStatus();
		if (httpStatus != null) {
			statusCode = httpStatus.getStatusCode();
		}
		loggerD("handle response from http get", "statusCode=" + statusCode + "|url=" + url);
		// check the status.
		if (statusCode <= 0) { // not a corresponding status code.
			throw new HttpOutOfHandlingException(
					"Requested url doesn't response a specific corresponding status code|statusCode=empty|url="
							+ url);
		} else if (statusCode < 200 || statusCode >= 400) {
			// cannot handle the status code
			throw new HttpOutOfHandlingException(
					"Requested url doesn't response a status code in accessable range ( 200 <= x < 400 ) |statusCode="
							+ statusCode + "|url=" + url);
		}

		// Reaching here means 200 <= code < 400: 200 and 302 pass, while 199 and 404 were rejected
		// above.
		try {
			
			InputStream inputStream = response.getEntity().getContent();
			
			// Charset and maxContentLength are read from the fields at call time; the stream is
			// not closed here, and handleAndClose closes the whole response afterwards.
			return StreamInxUtils.outputString(inputStream, charset, maxContentLength);
		} catch (IllegalStateException e) {
			// can't use this content in the future.
			throw new HttpOutOfHandlingException(
					"The response from requested url is NOT a streamable content|url=" + url
							+ "|cause=" + e.getMessage());
		} catch (IOException e) {
			// can't use this content in the future.
			throw new HttpOutOfHandlingException(
					"The response from requested url is NOT a streamable content|url=" + url
							+ "|cause=" + e.getMessage());
		}
	}

}
