/*
 * For each request it asks the autowired KeyValueUrlPattern for a matcher. A hit becomes a
 * TYPE_REDIRECT model whose redirect URL attribute is the matched entry's value, and any other
 * request gets TYPE_FINISH.
 */
package com.telrara.example;

import com.telrara.web.servlet.filter.ReturnModel;
import com.telrara.web.servlet.filter.annotation.WebFilterExecutor;
import com.telrara.web.servlet.filter.executor.impl.SpringFilterExecutor;
import com.telrara.web.servlet.util.UrlMatcher;
import com.telrara.web.servlet.util.impl.KeyValueUrlPattern;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Redirects the paths that the KeyValueUrlPattern bean maps.
 */
@WebFilterExecutor
public class RedirectExecutor extends SpringFilterExecutor {

    @Autowired
    private KeyValueUrlPattern redirects;

    @Override
    public ReturnModel executeFilter(ServletRequest servletRequest, ServletResponse servletResponse) {
        UrlMatcher matcher = redirects.matcher(servletRequest, servletResponse);
        if (!matcher.isMatches()) {
            return new ExampleReturnModel(ReturnModel.TYPE_FINISH);
        }
        ReturnModel model = new ExampleReturnModel(ReturnModel.TYPE_REDIRECT);
        // As the pattern's test shows, getGroup gives the map value for the matched key, for
        // example /new for a request to /shop/old with query id=1.
        model.getAttributes().put(ReturnModel.ATTR_REDIRECT_URL, matcher.getGroup());
        return model;
    }
}
