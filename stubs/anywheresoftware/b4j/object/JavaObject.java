// Stand-in for the B4A library class anywheresoftware.b4j.object.JavaObject (not served by any registry):
// a reflection helper. Overloads are chosen by arity, then by argument compatibility (boxed values match
// their primitives, null matches any reference, String matches CharSequence), preferring the closest types;
// methods of objects whose class is not public are invoked through a public declaring class or interface.
package anywheresoftware.b4j.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import android.content.Context;
import android.os.Looper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {

    /** Wraps the Context of ba (the Activity, the Service, or the application context) and returns this. */
    public JavaObject InitializeContext(BA ba) {
        Context c = ba == null ? null : ba.context;
        setObject(c != null ? c : BA.applicationContext);
        return this;
    }

    /** Wraps a Class for static calls ('$' nested names accepted) and returns this. */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(loadClass(className));
        return this;
    }

    /** Creates an instance with the public constructor that best matches args. */
    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Class<?> cls = loadClass(className);
        Object[] a = args == null ? new Object[0] : args;
        ArrayList<Executable> cands = new ArrayList<Executable>();
        for (Constructor<?> c : cls.getConstructors())
            cands.add(c);
        Constructor<?> c = (Constructor<?>) best(cands, a);
        if (c == null)
            throw new NoSuchMethodException("No constructor of " + className + " matches " + describe(a));
        try {
            setObject(c.newInstance(a));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
        return this;
    }

    /** Invokes a public method (static when a Class is wrapped) and returns its result (null for void). */
    public Object RunMethod(String methodName, Object[] args) throws Exception {
        Object target = getObject();
        Object[] a = args == null ? new Object[0] : args;
        Method m;
        if (target instanceof Class) {
            m = findMethod((Class<?>) target, methodName, a, true);
            if (m == null)
                m = findMethod(Class.class, methodName, a, false);
        } else
            m = findMethod(target.getClass(), methodName, a, false);
        if (m == null)
            throw new NoSuchMethodException("Method " + methodName + describe(a) + " not found in "
                    + (target instanceof Class ? ((Class<?>) target).getName() : target.getClass().getName()));
        m = accessible(m);
        try {
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, a);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    /** RunMethod with the result wrapped in a new JavaObject. */
    public JavaObject RunMethodJO(String methodName, Object[] args) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(RunMethod(methodName, args));
        return jo;
    }

    /** Value of a public (possibly inherited) field; static when a Class is wrapped. */
    public Object GetField(String fieldName) throws Exception {
        Object target = getObject();
        Field f;
        if (target instanceof Class) {
            f = ((Class<?>) target).getField(fieldName);
            if (!Modifier.isPublic(f.getDeclaringClass().getModifiers()))
                f.setAccessible(true);
            return f.get(null);
        }
        f = target.getClass().getField(fieldName);
        if (!Modifier.isPublic(f.getDeclaringClass().getModifiers()))
            f.setAccessible(true);
        return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
    }

    /**
     * A dynamic proxy implementing interfaceName: every interface call raises
     * "<eventName>_event"(String methodName, Object[] args) on ba (on the main thread) and returns the sub's
     * result, or defaultReturn when the sub returns nothing usable. Calls from other threads are posted to the
     * main thread and return defaultReturn at once.
     */
    public Object CreateEvent(final BA ba, final String interfaceName, String eventName, final Object defaultReturn)
            throws ClassNotFoundException {
        final Class<?> iface = loadClass(interfaceName);
        final String event = eventName + "_event";
        InvocationHandler h = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    String n = method.getName();
                    if (n.equals("equals"))
                        return proxy == args[0];
                    if (n.equals("hashCode"))
                        return System.identityHashCode(proxy);
                    return "JavaObject event proxy (" + interfaceName + ", " + event + ")";
                }
                final String name = method.getName();
                final Object[] a = args == null ? new Object[0] : args;
                Looper main = BA.handler != null ? BA.handler.getLooper() : Looper.getMainLooper();
                if (Looper.myLooper() == main)
                    return toReturn(method, ba.raiseEvent2(null, true, event, false, name, a), defaultReturn);
                // This stub posts calls that arrive off the main thread and returns defaultReturn
                // at once. B4A's JavaObject.CreateEvent raises the sub on the calling thread, and
                // only CreateEventFromUI posts it to the message queue like this.
                BA.handler.post(new Runnable() {
                    public void run() {
                        try {
                            ba.raiseEvent2(null, true, event, false, name, a);
                        } catch (Throwable t) {
                            BA.reportUncaught(t);
                        }
                    }
                });
                return toReturn(method, null, defaultReturn);
            }
        };
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, h);
    }

    // ------------------------------------------------------------------ helpers

    private static Object toReturn(Method m, Object r, Object def) {
        Class<?> rt = m.getReturnType();
        if (rt == void.class)
            return null;
        Class<?> boxed = rt.isPrimitive() ? box(rt) : rt;
        if (r != null && boxed.isInstance(r))
            return r;
        if (def != null && boxed.isInstance(def))
            return def;
        if (!rt.isPrimitive())
            return null;
        if (rt == boolean.class) return Boolean.FALSE;
        if (rt == char.class) return Character.valueOf((char) 0);
        if (rt == int.class) return 0;
        if (rt == long.class) return 0L;
        if (rt == double.class) return 0d;
        if (rt == float.class) return 0f;
        if (rt == short.class) return (short) 0;
        return (byte) 0;
    }

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        ClassNotFoundException first = null;
        String n = name;
        while (true) {
            try {
                return Class.forName(n, true, JavaObject.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                if (first == null)
                    first = e;
            }
            ClassLoader ctx = Thread.currentThread().getContextClassLoader();
            if (ctx != null) {
                try {
                    return Class.forName(n, true, ctx);
                } catch (ClassNotFoundException ignored) {
                    // try a nested-class spelling below
                }
            }
            int dot = n.lastIndexOf('.');
            if (dot < 0)
                throw first;
            n = n.substring(0, dot) + "$" + n.substring(dot + 1);
        }
    }

    private static Exception unwrap(InvocationTargetException e) throws Error {
        Throwable c = e.getCause();
        if (c instanceof Exception)
            return (Exception) c;
        if (c instanceof Error)
            throw (Error) c;
        return e;
    }

    private static String describe(Object[] a) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < a.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(a[i] == null ? "null" : a[i].getClass().getName());
        }
        return sb.append(")").toString();
    }

    private static Method findMethod(Class<?> cls, String name, Object[] a, boolean staticOnly) {
        ArrayList<Executable> cands = new ArrayList<Executable>();
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != a.length)
                continue;
            if (staticOnly && !Modifier.isStatic(m.getModifiers()))
                continue;
            cands.add(m);
        }
        return (Method) best(cands, a);
    }

    /** The candidate with the lowest total cost; ties go to the most specific parameter list. */
    private static Executable best(ArrayList<Executable> cands, Object[] a) {
        Executable best = null;
        int bestCost = Integer.MAX_VALUE;
        for (Executable e : cands) {
            if (e.getParameterCount() != a.length)
                continue;
            Class<?>[] p = e.getParameterTypes();
            int total = 0;
            for (int i = 0; i < p.length && total >= 0; i++) {
                int c = cost(p[i], a[i]);
                total = c < 0 ? -1 : total + c;
            }
            if (total < 0)
                continue;
            if (best == null || total < bestCost
                    || (total == bestCost && moreSpecific(p, best.getParameterTypes()))) {
                best = e;
                bestCost = total;
            }
        }
        return best;
    }

    private static boolean moreSpecific(Class<?>[] p, Class<?>[] q) {
        boolean strictly = false;
        for (int i = 0; i < p.length; i++) {
            if (p[i] == q[i])
                continue;
            if (!q[i].isAssignableFrom(p[i]))
                return false;
            strictly = true;
        }
        return strictly;
    }

    private static Class<?> box(Class<?> primitive) {
        return java.lang.invoke.MethodType.methodType(primitive).wrap().returnType();
    }

    /** Primitive widening order: a boxed value of rank r fits a primitive of a higher rank. */
    private static int rank(Class<?> c) {
        if (c == Byte.class || c == byte.class) return 1;
        if (c == Short.class || c == short.class) return 2;
        if (c == Character.class || c == char.class) return 2;
        if (c == Integer.class || c == int.class) return 3;
        if (c == Long.class || c == long.class) return 4;
        if (c == Float.class || c == float.class) return 5;
        if (c == Double.class || c == double.class) return 6;
        return -1;
    }

    /** Cost of passing a to a parameter of type p: 0 exact, higher for looser matches, -1 incompatible. */
    private static int cost(Class<?> p, Object a) {
        if (a == null)
            return p.isPrimitive() ? -1 : 1;
        Class<?> ac = a.getClass();
        if (p.isPrimitive()) {
            if (box(p) == ac)
                return 0;
            if (p == boolean.class || p == char.class || ac == Boolean.class)
                return -1;
            if (ac == Character.class && p == short.class)
                return -1;
            int ra = rank(ac), rp = rank(p);
            return ra > 0 && ra < rp ? 10 + (rp - ra) : -1;
        }
        if (p == ac)
            return 0;
        if (!p.isAssignableFrom(ac))
            return -1;
        return 1 + distance(ac, p);
    }

    /** Number of supertype steps from c up to p (breadth first over superclasses and interfaces). */
    private static int distance(Class<?> c, Class<?> p) {
        if (p == Object.class)
            return 100;
        ArrayDeque<Class<?>> q = new ArrayDeque<Class<?>>();
        HashMap<Class<?>, Integer> d = new HashMap<Class<?>, Integer>();
        q.add(c);
        d.put(c, 0);
        while (!q.isEmpty()) {
            Class<?> x = q.poll();
            int dx = d.get(x);
            if (x == p)
                return dx;
            ArrayList<Class<?>> next = new ArrayList<Class<?>>();
            if (x.getSuperclass() != null)
                next.add(x.getSuperclass());
            for (Class<?> i : x.getInterfaces())
                next.add(i);
            for (Class<?> n : next)
                if (!d.containsKey(n)) {
                    d.put(n, dx + 1);
                    q.add(n);
                }
        }
        return 50;
    }

    /** The same method declared by a public class or interface when m's declaring class is not public. */
    private static Method accessible(Method m) {
        Class<?> decl = m.getDeclaringClass();
        if (isPublic(decl))
            return m;
        ArrayDeque<Class<?>> q = new ArrayDeque<Class<?>>();
        HashSet<Class<?>> seen = new HashSet<Class<?>>();
        q.add(decl);
        while (!q.isEmpty()) {
            Class<?> x = q.poll();
            if (!seen.add(x))
                continue;
            if (x != decl && isPublic(x)) {
                try {
                    return x.getMethod(m.getName(), m.getParameterTypes());
                } catch (NoSuchMethodException ignored) {
                    // keep looking higher up
                }
            }
            if (x.getSuperclass() != null)
                q.add(x.getSuperclass());
            for (Class<?> i : x.getInterfaces())
                q.add(i);
        }
        try {
            m.setAccessible(true);
        } catch (RuntimeException ignored) {
            // invoke will report the access problem
        }
        return m;
    }

    private static boolean isPublic(Class<?> c) {
        for (Class<?> x = c; x != null; x = x.getEnclosingClass())
            if (!Modifier.isPublic(x.getModifiers()))
                return false;
        return true;
    }
}
