/*
 * Checks that SpringFilterExecutor.init fills @Autowired fields from the root web application
 * context, which it finds through the filter config's servlet context. It also checks that
 * doFilter then hands the request to executeFilter. filterConfig builds that context with or
 * without a KeyValueUrlPattern bean that maps /old to /new. With the bean, the subclass stores the
 * matcher group for /old/page in a request attribute; without it, init fails.
 */
package com.telrara.web.servlet.filter.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.telrara.web.servlet.filter.ReturnModel;
import com.telrara.web.servlet.filter.executor.impl.SpringFilterExecutor;
import com.telrara.web.servlet.util.impl.KeyValueUrlPattern;

import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class SpringFilterExecutorTest {

    public static class PatternExecutor extends SpringFilterExecutor {
        @Autowired
        private KeyValueUrlPattern pattern;

        public ReturnModel executeFilter(ServletRequest request, ServletResponse response) {
            request.setAttribute("group", pattern.matcher(request, response).getGroup());
            return null;
        }
    }

    private MockFilterConfig filterConfig(boolean withPattern) {
        MockServletContext servletContext = new MockServletContext();
        StaticWebApplicationContext appCtx = new StaticWebApplicationContext();
        if (withPattern) {
            // registerSingleton creates the bean when the context is refreshed and applies
            // keyValueMap to it as a bean property.
            appCtx.registerSingleton("pattern", KeyValueUrlPattern.class, new MutablePropertyValues().add(
                "keyValueMap", Collections.singletonMap("/old", "/new")));
        }
        appCtx.refresh();
        // Storing the context under the root attribute key lets Spring's web context lookup find
        // it without a context listener.
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, appCtx);
        return new MockFilterConfig(servletContext);
    }

    @Test
    public void autowiredFieldsComeFromTheWebApplicationContext() throws Exception {
        PatternExecutor executor = new PatternExecutor();
        executor.init(filterConfig(true));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/old/page");
        executor.doFilter(request, null);
        // /old/page matches the /old key, and the group read back is its mapped value, /new.
        assertEquals("/new", request.getAttribute("group"));
    }

    @Test
    public void aMissingBeanFailsInit() {
        // Without the bean the field cannot be filled, and init reports that as a
        // ServletException.
        assertThrows(ServletException.class, () -> new PatternExecutor().init(filterConfig(false)));
    }
}
