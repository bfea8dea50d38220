/*
 * Servlet helpers for reading context parameters, rebuilding the full request URL and redirecting
 * the client back to that URL. reload depends on getRequestURL, so a reload returns the client to
 * the same path and query string.
 */
package com.telrara.commons.utils;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletInxUtils {

    /**
     * The context-param of that name, null when absent.
     */
    public static String getParameter(FilterConfig filterConfig, String name) {
        // This reads the servlet context's init-param shared by the whole application, not the
        // filter's own init-param.
        return filterConfig.getServletContext().getInitParameter(name);
    }

    /**
     * The full URL with its query string, null for a request that is not HTTP.
     */
    public static String getRequestURL(ServletRequest servletRequest) {
        if (!(servletRequest instanceof HttpServletRequest)) {
            return null;
        }
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String query = request.getQueryString();
        return request.getRequestURL() + (query == null ? "" : "?" + query);
    }

    /**
     * Redirects the client to the URL it asked for, so that the page loads again.
     */
    public static void reload(ServletRequest servletRequest, ServletResponse servletResponse) throws IOException {
        ((HttpServletResponse) servletResponse).sendRedirect(getRequestURL(servletRequest));
    }
}
