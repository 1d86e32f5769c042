/*
 * Supplies a value of type T on request; what get returns (a kept value or a new one) is up to
 * the provider.
 */
package providers;

public interface ValueProvider<T> {
    T get();
}
