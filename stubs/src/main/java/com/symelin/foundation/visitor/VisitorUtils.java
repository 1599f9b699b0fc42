// Stand-in for the maker's com.symelin.foundation.visitor library (VisitorUtils): reflective double dispatch to visit methods.
package com.symelin.foundation.visitor;

import com.symelin.foundation.Callback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Calls the visitor's most specific one-argument {@code visit} method, marked with {@link Callback},
 * whose parameter type accepts the visited object.
 */
public final class VisitorUtils {

    /** Raised when the visited object cannot be dispatched or its visit method fails. */
    public static class VisitationException extends Exception {
        private static final long serialVersionUID = 1L;

        public VisitationException(String message) {
            super(message);
        }

        public VisitationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final String VISIT = "visit";

    private VisitorUtils() {
    }

    /**
     * Dispatches the visited object to the visitor.
     *
     * @param visitee the object visited, not null
     * @param visitor the visitor, not null
     * @throws VisitationException if the visitor has no visit method for the object, or that method throws
     */
    public static void visit(Object visitee, Object visitor) throws VisitationException {
        Objects.requireNonNull(visitee, "visitee");
        Objects.requireNonNull(visitor, "visitor");
        Method method = findVisitMethod(visitor.getClass(), visitee.getClass());
        if (method == null) {
            throw new VisitationException(visitor.getClass().getName() + " has no @Callback visit method for "
                    + visitee.getClass().getName());
        }
        try {
            method.setAccessible(true);
            method.invoke(visitor, visitee);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof VisitationException) {
                throw (VisitationException) cause;
            }
            throw new VisitationException("Visiting " + visitee.getClass().getName() + " failed", cause);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new VisitationException("Cannot call " + method, e);
        }
    }

    private static Method findVisitMethod(Class<?> visitorClass, Class<?> visiteeClass) {
        Method best = null;
        for (Class<?> c = visitorClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!isCandidate(m, visiteeClass)) {
                    continue;
                }
                Class<?> type = m.getParameterTypes()[0];
                if (best == null || best.getParameterTypes()[0].isAssignableFrom(type)
                        && type != best.getParameterTypes()[0]) {
                    best = m;
                }
            }
        }
        return best;
    }

    private static boolean isCandidate(Method m, Class<?> visiteeClass) {
        return VISIT.equals(m.getName())
                && m.getParameterCount() == 1
                && !Modifier.isStatic(m.getModifiers())
                && !m.isBridge()
                && m.isAnnotationPresent(Callback.class)
                && m.getParameterTypes()[0].isAssignableFrom(visiteeClass);
    }
}
