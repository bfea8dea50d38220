package com.telrara.web.http;

import com.telrara.base.Lifecycleable;

import java.util.Map;

/**
 * (High-Level API).
 */
public interface StringHttpExecutor extends Lifecycleable {

	/**
	 * The upper bound handed to the body reader. A body longer than this makes execute throw
	 * HttpException, as documented below.
	 */
	public int getMaxContentLength();

	public void setMaxContentLength(int maxContentLength);

	/**
	 * The charset name used to decode the body bytes into the returned String.
	 */
	public String getCharset();

	public void setCharset(String charset);

	/**
	 * Gets the content of the response to the given url with default configurations.
	 * 
	 * eg. String url =
	 * "https://search.yahoo.com/search;_ylc=X3oDMTVyazVydWlqBF9TAzI3MTg2MTU1BHBvcwMxBHNlYwNzcg--?p=weather";
	 * 
	 * @param requestUrl
	 * @return
	 * @throws HttpException
	 *             in the following cases: <ul> <li>httpStatus < 200 || >= 400;</li>
	 *             <li>httpStatus <=0;</li> <li>content != InputStream;</li> <li>content >
	 *             maxContentLength;</li> </ul>
	 */
	public String execute(String requestUrl) throws HttpException;

	/**
	 * and set httpFormEntities;
	 * 
	 * @param requestUrl
	 * @param httpFormEntities
	 * @return
	 * @throws HttpException
	 */
	public String execute(String requestUrl, Map<String, String> httpFormEntities)
			throws HttpException;

	/**
	 * @param method
	 */
	public String execute(String requestUrl, String method) throws HttpException;

	/**
	 * @param credentialsType
	 */
	public String execute(String requestUrl, HttpExecutor.CredentialsType credentialsType)
			throws HttpException;

	/**
	 * @param method
	 * @param credentialsType
	 */
	public String execute(String requestUrl, String method,
			HttpExecutor.CredentialsType credentialsType) throws HttpException;

	/**
	 * @param credentialsType
	 */
	public String execute(String requestUrl, HttpExecutor.CredentialsType credentialsType,
			Map<String, String> httpFormEntities) throws HttpException;

	/**
	 * Closes this executor and releases any system resources associated with it.
	 * 
	 * @throws HttpException
	 *             if an error occurs.
	 */
	public void close() throws HttpException;
}
