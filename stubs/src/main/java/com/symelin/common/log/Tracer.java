// Stand-in for the maker's com.symelin.common.log library (Tracer): logging through java.util.logging.
package com.symelin.common.log;

import java.util.IllegalFormatException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The application's tracer: writes to the java.util.logging logger "com.symelin", naming the calling
 * class and method. Fatal and error map to SEVERE, warning to WARNING, info to INFO, debug to FINE.
 */
public final class Tracer implements ITracer {

    private static final Tracer INSTANCE = new Tracer();

    private static final StackWalker WALKER = StackWalker.getInstance();

    private final Logger logger = Logger.getLogger("com.symelin");

    private Tracer() {
    }

    /** @return the shared tracer */
    public static Tracer getInstance() {
        return INSTANCE;
    }

    @Override
    public void fatal(String message) {
        log(Level.SEVERE, "FATAL: " + message, null);
    }

    @Override
    public void fatal(Throwable t) {
        log(Level.SEVERE, "FATAL: " + t, t);
    }

    @Override
    public void fatalFmt(String format, Object... args) {
        log(Level.SEVERE, "FATAL: " + format(format, args), null);
    }

    @Override
    public void error(String message) {
        log(Level.SEVERE, message, null);
    }

    @Override
    public void error(Throwable t) {
        log(Level.SEVERE, String.valueOf(t), t);
    }

    @Override
    public void error(String message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    @Override
    public void errorFmt(String format, Object... args) {
        log(Level.SEVERE, format(format, args), null);
    }

    @Override
    public void warning(String message) {
        log(Level.WARNING, message, null);
    }

    @Override
    public void warning(Throwable t) {
        log(Level.WARNING, String.valueOf(t), t);
    }

    @Override
    public void warningFmt(String format, Object... args) {
        log(Level.WARNING, format(format, args), null);
    }

    @Override
    public void info(String message) {
        log(Level.INFO, message, null);
    }

    @Override
    public void info(Throwable t) {
        log(Level.INFO, String.valueOf(t), t);
    }

    @Override
    public void information(String message) {
        info(message);
    }

    @Override
    public void infoFmt(String format, Object... args) {
        log(Level.INFO, format(format, args), null);
    }

    @Override
    public void debug(String message) {
        log(Level.FINE, message, null);
    }

    @Override
    public void debug(Throwable t) {
        log(Level.FINE, String.valueOf(t), t);
    }

    @Override
    public void debugFmt(String format, Object... args) {
        if (isDebugEnabled()) {
            log(Level.FINE, format(format, args), null);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    /** Formats printf-style; without arguments the text is taken as it is. */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private void log(Level level, String message, Throwable t) {
        if (!logger.isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, message);
        record.setLoggerName(logger.getName());
        record.setThrown(t);
        WALKER.walk(frames -> frames
                .filter(f -> !f.getClassName().equals(Tracer.class.getName()))
                .findFirst())
                .ifPresent(f -> {
                    record.setSourceClassName(f.getClassName());
                    record.setSourceMethodName(f.getMethodName());
                });
        logger.log(record);
    }
}
