/*
 * Marker annotation for types, kept at runtime so reflection can find it on a class; it has no
 * attributes.
 */
package com.telrara.web.servlet.filter.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WebFilterExecutor {

}
