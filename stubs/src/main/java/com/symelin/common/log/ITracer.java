// Stand-in for the maker's com.symelin.common.log library (ITracer): the logging interface.
package com.symelin.common.log;

/**
 * Logging at the levels fatal, error, warning, info and debug. The {@code ...Fmt} forms take a
 * printf-style format and its arguments.
 */
public interface ITracer {

    void fatal(String message);

    void fatal(Throwable t);

    void fatalFmt(String format, Object... args);

    void error(String message);

    void error(Throwable t);

    void error(String message, Throwable t);

    void errorFmt(String format, Object... args);

    void warning(String message);

    void warning(Throwable t);

    void warningFmt(String format, Object... args);

    void info(String message);

    void info(Throwable t);

    /** Same as {@link #info(String)}. */
    void information(String message);

    void infoFmt(String format, Object... args);

    void debug(String message);

    void debug(Throwable t);

    void debugFmt(String format, Object... args);

    /** @return whether debug messages are logged */
    boolean isDebugEnabled();
}
