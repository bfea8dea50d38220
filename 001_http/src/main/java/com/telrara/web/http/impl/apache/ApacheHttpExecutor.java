/*
 * Runs GET, POST, PUT and DELETE requests over a lazily built Apache CloseableHttpClient, using
 * settings received from ApacheHttpBuilder. Every execute overload funnels into the same sequence:
 * build the client and credentials provider if absent, parse the URL and create the method object.
 * It then adds the Content-type header and a RequestConfig, registers any per-host credentials,
 * runs the call and wraps the result in an ApacheHttpResponse. Client and credentials provider are
 * shared by all calls on the instance until close() discards the client; the next execute then
 * builds a new one from the same builder and provider.
 */
package com.telrara.web.http.impl.apache;

import com.telrara.commons.utils.LogTemplate;
import com.telrara.web.http.HttpConfigurationException;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpExecutor;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.HttpTimeoutException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

public final class ApacheHttpExecutor implements HttpExecutor {
	private static Log logger = LogFactory.getLog(ApacheHttpExecutor.class);

	private static final String HEADER_CONTENT_TYPE = "Content-type";

	/**
	 * Kept after close(), so the next generateHttpClient() call can build a new client from it.
	 */
	private HttpClientBuilder httpClientBuilder;
	private RequestConfig.Builder requestConfigBuilder;
	private Map<CredentialsType, Credentials> credentials;
	private AuthScope proxyAuthScope;
	private CredentialsType proxyCredentialsType;
	private String contentType;
	/**
	 * Null until the first execute and again after close(); generateHttpClient() creates it on
	 * demand.
	 */
	private CloseableHttpClient httpClient;
	/**
	 * Created once and never replaced, so the proxy credential and every per-host credential
	 * registered by earlier requests stay in effect for later ones.
	 */
	private CredentialsProvider credentialsProvider;

	/**
	 * Tags each debug message with this instance's hash code so lines from different executors can
	 * be told apart.
	 */
	private void loggerD(String logMsg) {
		logger.debug(LogTemplate.framework(this.hashCode(), logMsg, null));
	}

	private void loggerD(String logMsg, String attributes) {
		logger.debug(LogTemplate.framework(this.hashCode(), logMsg, attributes));
	}

	public static ApacheHttpExecutor create() throws HttpConfigurationException {
		return ApacheHttpBuilder.create().build();
	}

	public static ApacheHttpBuilder custom() {
		return ApacheHttpBuilder.create();
	}

	protected ApacheHttpExecutor() {
	}

	protected final void setRequestConfigBuilder(RequestConfig.Builder requestConfigBuilder) {
		this.requestConfigBuilder = requestConfigBuilder;
	}

	protected final void setHttpClientBuilder(HttpClientBuilder httpClientBuilder) {
		this.httpClientBuilder = httpClientBuilder;
	}

	protected final void setProxyAuthScope(AuthScope proxyAuthScope) {
		this.proxyAuthScope = proxyAuthScope;
	}

	protected final void setProxyCredentialsType(CredentialsType proxyCredentialsType) {
		this.proxyCredentialsType = proxyCredentialsType;
	}

	protected final void setContentType(String contentType) {
		this.contentType = contentType;
	}

	protected void setCredentials(Map<CredentialsType, Credentials> credentials) {
		this.credentials = credentials;
	}

	@Override
	public HttpResponse execute(String url) throws HttpException {
		return this.execute(url, METHOD_GET, null);
	}

	@Override
	public HttpResponse execute(String url, Map<String, String> httpFormEntities) throws HttpException {
		// The null goes to the CredentialsType parameter, so this is a form POST without per-host
		// credentials.
		return this.execute(url, null, httpFormEntities);
	}

	@Override
	public HttpResponse execute(String url, CredentialsType credentialsType) throws HttpException {
		return this.execute(url, METHOD_GET, credentialsType);
	}

	@Override
	public HttpResponse execute(String url, String httpMethod) throws HttpException {
		return this.execute(url, httpMethod, null);
	}

	//GET/POST/PUT/DELETE as httpMethod
	@Override
	public HttpResponse execute(String url, String httpMethod, CredentialsType credentialsType) throws HttpException {
		// Checked before the client is built; a non-empty but unknown method such as "PATCH" is
		// rejected only later, by getHttpRequestBase.
		if (StringUtils.isEmpty(httpMethod)) {
			throw new HttpConfigurationException("empty http method");
		}
		this.generateHttpClient();
		URI uri = this.getUri(url);
		HttpRequestBase requestBase = this.getHttpRequestBase(uri, httpMethod);
		return this.executeHttpRequest(uri, httpMethod, credentialsType, requestBase);
	}

	//work for http POST
	//key for name, value for value in httpFormEntities
	@Override
	public HttpResponse execute(String url, CredentialsType credentialsType, Map<String, String> httpFormEntities) throws HttpException {
		// A null or empty form map is rejected, so a POST through this overload always carries a
		// body.
		if (MapUtils.isEmpty(httpFormEntities)) {
			throw new HttpConfigurationException("empty httpFormEntities for http POST request");
		}
		this.generateHttpClient();
		URI uri = this.getUri(url);
		String httpMethod = METHOD_POST;
		HttpRequestBase requestBase = this.getHttpRequestBase(uri, httpMethod);
		// The cast holds because getHttpRequestBaseInstance returns an HttpPost for METHOD_POST.
		HttpPost httpPost = (HttpPost) requestBase;
		try {
			HttpEntity postFormEntity = this.convertUrlEncodedFormEntity(httpFormEntities);
			this.loggerD("building http form entities", "httpFormEntities=" + postFormEntity);
			httpPost.setEntity(postFormEntity);
		} catch (UnsupportedEncodingException e) {
			throw new HttpException("failed to handle httpFormEntities for http POST:" + e.getMessage(), e);
		}
		return this.executeHttpRequest(uri, httpMethod, credentialsType, httpPost);
	}

	private HttpEntity convertUrlEncodedFormEntity(Map<String, String> httpFormEntities) throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Pairs follow the map's iteration order; e.g. {a=1, b=2} becomes the body a=1&b=2.
		for (String name : httpFormEntities.keySet()) {
			nvps.add(new BasicNameValuePair(name, httpFormEntities.get(name)));
		}
		return new UrlEncodedFormEntity(nvps);
	}

	@Override
	public void close() throws HttpException {
		// Closing with no client, or closing a second time, does nothing.
		if (this.httpClient == null) {
			return;
		}
		try {
			this.loggerD("closes http client");
			this.httpClient.close();
			// Cleared only after a successful close, so a failed close leaves the old client in
			// place.
			this.httpClient = null;
			this.loggerD("success closes http client");
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private HttpResponse executeHttpRequest(URI uri, String httpMethod, CredentialsType credentialsType, HttpRequestBase requestBase) throws HttpException {
		// The Content-type is added as an extra header, and a RequestConfig is built anew from the
		// shared builder each time, so builder changes made after build() affect later requests.
		requestBase = this.appendContentType(requestBase);
		requestBase = this.appendRequestConfig(requestBase);
		return this.executeHttpRequest(uri, credentialsType, httpMethod, requestBase);
	}

	private HttpRequestBase appendRequestConfig(HttpRequestBase requestBase) {
		RequestConfig requestConfig = this.requestConfigBuilder.build();
		requestBase.setConfig(requestConfig);
		return requestBase;
	}

	private HttpRequestBase appendContentType(HttpRequestBase requestBase) {
		if (StringUtils.isNotBlank(this.contentType)) {
			requestBase.addHeader(HEADER_CONTENT_TYPE, this.contentType);
		}
		return requestBase;
	}

	private HttpResponse executeHttpRequest(URI uri, CredentialsType credentialsType, String httpMethod, HttpRequestBase requestBase) throws HttpException {
		//validate the authentication section
		this.updateCredentialsProvider(uri, credentialsType);
		try {
			String uriString = uri.toString();
			this.loggerD("execute http client", "httpMethod=" + httpMethod + "|url=" + uriString);
			// The response is not closed here; ApacheHttpResponse keeps it, and its close()
			// releases it.
			CloseableHttpResponse response = this.httpClient.execute(requestBase);
			HttpResponse httpResponse = new ApacheHttpResponse(response);
			this.loggerD("success execute http client", "httpMethod=" + httpMethod + "|url=" + uriString);
			return httpResponse;
		} catch (ClientProtocolException e) {
			throw new HttpException(e);
		} catch (SocketTimeoutException e) {
			throw new HttpTimeoutException(e);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private void updateCredentialsProvider(URI uri, CredentialsType credentialsType) throws HttpException {
		// Null means the request relies only on what the provider already holds, such as the proxy
		// credential.
		if (credentialsType == null) {
			return;
		}
		// Asking for a type the builder never configured fails here, before any network traffic.
		if (!this.credentials.containsKey(credentialsType)) {
			throw new HttpException("missing specific credentials while executing url|credentialsType=" + credentialsType + "|url=" + uri.toString());
		}
		Credentials credential = this.credentials.get(credentialsType);
		String host = uri.getHost();
		// This is -1 when the URL has no explicit port, which the log shows as "default".
		int port = uri.getPort();
		String userName = credential.getUserPrincipal().getName();
		AuthScope authScope = new AuthScope(host, port);
		this.loggerD("using authentication to access", "host=" + host + "|port=" + (port < 0 ? "default" : port) + "|credentialsType=" + (credentialsType) + "|userName=" + userName);
		// Overwrites any earlier credential for the same host and port, and it stays registered
		// for later requests.
		this.credentialsProvider.setCredentials(authScope, credential);
	}

	private void generateHttpClient() {
		// The proxy credential is registered only once, when the provider is first created, under
		// the scope computed by the builder.
		if (this.credentialsProvider == null) {
			this.credentialsProvider = new BasicCredentialsProvider();
			if (this.proxyCredentialsType != null) {
				Credentials credential = this.credentials.get(this.proxyCredentialsType);
				this.credentialsProvider.setCredentials(proxyAuthScope, credential);
			}
		}
		if (this.httpClient == null) {
			// The provider is set on the builder each time a client is built, so a client rebuilt
			// after close() sees the same credentials.
			this.httpClientBuilder.setDefaultCredentialsProvider(this.credentialsProvider);
			this.httpClient = this.httpClientBuilder.build();
		}
	}

	private URI getUri(String url) throws HttpConfigurationException {
		if (StringUtils.isEmpty(url)) {
			throw new HttpConfigurationException("empty url");
		}
		URI uri = null;
		try {
			// URI.create throws IllegalArgumentException on malformed syntax such as an unescaped
			// space, and that is rewrapped as a configuration error carrying the URL.
			uri = URI.create(url);
		} catch (IllegalArgumentException e) {
			throw new HttpConfigurationException("invalid uri|url=" + url, e);
		}
		return uri;
	}

	private HttpRequestBase getHttpRequestBase(URI uri, String httpMethod) throws HttpConfigurationException {
		HttpRequestBase requestBase = this.getHttpRequestBaseInstance(uri, httpMethod);
		if (requestBase == null) {
			throw new HttpConfigurationException("undefined http method|httpMethod=" + httpMethod);
		}
		return requestBase;
	}

	/**
	 * Case-sensitive comparison against the interface's method constants; any other value yields
	 * null.
	 */
	private HttpRequestBase getHttpRequestBaseInstance(URI uri, String httpMethod) {
		if (StringUtils.equals(httpMethod, METHOD_GET)) {
			return new HttpGet(uri);
		}
		if (StringUtils.equals(httpMethod, METHOD_POST)) {
			return new HttpPost(uri);
		}
		if (StringUtils.equals(httpMethod, METHOD_PUT)) {
			return new HttpPut(uri);
		}
		if (StringUtils.equals(httpMethod, METHOD_DELETE)) {
			return new HttpDelete(uri);
		}
		return null;
	}
}
