/*
 * Method-level marker kept at runtime so reflection can read it, with a type string defaulting to
 * "AUTO".
 */
package com.zenroza.basemodule.networkmonitoring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkTypeAnnotation {
    String type() default "AUTO";
}
