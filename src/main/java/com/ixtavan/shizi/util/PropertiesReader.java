package com.ixtavan.shizi.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads properties files (such as shizi.properties) from the classpath, in UTF-8. Each file is
 * read once.
 */
public class PropertiesReader {

    private static final ConcurrentHashMap<String, Properties> CACHE = new ConcurrentHashMap<String, Properties>();

    private PropertiesReader() {
    }

    /**
     * The properties of the classpath file, read once; empty when the file is missing.
     */
    public static Properties getProperties(String fileName) {
        Properties props = CACHE.get(fileName);
        if (props == null) {
            props = fillProperties(fileName);
            Properties old = CACHE.putIfAbsent(fileName, props);
            if (old != null) {
                props = old;
            }
        }
        return props;
    }

    /**
     * A fresh read of the classpath file; empty when the file is missing.
     */
    public static Properties fillProperties(String fileName) {
        Properties props = new Properties();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = PropertiesReader.class.getClassLoader();
        }
        String path = fileName.startsWith("/") ? fileName.substring(1) : fileName;
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    props.load(reader);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + fileName, e);
        }
        return props;
    }

    public static String getValue(String fileName, String key) {
        return getProperties(fileName).getProperty(key);
    }
}
