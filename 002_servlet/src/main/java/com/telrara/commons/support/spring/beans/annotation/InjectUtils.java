/*
 * Fills annotated fields from a Spring context by reflection. Call it once the context is
 * refreshed and the target is built.
 */
package com.telrara.commons.support.spring.beans.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.springframework.context.ApplicationContext;

public class InjectUtils {

    /**
     * Sets each field declared on the target's class that carries the annotation to the context's
     * bean of the field's type. A missing bean throws NoSuchBeanDefinitionException.
     */
    public static void injectDeclaredFields(Object target, ApplicationContext appCtx,
                                            Class<? extends Annotation> annotation)
                                                                                   throws IllegalAccessException {
        // getDeclaredFields covers only the target's own runtime class, so annotated fields
        // inherited from superclasses stay unset.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(annotation)) {
                field.setAccessible(true);
                // setAccessible lets private fields be written. getBean by type fails both when no
                // bean fits and when more than one does.
                field.set(target, appCtx.getBean(field.getType()));
            }
        }
    }
}
