// Stand-in for the maker's com.symelin.framework.plugin library (PluginLoader): instantiates plugin classes named in the settings.
package com.symelin.framework.plugin;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Creates plugins from class names held by the {@link Registry}. A single plugin of a domain is named
 * by the setting {@code <domain>.class}; a list of plugins by {@code <domain>.count=N} and
 * {@code <domain>.1.class} ... {@code <domain>.N.class}. Each class needs a public constructor without
 * arguments and must implement the expected type.
 */
public final class PluginLoader {

    /** Key of a plugin's class name. */
    public static final String CLASS_KEY = "class";

    /** Key of the number of plugins in a list. */
    public static final String COUNT_KEY = "count";

    /** Raised when a configured plugin cannot be created. */
    public static class PluginLoadFailedException extends Exception {
        private static final long serialVersionUID = 1L;

        public PluginLoadFailedException(String message) {
            super(message);
        }

        public PluginLoadFailedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private PluginLoader() {
    }

    /**
     * Creates the plugin named by {@code <domain>.class}, or an instance of the default class if that is not set.
     *
     * @param type the type the plugin must have
     * @param domain the settings domain
     * @param defaultClass the class to use when none is configured
     * @return the plugin
     * @throws PluginLoadFailedException if the plugin cannot be created or has the wrong type
     */
    public static <T> T loadPlugin(Class<T> type, String domain, Class<? extends T> defaultClass)
            throws PluginLoadFailedException {
        String className = Registry.getInstance().getString(domain, CLASS_KEY, null);
        if (className == null || className.isEmpty()) {
            return instantiate(type, Objects.requireNonNull(defaultClass, "defaultClass"), domain + "." + CLASS_KEY);
        }
        return create(type, className, domain + "." + CLASS_KEY);
    }

    /**
     * Creates the plugin named by {@code <domain>.class}, if that is set.
     *
     * @return the plugin, or empty if none is configured
     * @throws PluginLoadFailedException if the configured plugin cannot be created or has the wrong type
     */
    public static <T> Optional<T> loadOptionalPlugin(Class<T> type, String domain) throws PluginLoadFailedException {
        String className = Registry.getInstance().getString(domain, CLASS_KEY, null);
        if (className == null || className.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(create(type, className, domain + "." + CLASS_KEY));
    }

    /**
     * Creates the plugins listed by {@code <domain>.count} and {@code <domain>.<i>.class}, in order.
     *
     * @return the plugins; empty if the count is not set
     * @throws PluginLoadFailedException if a listed plugin is missing, cannot be created or has the wrong type
     */
    public static <T> List<T> loadPlugins(Class<T> type, String domain) throws PluginLoadFailedException {
        Registry registry = Registry.getInstance();
        int count = registry.getInteger(domain, COUNT_KEY, 0);
        List<T> plugins = new ArrayList<>(Math.max(count, 0));
        for (int i = 1; i <= count; i++) {
            String key = i + "." + CLASS_KEY;
            String className = registry.getString(domain, key, null);
            if (className == null || className.isEmpty()) {
                throw new PluginLoadFailedException("Setting " + domain + "." + key + " is missing ("
                        + domain + "." + COUNT_KEY + " is " + count + ")");
            }
            plugins.add(create(type, className, domain + "." + key));
        }
        return plugins;
    }

    private static <T> T create(Class<T> type, String className, String setting) throws PluginLoadFailedException {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new PluginLoadFailedException("Plugin class " + className + " (" + setting + ") not found", e);
        }
        if (!type.isAssignableFrom(cls)) {
            throw new PluginLoadFailedException("Plugin class " + className + " (" + setting + ") is not a "
                    + type.getName());
        }
        return instantiate(type, cls.asSubclass(type), setting);
    }

    private static <T> T instantiate(Class<T> type, Class<? extends T> cls, String setting)
            throws PluginLoadFailedException {
        try {
            T plugin = type.cast(cls.getConstructor().newInstance());
            Tracer.getInstance().debugFmt("Loaded plugin %s for %s", cls.getName(), setting);
            return plugin;
        } catch (InvocationTargetException e) {
            throw new PluginLoadFailedException("Plugin " + cls.getName() + " (" + setting + ") failed to start: "
                    + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new PluginLoadFailedException("Cannot create plugin " + cls.getName() + " (" + setting + "): " + e,
                    e);
        }
    }
}
