/*
 * One step in ExecutableFilter's walk. init is called once with the filter's config, right after
 * the instance is created. doFilter then runs per request in scan order, and its ReturnModel
 * decides whether later executors and the chain still run.
 */
package com.telrara.web.servlet.filter.executor;

import com.telrara.web.servlet.filter.ReturnModel;
import com.telrara.web.servlet.filter.WebFilterException;

import java.io.IOException;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface WebFilterExecutor {

    public void init(FilterConfig filterConfig) throws ServletException;

    public ReturnModel doFilter(ServletRequest servletRequest, ServletResponse servletResponse)
                                                                                               throws WebFilterException,
                                                                                               IOException,
                                                                                               ServletException;

}
