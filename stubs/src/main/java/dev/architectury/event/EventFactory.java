// Stand-in for Architectury's EventFactory: events whose invoker is a proxy over the listener interface.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() {}

    @SafeVarargs
    public static <T> Event<T> createLoop(T... typeGetter) {
        return create(typeGetter, false);
    }

    @SafeVarargs
    public static <T> Event<T> createEventResult(T... typeGetter) {
        return create(typeGetter, true);
    }

    // The empty varargs array tells the listener interface; with results, the first interrupting result wins.
    @SuppressWarnings("unchecked")
    private static <T> Event<T> create(T[] typeGetter, boolean results) {
        Class<T> type = (Class<T>) typeGetter.getClass().getComponentType();
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (T listener : listeners) {
                Object result = call(method, listener, args);
                if (results && ((EventResult) result).interruptsFurtherEvaluation()) {
                    return result;
                }
            }
            return results ? EventResult.pass() : null;
        });
        return new Event<>() {
            @Override
            public T invoker() {
                return invoker;
            }

            @Override
            public void register(T listener) {
                listeners.add(listener);
            }

            @Override
            public void unregister(T listener) {
                listeners.remove(listener);
            }

            @Override
            public boolean isRegistered(T listener) {
                return listeners.contains(listener);
            }
        };
    }

    private static Object call(Method method, Object listener, Object[] args) throws Throwable {
        try {
            return method.invoke(listener, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
