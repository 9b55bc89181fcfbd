/*
 * Maps a service interface to an implementation class read once from the registry resource, then
 * creates instances by reflection on request. The map is built lazily inside the first getService
 * call and kept for the life of the process; instances are cached per api only when the
 * implementing class declares singleton = true. registry is only called from the synchronized
 * getService, so both the map and the singleton cache are guarded by the class lock.
 */
package com.norvarel.framework.core.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a service api. The registry is the classpath resource
 * qk_services.txt: one implementation class name a line ('#' starts a comment), each class
 * carrying @QkServiceDeclare(api = ..., singleton = ...). A listed class that can't be loaded is
 * skipped.
 */
public class ServiceLocator {
    private static final String TAG = "ServiceLocator";
    private static final String REGISTRY = "qk_services.txt";

    /**
     * Null until the registry is first read; afterwards it is never rebuilt, even if the resource
     * was missing or unreadable.
     */
    private static Map<Class<?>, Class<?>> implementations;
    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    public static synchronized <T> T getService(Class<T> api) {
        Class<?> impl = registry().get(api);
        if (impl == null) {
            return null;
        }
        // The singleton cache is keyed by the api class, not by the implementation class.
        Object instance = singletons.get(api);
        if (instance == null) {
            try {
                // Needs a callable no-argument constructor; any exception while creating the
                // instance is logged and getService returns null.
                instance = impl.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.w(TAG, "can't create " + impl.getName(), e);
                return null;
            }
            // The annotation is present here, because registry stores only classes that carry it;
            // a non-singleton service is built anew on every call.
            if (impl.getAnnotation(QkServiceDeclare.class).singleton()) {
                singletons.put(api, instance);
            }
        }
        // api.cast throws ClassCastException if the class listed for this api does not implement
        // it.
        return api.cast(instance);
    }

    private static Map<Class<?>, Class<?>> registry() {
        if (implementations != null) {
            return implementations;
        }
        // Assigned before reading, so a failed or partial read still leaves a map in place and the
        // file is never read again.
        implementations = new HashMap<>();
        InputStream in = ServiceLocator.class.getClassLoader().getResourceAsStream(REGISTRY);
        if (in == null) {
            Log.w(TAG, REGISTRY + " not found");
            return implementations;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Only whole lines are treated as comments, after trimming; text after a class
                // name on the same line becomes part of the name.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    Class<?> impl = Class.forName(line);
                    QkServiceDeclare declare = impl.getAnnotation(QkServiceDeclare.class);
                    if (declare == null) {
                        Log.w(TAG, line + " has no @QkServiceDeclare");
                    } else {
                        // When two listed classes declare the same api, the later line wins.
                        implementations.put(declare.api(), impl);
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    Log.w(TAG, "skipped " + line + ": " + e);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "can't read " + REGISTRY, e);
        }
        return implementations;
    }
}
