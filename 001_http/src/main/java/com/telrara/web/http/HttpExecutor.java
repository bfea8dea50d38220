package com.telrara.web.http;

import java.util.Map;

/**
 * Every overload returns an HttpResponse that holds resources until its close is called.
 */
public interface HttpExecutor {

	/**
	 * toString returns the lower-camel form ("nt", "usernamePassword"), not the constant name, so
	 * logged or compared strings use that form.
	 */
	public enum CredentialsType {
		NT("nt"), UsernamePassword("usernamePassword");

		private final String type;

		private CredentialsType(String type) {
			this.type = type;
		}

		public String toString() {
			return type;
		}
	}

	/**
	 * HTTP GET method used in this connection.
	 */
	public static final String METHOD_GET = "GET";
	/**
	 * HTTP POST method used in this connection.
	 */
	public static final String METHOD_POST = "POST";
	/**
	 * HTTP PUT method used in this connection.
	 */
	public static final String METHOD_PUT = "PUT";
	/**
	 * HTTP DELETE method used in this connection.
	 */
	public static final String METHOD_DELETE = "DELETE";

	/**
	 * Gets the HTTP response by executing an apache HttpUriRequest.
	 */
	public HttpResponse execute(String requestUrl) throws HttpException;

	/**
	 * Executes a request carrying the given form entities.
	 */
	public HttpResponse execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException;

	/**
	 * Executes a request with the given HTTP method.
	 */
	public HttpResponse execute(String requestUrl, String method) throws HttpException;

	/**
	 * Executes a request with the given credentials type.
	 */
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType)
			throws HttpException;

	/**
	 * Executes a request carrying the given form entities with the given credentials type.
	 */
	public HttpResponse execute(String requestUrl, CredentialsType credentialsType,
			Map<String, String> httpFormEntities) throws HttpException;

	/**
	 * Executes a request with the given HTTP method and credentials type.
	 */
	public HttpResponse execute(String requestUrl, String method, CredentialsType credentialsType)
			throws HttpException;

	/**
	 * Closes this executor and releases any system resources associated with it. If it is
	 * already closed then invoking this method has no effect.
	 * 
	 * @throws HttpException
	 *             if an error occurs.
	 */
	public void close() throws HttpException;
}
