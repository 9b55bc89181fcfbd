/*
 * Wraps one target object for reflective access. The method or field call looks a member up by
 * name, walking from the target's class through its superclasses, and makes it accessible. Then
 * call, get or set acts on the member found last. A lookup must come first, since those three use
 * the stored member.
 */
package com.quaveza.gcenter.sdk.utils.hookhelp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on one object: a method or field is looked up in its class and the classes above.
 */
public class Reflector {

    /**
     * Fixed for each Reflector; method and field keep the last successful lookup until the next
     * one replaces them.
     */
    private final Object target;
    private Method method;
    private Field field;

    private Reflector(Object target) {
        this.target = target;
    }

    public static Reflector with(Object target) {
        return new Reflector(target);
    }

    public Reflector method(String name, Class<?>... types) throws NoSuchMethodException {
        // Stops at the first class that declares a match, so a subclass's declaration hides its
        // parent's; interfaces are not searched. If no class matches, the exception carries only
        // the name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                method = type.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    public Object call(Object... args) throws ReflectiveOperationException {
        return method.invoke(target, args);
    }

    public Reflector field(String name) throws NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                field = type.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public Object get() throws IllegalAccessException {
        return field.get(target);
    }

    public Reflector set(Object value) throws IllegalAccessException {
        field.set(target, value);
        return this;
    }
}
