/*
 * Mutable holder for the result of matching a URL against a pattern: whether it matched, the start
 * and end values, the group and the pattern. It is filled through setters and read through
 * getters, with no checks between the fields.
 */
package com.telrara.web.servlet.util.impl;

import com.telrara.web.servlet.util.UrlMatcher;

/**
 * Plain holder of a match result.
 */
public class BaseUrlMatcher implements UrlMatcher {

    /**
     * Until a setter runs, matches is false, start and end are 0, and group and pattern are null.
     */
    private boolean matches;
    private int start;
    private int end;
    private String group;
    private String pattern;

    public boolean isMatches() {
        return matches;
    }

    public void setMatches(boolean matches) {
        this.matches = matches;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

}
