/*
 * Result of a UrlPattern match: the match flag, start and end positions, matched group and the
 * pattern that matched.
 */
package com.telrara.web.servlet.util;

public interface UrlMatcher {

    public boolean isMatches();

    public void setMatches(boolean matches);

    public int getStart();

    public void setStart(int start);

    public int getEnd();

    public void setEnd(int end);

    public String getGroup();

    public void setGroup(String group);

    public String getPattern();

    public void setPattern(String pattern);

}
