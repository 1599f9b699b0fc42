// Stand-in for the maker's com.symelin.eventscript library (IActionVisitor): visitor of script actions.
package com.symelin.eventscript.document.action;

/**
 * A visitor of {@link Action}s, called through {@code com.symelin.foundation.visitor.VisitorUtils}:
 * an implementation declares one public {@code @Callback visit(...)} method per action class it handles.
 */
public interface IActionVisitor {
}
