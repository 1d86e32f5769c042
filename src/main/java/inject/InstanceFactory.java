/*
 * A ValueProvider that builds its instance from other providers, so each get makes a new instance
 * unless the factory says otherwise.
 */
package inject;

import providers.ValueProvider;

public interface InstanceFactory<T> extends ValueProvider<T> {
    @Override
    T get();
}
