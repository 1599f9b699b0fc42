// Stand-in for the maker's com.symelin.common.registry library (Registry): settings by domain and key from a properties file.
package com.symelin.common.registry;

import com.symelin.common.log.Tracer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Function;

/**
 * The application's settings. A setting is found by domain and key as the property
 * {@code domain.key} of one properties file: the file named by the system property
 * {@value #SETTINGS_PROPERTY}, or else the class path resource {@value #DEFAULT_RESOURCE}.
 * A system property of the same name overrides the file's value (tests point {@code database.url} at an
 * in-memory database so). Values are trimmed. Asking for a missing setting without a default raises {@link RegistryException}.
 */
public final class Registry {

    /** System property naming another settings file. */
    public static final String SETTINGS_PROPERTY = "simulatormanager.settings";

    /** The settings file on the class path. */
    public static final String DEFAULT_RESOURCE = "simulatormanager.properties";

    private static Registry instance;

    private final Properties properties;

    private final String source;

    private Registry(Properties aProperties, String aSource) {
        properties = aProperties;
        source = aSource;
    }

    /** @return the settings, read on first use */
    public static synchronized Registry getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Registry load() {
        Properties props = new Properties();
        String file = System.getProperty(SETTINGS_PROPERTY);
        try {
            if (file != null && !file.isBlank()) {
                Path path = Paths.get(file);
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    props.load(reader);
                }
                return new Registry(props, path.toAbsolutePath().toString());
            }
            try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE)) {
                if (in == null) {
                    Tracer.getInstance().errorFmt("Settings file %s not found on the class path", DEFAULT_RESOURCE);
                } else {
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            return new Registry(props, DEFAULT_RESOURCE);
        } catch (IOException e) {
            throw new RegistryException("Cannot read settings from " + (file != null ? file : DEFAULT_RESOURCE), e);
        }
    }

    /** @return the trimmed value of {@code domain.key} (system property first), ${user.dir} replaced by the working folder, or null if it is not set */
    private String lookup(String domain, String key) {
        String value = System.getProperty(domain + "." + key, properties.getProperty(domain + "." + key));
        return value == null ? null : value.trim().replace("${user.dir}", System.getProperty("user.dir"));
    }

    private String require(String domain, String key) {
        String value = lookup(domain, key);
        if (value == null) {
            throw new RegistryException("Setting " + domain + "." + key + " is missing from " + source);
        }
        return value;
    }

    /**
     * @return the value of {@code domain.key}
     * @throws RegistryException if it is not set
     */
    public String getString(String domain, String key) {
        return require(domain, key);
    }

    /**
     * @return the value of {@code domain.key}, or the default if it is not set
     */
    public String getString(String domain, String key, String defaultValue) {
        String value = lookup(domain, key);
        return value == null ? defaultValue : value;
    }

    /**
     * @return the comma-separated values of {@code domain.key}, each trimmed, empty ones left out
     * @throws RegistryException if it is not set
     */
    public String[] getStrings(String domain, String key) {
        List<String> result = new ArrayList<>();
        for (String part : require(domain, key).split(",")) {
            String s = part.trim();
            if (!s.isEmpty()) {
                result.add(s);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * @return the integer value of {@code domain.key}
     * @throws RegistryException if it is not set or not an integer
     */
    public int getInteger(String domain, String key) {
        return parse(domain, key, "an integer", Integer::valueOf);
    }

    /**
     * @return the integer value of {@code domain.key}, or the default if it is not set or not an integer
     */
    public int getInteger(String domain, String key, int defaultValue) {
        return parse(domain, key, "an integer", Integer::valueOf, defaultValue);
    }

    /**
     * @return the number value of {@code domain.key}
     * @throws RegistryException if it is not set or not a number
     */
    public double getDouble(String domain, String key) {
        return parse(domain, key, "a number", Double::valueOf);
    }

    /**
     * @return the number value of {@code domain.key}, or the default if it is not set or not a number
     */
    public double getDouble(String domain, String key, double defaultValue) {
        return parse(domain, key, "a number", Double::valueOf, defaultValue);
    }

    /**
     * @return the boolean value of {@code domain.key} (true/false, yes/no, on/off or 1/0)
     * @throws RegistryException if it is not set or not a boolean
     */
    public boolean getBoolean(String domain, String key) {
        String value = require(domain, key);
        Boolean b = parseBoolean(value);
        if (b == null) {
            throw new RegistryException("Setting " + domain + "." + key + " is not a boolean: " + value);
        }
        return b;
    }

    /**
     * @return the boolean value of {@code domain.key}, or the default if it is not set or not a boolean
     */
    public boolean getBoolean(String domain, String key, boolean defaultValue) {
        return parse(domain, key, "a boolean", Registry::toBoolean, defaultValue);
    }

    /**
     * @param parser reads the value, throwing IllegalArgumentException if it is not of the type
     * @return the value of {@code domain.key}, read by the parser
     * @throws RegistryException if it is not set or the parser cannot read it
     */
    private <T> T parse(String domain, String key, String kind, Function<String, T> parser) {
        String value = require(domain, key);
        try {
            return parser.apply(value);
        } catch (IllegalArgumentException e) {
            throw new RegistryException("Setting " + domain + "." + key + " is not " + kind + ": " + value, e);
        }
    }

    /**
     * @param parser reads the value, throwing IllegalArgumentException if it is not of the type
     * @return the value of {@code domain.key}, read by the parser, or the default if it is not set or
     *         the parser cannot read it
     */
    private <T> T parse(String domain, String key, String kind, Function<String, T> parser, T defaultValue) {
        String value = lookup(domain, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return parser.apply(value);
        } catch (IllegalArgumentException e) {
            Tracer.getInstance().warningFmt("Setting %s.%s is not %s (%s); using %s", domain, key, kind, value,
                    defaultValue);
            return defaultValue;
        }
    }

    private static boolean toBoolean(String value) {
        Boolean b = parseBoolean(value);
        if (b == null) {
            throw new IllegalArgumentException(value);
        }
        return b;
    }

    private static Boolean parseBoolean(String value) {
        switch (value.toLowerCase(Locale.ROOT)) {
            case "true":
            case "yes":
            case "on":
            case "1":
                return Boolean.TRUE;
            case "false":
            case "no":
            case "off":
            case "0":
                return Boolean.FALSE;
            default:
                return null;
        }
    }
}
