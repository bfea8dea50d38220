/*
 * Static helpers that URL-encode either a single value or a map of parameters, using UTF-8 when no
 * encoding is given; null or empty input yields null.
 */
package com.telrara.web.http.impl.apache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class UrlInxUtils {
	private static String urlParameterEncoding = "UTF-8";

	public static String encode(Map<String, String> parameters) {
		return encode(parameters, urlParameterEncoding);
	}

	public static String encode(Map<String, String> parameters, String encoding) {
		if (MapUtils.isEmpty(parameters)) {
			return null;
		}
		if (StringUtils.isEmpty(encoding)) {
			// An empty encoding recurses through the one-argument overload, which supplies UTF-8.
			return encode(parameters);
		}
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		for (String name : parameters.keySet()) {
			String value = parameters.get(name);
			NameValuePair nameValuePair = new BaseNameValuePair(name, value);
			nameValuePairs.add(nameValuePair);
		}
		// Joins the pairs as name=value with '&' in map order, e.g. {a=1, q=x y} becomes
		// a=1&q=x+y.
		String strParameters = URLEncodedUtils.format(nameValuePairs, encoding);
		return strParameters;
	}

	//expand URLEncoder to UrlInxUtils for safe parameter gets
	public static String encode(String value) {
		return encode(value, urlParameterEncoding);
	}

	public static String encode(String value, String encoding) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		try {
			// Spaces become '+', e.g. "a b" gives "a+b"; an unsupported encoding name returns null
			// instead of throwing.
			return URLEncoder.encode(value, encoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
}
