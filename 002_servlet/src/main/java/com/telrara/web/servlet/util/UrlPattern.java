/*
 * Turns a request and response into a UrlMatcher saying whether it matched.
 */
package com.telrara.web.servlet.util;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface UrlPattern {

    public UrlMatcher matcher(ServletRequest servletRequest, ServletResponse servletResponse);

}
