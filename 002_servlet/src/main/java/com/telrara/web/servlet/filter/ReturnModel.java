/*
 * What an executor hands back to ExecutableFilter: the type chooses continue, reload or redirect,
 * and a redirect reads its target from ATTR_REDIRECT_URL.
 */
package com.telrara.web.servlet.filter;

import com.telrara.base.model.AttributeDataUnit;

public interface ReturnModel extends AttributeDataUnit {

    public static final String TYPE_FINISH   = "_type_finish";
    public static final String TYPE_REDIRECT = "_type_redirect";
    /**
     * Being null, this also equals an unset type.
     */
    public static final String TYPE_RELOAD   = null;

    /**
     * return model attribute name<br>
     * redirect url value<br>
     * only of TYPE_REDIRECT
     */
    public static final String ATTR_REDIRECT_URL = "com.telrara.web.servlet.filter.returnModel.redirectUrl";

    public String getType();

    public void setType(String type);
}
