// Stand-in for the simple-eventbus library's EventBus: tag + parameter type matching, main-thread delivery.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Sub> subs = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Adds every @Subscriber method (private ones too) of the object's class and its app superclasses. */
    public synchronized void register(Object target) {
        unregister(target);
        for (Class<?> c = target.getClass(); c != null && !c.getName().matches("(java|javax|android|androidx)\\..*");
                c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                if (s == null || m.getParameterTypes().length != 1) {
                    continue;
                }
                m.setAccessible(true);
                Class<?> type = MethodType.methodType(m.getParameterTypes()[0]).wrap().returnType();
                subs.add(new Sub(target, m, s.tag(), type));
            }
        }
    }

    public synchronized void unregister(Object target) {
        for (int i = subs.size() - 1; i >= 0; i--) {
            if (subs.get(i).target == target) {
                subs.remove(i);
            }
        }
    }

    /** Calls, on the main thread, every subscriber with this tag whose parameter type takes the event. */
    public void post(Object event, String tag) {
        List<Sub> matched = new ArrayList<>();
        synchronized (this) {
            for (Sub s : subs) {
                if (s.tag.equals(tag) && s.type.isInstance(event)) {
                    matched.add(s);
                }
            }
        }
        for (Sub s : matched) {
            Runnable delivery = () -> {
                // skip a subscriber that unregistered meanwhile
                synchronized (this) {
                    if (!subs.contains(s)) {
                        return;
                    }
                }
                s.deliver(event);
            };
            // Every match is delivered on the main thread, unlike simple-eventbus, whose
            // subscribers can choose posting-thread or async delivery.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delivery.run();
            } else {
                new Handler(Looper.getMainLooper()).post(delivery);
            }
        }
    }

    private static final class Sub {
        final Object target;
        final Method method;
        final String tag;
        final Class<?> type;

        Sub(Object target, Method method, String tag, Class<?> type) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.type = type;
        }

        void deliver(Object event) {
            try {
                method.invoke(target, event);
            } catch (Exception e) {
                throw new RuntimeException("EventBus: " + method, e);
            }
        }
    }
}
