/*
 * Runs a list of pluggable executors in front of the rest of the servlet chain. At init it reads a
 * context parameter that names a Spring bean, treats that bean as an AnnotationService, and
 * creates a WebFilterExecutor from each class it returns, calling each one's init. For every
 * request, doFilter walks the executors in that order, and each ReturnModel either lets the walk
 * go on or ends it with a reload or a redirect. A committed response also ends the walk, and the
 * request reaches the FilterChain only when the walk runs through. The executors list is the one
 * shared state: init writes it and destroy clears it.
 */
package com.telrara.web.servlet.filter;

import com.telrara.aspect.AnnotationService;
import com.telrara.commons.utils.AttributeInxUtils;
import com.telrara.commons.utils.InstanceCreator;
import com.telrara.commons.utils.LogTemplate;
import com.telrara.commons.utils.ServletInxUtils;
import com.telrara.web.servlet.filter.executor.WebFilterExecutor;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ExecutableFilter implements Filter {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /* metadata of framework */
    private void loggerD(String logMsg) {
        // Every message carries hashCode() so lines from different filter instances can be told
        // apart; framework messages use the framework template and request messages the servlet
        // one.
        this.logger.debug(LogTemplate.framework(hashCode(), logMsg, null));
    }
    /* biz */
    private void loggerD(String logMsg, String attributes, ServletRequest servletRequest) {
        this.logger.debug(LogTemplate.servlet(hashCode(), logMsg, attributes, servletRequest));
    }

    /* metadata of framework */
    private void loggerW(String logMsg, String attributes, Throwable e) {
        this.logger.warn(LogTemplate.framework(hashCode(), logMsg, attributes), e);
    }
    /* biz */
    private void loggerW(String logMsg, ServletRequest servletRequest) {
        this.logger.warn(LogTemplate.servlet(hashCode(), logMsg, null, servletRequest));
    }
    /* biz */
    private void loggerW(String logMsg, String attributes, ServletRequest servletRequest) {
        this.logger.warn(LogTemplate.servlet(hashCode(), logMsg, attributes, servletRequest));
    }
    /* biz */
    private void loggerE(String logMsg, ServletRequest servletRequest, Throwable e) {
        this.logger.error(LogTemplate.servlet(hashCode(), logMsg, null, servletRequest), e);
    }

    /**
     * Name of the context parameter whose value is the bean name of the class scanner; init fails
     * if it is absent or empty.
     */
    private static final String webFilterExecutorScannerBeanName = "com.telrara.web.servlet.filter.executor.scanner.bean";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.loggerD("init");

        /* init executor */
        ApplicationContext appCtx = WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig
            .getServletContext());

        // The value is looked up through the filter config, and null and empty are rejected
        // separately: an empty param-value gets past the null check but fails the isEmpty check,
        // each with its own ServletException message.
        Object _webFilterExecutorScannerBean = ServletInxUtils.getParameter(filterConfig,
            webFilterExecutorScannerBeanName);
        if (_webFilterExecutorScannerBean == null) {
            throw new ServletException("missing context-param in web configuration|param-name="
                                       + webFilterExecutorScannerBeanName);
        }
        String webFilterExecutorScannerBean = String.valueOf(_webFilterExecutorScannerBean);
        if (StringUtils.isEmpty(webFilterExecutorScannerBean)) {
            throw new ServletException("empty param-value in web configuration|param-name="
                                       + webFilterExecutorScannerBeanName);
        }

        // Both catch clauses wrap the Spring failure in ServletException, so a missing or failing
        // scanner bean stops the filter from starting; NoSuchBeanDefinitionException is a
        // BeansException, so the first clause only narrows the same handling.
        try {
            AnnotationService webFilterExecutorScanner = (AnnotationService) appCtx
                .getBean(webFilterExecutorScannerBean);
            initExecutor(webFilterExecutorScanner.getScannedClasses(), filterConfig);
        } catch (NoSuchBeanDefinitionException e) {
            throw new ServletException(e);
        } catch (BeansException e) {
            throw new ServletException(e);
        }
    }

    @Override
    public void destroy() {
        // With executors null, doFilter takes the early pass-through branch, so any request
        // arriving after destroy skips every executor.
        this.executors = null;
        this.loggerD("destroy");
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
                                                                                                                 throws IOException,
                                                                                                                 ServletException {
        // A null or empty list, after destroy or when the scanner found no classes, sends the
        // request straight on.
        if (CollectionUtils.isEmpty(executors)) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        // Executors run in the order initExecutor added them; a WebFilterException from one is
        // logged as an error and the loop moves to the next.
        for (WebFilterExecutor executor : executors) {
            try {
                ReturnModel returnModel = executor.doFilter(servletRequest, servletResponse);

                // Checked before the return type: an executor that committed the response ends the
                // request here, and neither the remaining executors nor the chain run.
                if (servletResponse.isCommitted()) {
                    this.loggerW("servletResponse is committed", servletRequest);
                    return;
                }

                // A null model counts as carry on, like TYPE_FINISH.
                if (returnModel == null) {
                    this.loggerW("empty returnModel, go to next filter", servletRequest);
                    continue;
                }

                String returnType = returnModel.getType();
                if (StringUtils.equals(returnModel.getType(), ReturnModel.TYPE_FINISH)) {
                    continue;
                }
                // TYPE_RELOAD is null, so StringUtils.equals is true when returnType is null; a
                // model whose type was never set therefore reloads rather than continuing.
                if (StringUtils.equals(returnType, ReturnModel.TYPE_RELOAD)) {
                    ServletInxUtils.reload(servletRequest, servletResponse);
                    return;
                }
                // A type matching none of the three constants falls out of the try and the loop
                // goes on to the next executor.
                if (StringUtils.equals(returnModel.getType(), ReturnModel.TYPE_REDIRECT)) {
                    Object _redirectUrl = AttributeInxUtils.get(returnModel, ReturnModel.ATTR_REDIRECT_URL);
                    // Without a URL the redirect is skipped and the loop continues, so a later
                    // executor can still act.
                    if (_redirectUrl == null) {
                        this.loggerW("empty redirect url", "returnType=" + returnType, servletRequest);
                        continue;
                    }
                    String redirectUrl = String.valueOf(_redirectUrl);
                    // The cast requires an HTTP response; the URL is String.valueOf of the
                    // attribute, so a non-String value is sent in its toString form.
                    HttpServletResponse response = (HttpServletResponse) servletResponse;
                    this.loggerD("redirect to specific url", "redirectUrl=" + redirectUrl + "|returnType="
                                                             + returnType, servletRequest);
                    response.sendRedirect(redirectUrl);
                    return;
                }
            } catch (WebFilterException e) {
                this.loggerE("failed to invoke filter", servletRequest, e);
            }
        }

        // Reached only if no executor redirected, reloaded or committed the response.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Shared by init, doFilter and destroy; stays null when the scanner returns no classes.
     */
    private List<WebFilterExecutor>  executors;

    private void initExecutor(List<Class<?>> scannedClasses, FilterConfig filterConfig) throws ServletException {
        if (CollectionUtils.isEmpty(scannedClasses)) {
            return;
        }
        // Created only when there is at least one class, so an empty scan leaves executors null.
        executors = new LinkedList<WebFilterExecutor>();

        InstanceCreator<WebFilterExecutor> instanceCreator = new InstanceCreator<WebFilterExecutor>();
        for (Class<?> clz : scannedClasses) {
            try {
                String className = clz.getName();
                // Each executor is added before its init runs; a ServletException from init
                // propagates out of initExecutor and fails the filter's init.
                WebFilterExecutor executor = instanceCreator.newInstance(WebFilterExecutor.class, className);
                executors.add(executor);
                executor.init(filterConfig);
            } catch (ClassNotFoundException e) {
                this.loggerW("annotated class is NOT the interface implement", "class=" + clz + "|interface="
                                                                               + WebFilterExecutor.class, e);
            } catch (InstantiationException e) {
                this.loggerW("annotated class is NOT the interface implement", "class=" + clz + "|interface="
                                                                               + WebFilterExecutor.class, e);
            } catch (IllegalAccessException e) {
                this.loggerW("annotated class is NOT the interface implement", "class=" + clz + "|interface="
                                                                               + WebFilterExecutor.class, e);
            }
        }
    }

}
