/*
 * Finds classes for a Spring setup by scanning the classpath under basePackage for annotationType.
 * Both properties must be set before getScannedClasses is called. Each call scans again, collects
 * the matching class names, sorts them and loads each class with the default class loader, so
 * callers get a stable, name-ordered list.
 */
package com.telrara.aspect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Spring bean that finds the classes under basePackage that carry annotationType, sorted by class
 * name.
 */
public class AnnotationService {

    private Class<? extends Annotation> annotationType;
    private String basePackage;

    public void setAnnotationType(Class<? extends Annotation> annotationType) {
        this.annotationType = annotationType;
    }

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    public List<Class<?>> getScannedClasses() {
        // false turns off the default filters, so only classes carrying annotationType match, not
        // plain @Component classes. The scanner still accepts only concrete top-level or static
        // nested classes.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(annotationType));
        // The TreeSet removes duplicate names and sorts them. Nested classes sort by their binary
        // name, so Outer$AStep comes before Outer$BStep.
        Set<String> classNames = new TreeSet<String>();
        for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
            classNames.add(candidate.getBeanClassName());
        }
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (String className : classNames) {
            // resolveClassName throws IllegalArgumentException when a class cannot be loaded,
            // which ends the whole call.
            result.add(ClassUtils.resolveClassName(className, ClassUtils.getDefaultClassLoader()));
        }
        return result;
    }
}
