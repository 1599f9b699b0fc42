// Stand-in for the maker's com.symelin.common.registry library (RegistryException): a missing or malformed setting.
package com.symelin.common.registry;

/**
 * Raised when a setting asked for without a default is missing, or its value cannot be read as the
 * type asked for.
 */
public class RegistryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RegistryException(String message) {
        super(message);
    }

    public RegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
