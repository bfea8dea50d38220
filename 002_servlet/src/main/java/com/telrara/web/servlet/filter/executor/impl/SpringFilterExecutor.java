/*
 * Base class for executors that need Spring beans. init fetches the root web application context
 * and has this instance's fields injected from it before any request arrives. doFilter just hands
 * each request to the subclass's executeFilter, which is all a subclass must supply.
 * ExecutableFilter reads the returned ReturnModel the same way as for any other executor.
 */
package com.telrara.web.servlet.filter.executor.impl;

import com.telrara.commons.support.spring.beans.annotation.InjectUtils;
import com.telrara.commons.utils.LogTemplate;
import com.telrara.web.servlet.filter.ReturnModel;
import com.telrara.web.servlet.filter.WebFilterException;
import com.telrara.web.servlet.filter.executor.WebFilterExecutor;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class SpringFilterExecutor implements WebFilterExecutor {
    /**
     * Uses SpringFilterExecutor.class rather than getClass(), so every subclass logs under this
     * base class's logger name.
     */
    private final Logger logger = LoggerFactory.getLogger(SpringFilterExecutor.class);

    private void loggerD(String logMsg) {
        logger.debug(LogTemplate.framework(hashCode(), logMsg, null));
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.appCtx = WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig
            .getServletContext());
        // appCtx must be assigned first because initBeans reads it; swapping these steps would
        // hand a null context to the injection.
        this.initBeans();

        this.loggerD("init");
    }

    @Override
    public ReturnModel doFilter(ServletRequest servletRequest, ServletResponse servletResponse)
                                                                                               throws WebFilterException,
                                                                                               IOException,
                                                                                               ServletException {
        // No work is added around the subclass call: its exceptions and a null result pass
        // straight to ExecutableFilter.
        return executeFilter(servletRequest, servletResponse);
    }

    public abstract ReturnModel executeFilter(ServletRequest servletRequest, ServletResponse servletResponse)
                                                                                                              throws WebFilterException,
                                                                                                              IOException,
                                                                                                              ServletException;

    /**
     * Null until init runs; only initBeans reads it.
     */
    private ApplicationContext appCtx;

    private void initBeans() throws ServletException {
        try {
            // All four failure kinds are wrapped in ServletException, which ExecutableFilter's
            // init does not catch, so an injection failure stops filter start-up.
            InjectUtils.injectDeclaredFields(this, appCtx, Autowired.class);
        } catch (NoSuchBeanDefinitionException e) {
            throw new ServletException(e);
        } catch (BeansException e) {
            throw new ServletException(e);
        } catch (IllegalArgumentException e) {
            throw new ServletException(e);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        }
    }

}
