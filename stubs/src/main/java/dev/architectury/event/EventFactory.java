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

    // The empty varargs array tells the listener interface; events with results answer pass.
    @SuppressWarnings("unchecked")
    private static <T> Event<T> create(T[] typeGetter, boolean results) {
        Class<T> type = (Class<T>) typeGetter.getClass().getComponentType();
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (T listener : listeners) {
                call(method, listener, args);
            }
            // Listener results are dropped and the invoker always answers pass; Architectury's
            // result events return the first listener result that interrupts evaluation, and pass
            // only when none does.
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
        };
    }

    private static void call(Method method, Object listener, Object[] args) throws Throwable {
        try {
            method.invoke(listener, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
