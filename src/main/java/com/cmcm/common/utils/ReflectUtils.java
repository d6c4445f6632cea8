/*
 * Wraps Java reflection to read and write fields and invoke methods by name, including private
 * members declared anywhere up the superclass chain. findField and findMethod search declared
 * members from the given class upward and mark a match accessible. If none is found, they fall
 * back to public members of the interfaces the class itself lists. The get, set and invoke helpers
 * build on these two and return null or do nothing when the lookup fails, rather than throwing.
 * Further helpers list fields, clear the final modifier and print an object's field values.
 */
package com.cmcm.common.utils;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
    public static Class<?> loadClass(String clsName) throws ClassNotFoundException {
        return Class.forName(clsName);
    }

    public static Object getStaticField(Class<?> clz, String name) throws NoSuchFieldException, IllegalAccessException {
        return getFieldValue(clz, null, name);
    }

    public static <T> T newInstance(Class<T> clz, Class[] parameterTypes, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // getConstructor sees only public constructors. A missing one throws NoSuchMethodException
        // instead of giving null.
        Constructor<T> constructor = clz.getConstructor(parameterTypes);
        if (constructor != null) {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        }
        return null;
    }

    public static Field findField(Class<?> clz, String name) {
        Class<?> curClass = clz;
        // Walks from clz up to Object. The first declared match wins, so a subclass field hides a
        // superclass field with the same name.
        while (curClass != null) {
            try {
                Field field = curClass.getDeclaredField(name);
                setAccessibleSafely(field, true);
                return field;
            } catch (NoSuchFieldException e) {
                curClass = curClass.getSuperclass();
            }
        }
        Field result = null;
        // Only the interfaces clz itself declares are searched, though getField also covers their
        // superinterfaces. If several interfaces have the field, the last one in the array wins.
        Class<?>[] interfaces = clz.getInterfaces();
        for (Class<?> interfaceClz : interfaces) {
            try {
                Field tmp = interfaceClz.getField(name);
                result = tmp;
            } catch (NoSuchFieldException noSuchFieldException) {
            }
        }
        return result;
    }

    public static Object getFieldValue(Object object, String name) throws IllegalAccessException, NoSuchFieldException {
        // Uses the runtime class of object, so a null object throws NullPointerException.
        return getFieldValue(object.getClass(), object, name);
    }

    public static Object getFieldValue(Class<?> clz, Object object, String name) throws IllegalAccessException, NoSuchFieldException {
        // With a null object this reads a static field. An unknown name yields null instead of
        // NoSuchFieldException.
        Field field = findField(clz, name);
        return getFieldValue(field, object);
    }

    public static Object getFieldValue(Field field, Object object) throws IllegalAccessException {
        if (field == null) {
            // A missing field and a field holding null both come back as null.
            return null;
        }
        return field.get(object);
    }

    public static void setFieldValue(Object object, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        setFieldValue(object.getClass(), object, name, value);
    }

    public static void setFieldValue(Class<?> clz, Object object, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(clz, name);
        setFieldValue(field, object, value);
    }

    public static void setFieldValue(Field field, Object object, Object value) throws IllegalAccessException {
        if (field == null) {
            // A missing field is skipped without any signal to the caller.
            return;
        }
        field.set(object, value);
    }

    public static List<Field> getAllFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        Class<?> curClz = type;
        while (curClz != null) {
            // Collects private, static and synthetic fields of every class in the chain, subclass
            // first. None of them is made accessible.
            for (Field field : curClz.getDeclaredFields()) {
                fields.add(field);
            }
            curClz = curClz.getSuperclass();
        }
        return fields;
    }

    public static void removeFinalModifier(Field field) {
        try {
            if (Modifier.isFinal(field.getModifiers())) {
                // Reads Field's own "modifiers" field. If the runtime lacks it,
                // NoSuchFieldException is caught and the field is left as it was.
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                // True when modifiersField was not accessible, which tells the finally block to
                // restore that state.
                boolean isAccessible = !modifiersField.isAccessible();
                if (isAccessible) {
                    modifiersField.setAccessible(true);
                }
                try {
                    // Masking with 0xFFFFFFEF clears Modifier.FINAL (0x10), so a later set call
                    // can write the field.
                    modifiersField.setInt(field, field.getModifiers() & 0xFFFFFFEF);
                } finally {
                    if (isAccessible) {
                        modifiersField.setAccessible(false);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e2) {
        }
    }

    public static Method findMethod(Class<?> clz, String name, Class<?>... parameterTypes) {
        Class<?> curClass = clz;
        // Same search order as findField. parameterTypes must match the declared types exactly.
        while (curClass != null) {
            try {
                Method method = curClass.getDeclaredMethod(name, parameterTypes);
                setAccessibleSafely(method, true);
                return method;
            } catch (NoSuchMethodException e) {
                curClass = curClass.getSuperclass();
            }
        }
        Method result = null;
        Class<?>[] interfaces = clz.getInterfaces();
        for (Class<?> interfaceClz : interfaces) {
            try {
                Method tmp = interfaceClz.getMethod(name, parameterTypes);
                result = tmp;
            } catch (NoSuchMethodException noSuchMethodException) {
            }
        }
        return result;
    }

    public static Object invokeStaticMethod(Class<?> clz, String methodName, Class<?>[] parameterTypes, Object... parameters) throws IllegalAccessException, InvocationTargetException {
        Method method = findMethod(clz, methodName, parameterTypes);
        // Null is returned both when no method is found and when the invoked method returns null
        // or is void.
        if (method == null) {
            return null;
        }
        return method.invoke(null, parameters);
    }

    public static Object invokeStaticMethodByName(String className, String methodName, Class<?>[] parameterTypes, Object... parameters) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        // The one-argument Class.forName uses the caller's class loader and initializes the class.
        Class<?> clazz = Class.forName(className);
        Method method = findMethod(clazz, methodName, parameterTypes);
        if (method == null) {
            return null;
        }
        return method.invoke(null, parameters);
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object... parameters) throws IllegalAccessException, InvocationTargetException {
        Method method = findMethod(object.getClass(), methodName, parameterTypes);
        if (method == null) {
            return null;
        }
        return method.invoke(object, parameters);
    }

    public static Object invokeMethodWithLoader(ClassLoader loader, String className, String methodName, Object object, Class<?>[] parameterTypes, Object... parameters) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // A null target returns before the class is loaded at all.
        if (object == null) {
            return null;
        }
        // The class is loaded through the given loader without running its initializer. getMethod
        // finds only public methods, inherited ones included, and throws if none matches.
        Class<?> external = Class.forName(className, false, loader);
        if (external != null) {
            Method externalMethod = external.getMethod(methodName, parameterTypes);
            if (externalMethod != null) {
                externalMethod.setAccessible(true);
                return externalMethod.invoke(object, parameters);
            }
        }
        return null;
    }

    public static void setAccessibleSafely(AccessibleObject o, boolean flag) {
        // setAccessible is called only when the flag actually differs.
        if (o.isAccessible() != flag) {
            o.setAccessible(flag);
        }
    }

    public static final void dumpFields(Object object, FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            Class<?> curClass = object.getClass();
            while (true) {
                // Output is one "c=<class name>" line per class, followed by a "name=value" line
                // for each declared field.
                writer.println("c=" + curClass.getName());
                for (Field field : curClass.getDeclaredFields()) {
                    boolean oldAccess = field.isAccessible();
                    if (!oldAccess) {
                        field.setAccessible(true);
                    }
                    Object fieldValue = field.get(object);
                    writer.print(field.getName());
                    writer.print("=");
                    if (fieldValue != null) {
                        writer.println(fieldValue.toString());
                    } else {
                        writer.println("null");
                    }
                    // Puts the field back to its original inaccessible state after reading it.
                    if (!oldAccess) {
                        field.setAccessible(oldAccess);
                    }
                }
                curClass = curClass.getSuperclass();
                // Stops before Object or Context, so the fields of those two classes are not
                // printed. A Throwable anywhere, such as from toString, ends the dump silently
                // partway through.
                if (curClass == null || curClass.equals(Object.class) || curClass.equals(Context.class)) {
                    return;
                }
            }
        } catch (Throwable e) {
        }
    }

}
