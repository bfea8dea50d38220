/*
 * Decides through the return model's type whether the filter lets the request finish or loads the
 * page again. When the cookie is present it gives TYPE_FINISH; otherwise it adds the cookie to the
 * response and gives TYPE_RELOAD.
 */
package com.telrara.example;

import com.telrara.web.servlet.filter.ReturnModel;
import com.telrara.web.servlet.filter.annotation.WebFilterExecutor;

import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sets the "visited" cookie on a request that lacks it and has the page load again.
 */
@WebFilterExecutor
public class CookieExecutor implements com.telrara.web.servlet.filter.executor.WebFilterExecutor {

    private static final String COOKIE = "visited";

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public ReturnModel doFilter(ServletRequest servletRequest, ServletResponse servletResponse) {
        Cookie[] cookies = ((HttpServletRequest) servletRequest).getCookies();
        // getCookies gives null, not an empty array, when the request carries no cookies, so the
        // loop must be guarded.
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (COOKIE.equals(cookie.getName())) {
                    return new ExampleReturnModel(ReturnModel.TYPE_FINISH);
                }
            }
        }
        Cookie cookie = new Cookie(COOKIE, "yes");
        // With path / the browser sends the cookie for every path of the site, so the reloaded
        // request carries it wherever this executor runs.
        cookie.setPath("/");
        ((HttpServletResponse) servletResponse).addCookie(cookie);
        return new ExampleReturnModel(ReturnModel.TYPE_RELOAD);
    }
}
