/*
 * Adapts an Apache CloseableHttpResponse to the project's HttpResponse by copying the headers,
 * status line and entity into project types at construction. Headers become BaseHeader objects
 * holding their parsed elements, and each element's parameters become an insertion-ordered map.
 * The entity wraps the live content stream rather than a copy of it. close() empties and drops
 * these copies, then closes the underlying response that the entity's stream belongs to.
 */
package com.telrara.web.http.impl.apache;

import com.telrara.web.http.Header;
import com.telrara.web.http.HeaderElement;
import com.telrara.web.http.HttpEntity;
import com.telrara.web.http.HttpException;
import com.telrara.web.http.HttpResponse;
import com.telrara.web.http.HttpStatus;
import com.telrara.web.http.ProtocolVersion;
import com.telrara.web.http.impl.BaseHeader;
import com.telrara.web.http.impl.BaseHeaderElement;
import com.telrara.web.http.impl.BaseHttpEntity;
import com.telrara.web.http.impl.BaseHttpStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;

public class ApacheHttpResponse implements HttpResponse {
	/**
	 * Kept for close(); the entity's content stream still reads from this response.
	 */
	private final CloseableHttpResponse response;
	private List<Header> headers;
	private HttpStatus httpStatus;
	private HttpEntity httpEntity;

	/**
	 * Conversion is eager, so getters never touch the Apache objects; the IllegalStateException
	 * and IOException come from fetching the entity's content stream.
	 */
	public ApacheHttpResponse(CloseableHttpResponse response) throws IllegalStateException, IOException {
		this.response = response;
		this.headers = this.convert(this.response.getAllHeaders());
		this.httpStatus = this.convert(this.response.getStatusLine());
		this.httpEntity = this.convert(this.response.getEntity());
	}

	@Override
	public List<Header> getHeaders() {
		return this.headers;
	}

	@Override
	public HttpStatus getStatus() {
		return this.httpStatus;
	}

	@Override
	public HttpEntity getEntity() {
		return this.httpEntity;
	}

	@Override
	public void close() throws HttpException {
		try {
			//release the converted headers, status and entity before closing the response
			this.clear(this.headers);
			this.headers = null;
			this.httpStatus = null;
			this.httpEntity = null;
			// Runs after the fields are nulled, so getters return null after close even if this
			// throws.
			this.response.close();
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private void clear(List<Header> headers) {
		// Null or empty lists are skipped, which covers responses without headers, since convert
		// returns null for them.
		if (CollectionUtils.isEmpty(headers)) {
			return;
		}
		for (Header header : headers) {
			List<HeaderElement> elements = header.getElements();
			if (CollectionUtils.isEmpty(elements)) {
				continue;
			}
			for (HeaderElement element : elements) {
				Map<String, String> parameters = element.getParameters();
				if (MapUtils.isEmpty(parameters)) {
					continue;
				}
				parameters.clear();
			}
			elements.clear();
		}
		headers.clear();
	}

	/**
	 * An empty header array yields null, not an empty list, so callers of getHeaders must handle
	 * null.
	 */
	private List<Header> convert(org.apache.http.Header[] headers) {
		if (headers == null) {
			return null;
		}
		if (headers.length <= 0) {
			return null;
		}
		List<Header> result = new LinkedList<Header>();
		for (org.apache.http.Header header : headers) {
			String headerName = header.getName();
			String headerValue = header.getValue();
			// HttpCore parses the value into elements; e.g. "text/html; charset=UTF-8" gives
			// element text/html with parameter charset=UTF-8.
			org.apache.http.HeaderElement[] elements = header.getElements();
			List<HeaderElement> headerElements = this.convert(elements);
			Header baseHeader = new BaseHeader(headerName, headerValue, headerElements);
			result.add(baseHeader);
		}
		return result;
	}

	private List<HeaderElement> convert(org.apache.http.HeaderElement[] elements) {
		if (elements == null) {
			return null;
		}
		if (elements.length <= 0) {
			return null;
		}
		List<HeaderElement> result = new LinkedList<HeaderElement>();
		for (org.apache.http.HeaderElement element : elements) {
			String elementName = element.getName();
			String elementValue = element.getValue();
			NameValuePair[] parameters = element.getParameters();
			Map<String, String> convertedParameters = this.convert(parameters);
			HeaderElement baseElement = new BaseHeaderElement(elementName, elementValue, convertedParameters);
			result.add(baseElement);
		}
		return result;
	}

	private Map<String, String> convert(NameValuePair[] parameters) {
		if (parameters == null) {
			return null;
		}
		if (parameters.length <= 0) {
			return null;
		}
		// LinkedHashMap keeps parameter order; a repeated name keeps its last value.
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (NameValuePair parameter : parameters) {
			String name = parameter.getName();
			String value = parameter.getValue();
			result.put(name, value);
		}
		return result;
	}

	private HttpStatus convert(StatusLine statusLine) {
		if (statusLine == null) {
			return null;
		}
		int statusCode = statusLine.getStatusCode();
		String reasonPhrase = statusLine.getReasonPhrase();
		// Copied field by field, e.g. HTTP/1.1 becomes protocol "HTTP", major 1, minor 1.
		ProtocolVersion protocolVersion = this.convert(statusLine.getProtocolVersion());
		HttpStatus httpStatus = new BaseHttpStatus(statusCode, reasonPhrase, protocolVersion);
		return httpStatus;
	}

	private ProtocolVersion convert(org.apache.http.ProtocolVersion protocolVersion) {
		if (protocolVersion == null) {
			return null;
		}
		String protocol = protocolVersion.getProtocol();
		int major = protocolVersion.getMajor();
		int minor = protocolVersion.getMinor();
		ProtocolVersion result = new ProtocolVersion(protocol, major, minor);
		return result;
	}

	private HttpEntity convert(org.apache.http.HttpEntity entity) throws IllegalStateException, IOException {
		if (entity == null) {
			return null;
		}
		InputStream contentInputStream = entity.getContent();
		// Only the stream is kept; the entity's content length and content type are not carried
		// over.
		HttpEntity httpEntity = new BaseHttpEntity(contentInputStream);
		return httpEntity;
	}
}
