/*
 * Drives ExecutableFilter end to end, using step classes scanned from this package. init builds a
 * web application context holding an AnnotationService bean and names that bean in a context
 * init-param. The filter then finds, creates and initialises each annotated class that implements
 * the executor interface, in class-name order. Each step appends to the shared log, so a test
 * reads from it which steps ran and in what order, while MockFilterChain shows whether the request
 * reached the rest of the chain. The value of parameter a makes AStep return each kind of
 * ReturnModel, null or an exception. The asserts pin down which outcomes stop the request after
 * AStep and which let BStep and the chain run.
 */
package com.telrara.web.servlet.filter.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.telrara.aspect.AnnotationService;
import com.telrara.web.servlet.filter.ExecutableFilter;
import com.telrara.web.servlet.filter.ReturnModel;
import com.telrara.web.servlet.filter.WebFilterException;
import com.telrara.web.servlet.filter.annotation.WebFilterExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class ExecutableFilterTest {

    /**
     * The context init-param whose value is the name of the AnnotationService bean the filter
     * scans with.
     */
    static final String SCANNER_PARAM = "com.telrara.web.servlet.filter.executor.scanner.bean";
    /**
     * Static because the filter, not the test, creates the steps, and this list is their only way
     * to report back. It is cleared before every test.
     */
    static final List<String> log = new ArrayList<String>();

    /**
     * Minimal ReturnModel for the steps to return. Its attributes map starts empty and can be
     * changed, so AStep can put a redirect URL into it.
     */
    public static class Model implements ReturnModel {
        private String type;
        private Map<String, Object> attributes = new HashMap<String, Object>();

        public Model(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Map<String, Object> getAttributes() {
            return attributes;
        }
    }

    /** Answers as the request's parameter "a" says. */
    @WebFilterExecutor
    public static class AStep implements com.telrara.web.servlet.filter.executor.WebFilterExecutor {
        public void init(FilterConfig filterConfig) {
            log.add("init A");
        }

        public ReturnModel doFilter(ServletRequest request, ServletResponse response) throws WebFilterException,
                                                                                      java.io.IOException {
            log.add("A");
            // String.valueOf turns a missing parameter into the text null, so an absent a behaves
            // like a=null and the step returns null.
            String a = String.valueOf(request.getParameter("a"));
            Model model = new Model(ReturnModel.TYPE_REDIRECT);
            // Any value starting with redirect yields a redirect model, but only the exact value
            // redirect puts a URL in it. redirectWithoutUrl therefore gives a redirect with no
            // target, which the filter lets through.
            if (a.startsWith("redirect")) {
                if (a.equals("redirect")) {
                    model.getAttributes().put(ReturnModel.ATTR_REDIRECT_URL, "/elsewhere");
                }
                return model;
            }
            if (a.equals("reload")) {
                return new Model(ReturnModel.TYPE_RELOAD);
            }
            if (a.equals("commit")) {
                // flushBuffer commits the response. The step still goes on to return a finish
                // model, yet the test expects the request to stop after A with no redirect.
                response.flushBuffer();
            }
            if (a.equals("fail")) {
                throw new WebFilterException("failing on purpose");
            }
            // finish and any other value produce a finish model, which does not stop the request:
            // BStep and the chain still run.
            return a.equals("null") ? null : new Model(ReturnModel.TYPE_FINISH);
        }
    }

    @WebFilterExecutor
    public static class BStep implements com.telrara.web.servlet.filter.executor.WebFilterExecutor {
        public void init(FilterConfig filterConfig) {
            log.add("init B");
        }

        public ReturnModel doFilter(ServletRequest request, ServletResponse response) {
            log.add("B");
            return new Model(ReturnModel.TYPE_FINISH);
        }
    }

    /**
     * Carries the annotation without implementing the executor interface. Its constructor writes
     * to the log, and an init log holding only A and B shows the filter never creates it.
     */
    @WebFilterExecutor
    public static class CNotAnExecutor {
        public CNotAnExecutor() {
            log.add("created C");
        }
    }

    private MockServletContext servletContext = new MockServletContext();

    @Before
    public void clearLog() {
        log.clear();
    }

    /**
     * The servlet context is one per test instance. Within a test, each call replaces the root
     * context attribute, while an init-param once added stays. In
     * initFailsWithoutTheParamOrItsBean, the first call therefore runs without the param and the
     * second with it.
     */
    private ExecutableFilter init(String scannerBean, String basePackage) throws ServletException {
        StaticWebApplicationContext appCtx = new StaticWebApplicationContext();
        appCtx.setServletContext(servletContext);
        appCtx.registerSingleton("scanner", AnnotationService.class, new MutablePropertyValues()
            .add("annotationType", WebFilterExecutor.class).add("basePackage", basePackage));
        // The context is refreshed before the filter asks it for the scanner bean, since a
        // StaticWebApplicationContext serves beans only after refresh.
        appCtx.refresh();
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, appCtx);
        if (scannerBean != null) {
            servletContext.addInitParameter(SCANNER_PARAM, scannerBean);
        }
        ExecutableFilter filter = new ExecutableFilter();
        filter.init(new MockFilterConfig(servletContext));
        return filter;
    }

    /** Runs the filter on /page?a=value and gives the response; chain holds the chain's request. */
    private MockHttpServletResponse run(ExecutableFilter filter, String value, MockFilterChain chain)
                                                                                                   throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page");
        // Both the query string and the parameter are set, because the mock keeps them apart.
        // AStep reads the parameter, while a reload redirect is built from the URL and query
        // string.
        request.setQueryString("a=" + value);
        request.addParameter("a", value);
        MockHttpServletResponse response = new MockHttpServletResponse();
        filter.doFilter(request, response, chain);
        return response;
    }

    @Test
    public void initCreatesScannedExecutorsAndRequestsRunThemInOrder() throws Exception {
        // Scanning this test's own package finds AStep, BStep and CNotAnExecutor. Their sorted
        // binary names put AStep before BStep, which fixes the order of init and of each run.
        ExecutableFilter filter = init("scanner", getClass().getPackage().getName());
        assertEquals("[init A, init B]", log.toString());
        MockFilterChain chain = new MockFilterChain();
        run(filter, "finish", chain);
        // A finish model from A does not end the request: B runs and the chain receives it.
        assertEquals("[init A, init B, A, B]", log.toString());
        assertNotNull(chain.getRequest());
    }

    @Test
    public void initFailsWithoutTheParamOrItsBean() {
        // Without the init-param, or with one naming a bean that does not exist, init throws
        // ServletException.
        assertThrows(ServletException.class, () -> init(null, getClass().getPackage().getName()));
        assertThrows(ServletException.class, () -> init("noSuchBean", getClass().getPackage().getName()));
    }

    @Test
    public void returnModelsDecideWhetherTheRequestGoesOn() throws Exception {
        ExecutableFilter filter = init("scanner", getClass().getPackage().getName());
        // A null result, a redirect without a URL and an exception thrown by A all let the request
        // go on to B and the chain. A failing step is thus passed over rather than ending the
        // request.
        for (String goesOn : new String[] { "null", "redirectWithoutUrl", "fail" }) {
            log.clear();
            MockFilterChain chain = new MockFilterChain();
            run(filter, goesOn, chain);
            assertEquals(goesOn, "[A, B]", log.toString());
            assertNotNull(goesOn, chain.getRequest());
        }
        // These three stop after A and never reach the chain. A redirect goes to its URL. A reload
        // goes to the full request URL with its query, here on the mock's default host localhost
        // and port 80. A committed response gets no redirect at all.
        String[][] stops = { { "redirect", "/elsewhere" }, { "reload", "http://localhost/page?a=reload" },
                { "commit", null } };
        for (String[] stop : stops) {
            log.clear();
            MockFilterChain chain = new MockFilterChain();
            MockHttpServletResponse response = run(filter, stop[0], chain);
            assertEquals(stop[1], response.getRedirectedUrl());
            assertEquals(stop[0], "[A]", log.toString());
            assertNull(stop[0], chain.getRequest());
        }
    }

    @Test
    public void withoutExecutorsOrAfterDestroyRequestsPassStraightOn() throws Exception {
        MockFilterChain chain = new MockFilterChain();
        // The test expects the util package to hold no annotated executors, so even a=redirect
        // passes straight to the chain.
        run(init("scanner", "com.telrara.web.servlet.util"), "redirect", chain);
        assertNotNull(chain.getRequest());

        ExecutableFilter filter = init("scanner", getClass().getPackage().getName());
        // After destroy the filter still handles requests but runs no executors, so the redirect
        // value has no effect.
        filter.destroy();
        chain = new MockFilterChain();
        assertNull(run(filter, "redirect", chain).getRedirectedUrl());
        assertNotNull(chain.getRequest());
    }
}
