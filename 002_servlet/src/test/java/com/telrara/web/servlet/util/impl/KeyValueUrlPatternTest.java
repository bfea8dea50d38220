/*
 * Checks with JUnit and Spring mock requests that KeyValueUrlPattern matches a request against the
 * keys of its map. The pattern helper builds a fresh pattern per map. A hit reports its key and
 * mapped value, while a missing key, a null request and an empty map all give a non-matching
 * matcher whose start and end are -1.
 */
package com.telrara.web.servlet.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrara.web.servlet.util.UrlMatcher;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class KeyValueUrlPatternTest {

    private KeyValueUrlPattern pattern(Map<String, String> keyValueMap) {
        KeyValueUrlPattern pattern = new KeyValueUrlPattern();
        pattern.setKeyValueMap(keyValueMap);
        return pattern;
    }

    @Test
    public void aUrlContainingAKeyMatchesWithItsValue() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/shop/old");
        request.setQueryString("id=1");
        // The test expects the key "old?id=1" to match a request whose path ends in old and whose
        // query is id=1, and getGroup to give the mapped value /new rather than the matched text.
        UrlMatcher matcher = pattern(Collections.singletonMap("old?id=1", "/new")).matcher(request, null);
        assertTrue(matcher.isMatches());
        assertEquals("old?id=1", matcher.getPattern());
        assertEquals("/new", matcher.getGroup());
    }

    @Test
    public void missesNullRequestsAndEmptyMapsGiveNoMatch() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/shop/old");
        Map<String, String> map = Collections.singletonMap("/other", "/new");
        for (UrlMatcher matcher : new UrlMatcher[] { pattern(map).matcher(request, null),
                pattern(map).matcher(null, null),
                pattern(Collections.<String, String> emptyMap()).matcher(request, null) }) {
            assertFalse(matcher.isMatches());
            assertEquals(-1, matcher.getStart());
            assertEquals(-1, matcher.getEnd());
        }
    }
}
