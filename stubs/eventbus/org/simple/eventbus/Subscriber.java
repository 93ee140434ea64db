/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: marks a public
 * one-argument method that receives the events posted with the same tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * The library's annotation also has a mode element, which is absent here.
     */
    String tag() default EventBus.DEFAULT_TAG;
}
