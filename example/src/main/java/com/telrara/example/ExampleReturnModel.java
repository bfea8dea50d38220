/*
 * A mutable ReturnModel holding a type string and a HashMap of attributes, which callers fill
 * through the live map that getAttributes returns, as RedirectExecutor does with the redirect URL.
 */
package com.telrara.example;

import com.telrara.web.servlet.filter.ReturnModel;

import java.util.HashMap;
import java.util.Map;

public class ExampleReturnModel implements ReturnModel {

    private String type;
    private Map<String, Object> attributes = new HashMap<String, Object>();

    public ExampleReturnModel(String type) {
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
