// Stand-in for the MagicWindow deep-link SDK: marks the activity that opens the links with these keys.
package com.zxinsight.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkRouter {

    /** Link keys: the last path segment of a link, e.g. "findCourseById". */
    String[] keys();
}
