// Stand-in for Architectury's Event: listeners of one kind and an invoker that calls them.
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);
}
