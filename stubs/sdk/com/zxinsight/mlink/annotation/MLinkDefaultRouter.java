// Stand-in for the MagicWindow deep-link SDK: marks the activity that opens links no key matches.
package com.zxinsight.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
