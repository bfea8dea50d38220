/*
 * Matches a request against a configured map by plain substring search. The first key, in the
 * map's iteration order, that occurs anywhere in the request URL gives a matching UrlMatcher whose
 * group is that key's value and whose pattern is the key. A null request, a null or empty map, or
 * a URL containing no key yields a non-matching UrlMatcher. Each call builds a new matcher, and
 * the map is the only state.
 */
package com.telrara.web.servlet.util.impl;

import com.telrara.commons.utils.LogTemplate;
import com.telrara.commons.utils.ServletInxUtils;
import com.telrara.web.servlet.util.UrlMatcher;
import com.telrara.web.servlet.util.UrlPattern;

import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyValueUrlPattern implements UrlPattern {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /* metadata of framework */
    private void loggerW(String logMsg) {
        this.logger.warn(LogTemplate.framework(hashCode(), logMsg, null));
    }
    /* biz */
    private void loggerW(String logMsg, ServletRequest servletRequest) {
        this.logger.warn(LogTemplate.servlet(hashCode(), logMsg, null, servletRequest));
    }
    /* biz */
    private void loggerD(String logMsg, String attributes, ServletRequest servletRequest) {
        this.logger.debug(LogTemplate.servlet(hashCode(), logMsg, attributes, servletRequest));
    }

    // Pattern:[key=value,]
    private Map<String, String> keyValueMap = null;

    public Map<String, String> getKeyValueMap() {
        return keyValueMap;
    }

    /**
     * Stores the caller's map reference, so later changes to that map affect subsequent matcher
     * calls.
     */
    public void setKeyValueMap(Map<String, String> keyValueMap) {
        this.keyValueMap = keyValueMap;
    }

    @Override
    public UrlMatcher matcher(ServletRequest servletRequest, ServletResponse servletResponse) {
        if (servletRequest == null) {
            this.loggerW("Empty servletRequest, use empty matcher");
            return this.getEmptyMatcher();
        }
        if (MapUtils.isEmpty(keyValueMap)) {
            this.loggerW("Empty keyValueMap, use empty matcher", servletRequest);
            return this.getEmptyMatcher();
        }

        String url = ServletInxUtils.getRequestURL(servletRequest);
        this.loggerD("Url pattern matching", "url=" + url, servletRequest);
        // Containment, not equality or prefix: key /admin matches URL /app/admin/list, and if keys
        // /a and /ab both occur in /abc, whichever the map iterates first wins; a null URL
        // contains no key and ends in the empty matcher.
        for (String key : keyValueMap.keySet()) {
            if (StringUtils.contains(url, key)) {
                String value = keyValueMap.get(key);
                this.loggerD("Url pattern matched", "key=" + key + "|value=" + value + "|url=" + url, servletRequest);
                return this.getResultMatcher(key, value);
            }
        }
        return this.getEmptyMatcher();
    }

    private UrlMatcher getResultMatcher(String key, String value) {
        UrlMatcher result = new BaseUrlMatcher();

        result.setMatches(true);
        // Start and end are fixed at 1 on a match rather than giving the key's position in the
        // URL; a miss uses -1 with null group and pattern.
        result.setStart(1);
        result.setEnd(1);
        result.setGroup(value);
        result.setPattern(key);

        return result;
    }

    private UrlMatcher getEmptyMatcher() {
        UrlMatcher result = new BaseUrlMatcher();

        result.setMatches(false);
        result.setStart(-1);
        result.setEnd(-1);
        result.setGroup(null);
        result.setPattern(null);

        return result;
    }

}
