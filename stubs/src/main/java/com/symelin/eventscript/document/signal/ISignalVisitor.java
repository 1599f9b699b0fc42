// Stand-in for the maker's com.symelin.eventscript library (ISignalVisitor): visitor of script signals.
package com.symelin.eventscript.document.signal;

/**
 * A visitor of {@link Signal}s, called through {@code com.symelin.foundation.visitor.VisitorUtils}:
 * an implementation declares one public {@code @Callback visit(...)} method per signal class it handles
 * ({@link ConditionSignal}, {@link LogicGate}).
 */
public interface ISignalVisitor {
}
