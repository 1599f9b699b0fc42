// Stand-in for the maker's com.symelin.foundation library (Callback): marks methods called back by reflection.
package com.symelin.foundation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that is called back by reflection (e.g. a {@code visit} method found by
 * {@link com.symelin.foundation.visitor.VisitorUtils}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Callback {
}
