// Stand-in for the maker's com.symelin.eventscript library (IConditionVisitor): visitor of script conditions
package com.symelin.eventscript.document.condition;

/**
 * A visitor of {@link Condition}s, called through {@code com.symelin.foundation.visitor.VisitorUtils}:
 * an implementation declares one public {@code @Callback visit(...)} method per condition class it handles.
 */
public interface IConditionVisitor {
}
