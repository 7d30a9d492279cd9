/*
 * Caches the first value of a wrapped provider using double-checked locking. get reads the
 * volatile instance without a lock. Only while the field still holds the sentinel does it lock and
 * recheck, then call the delegate, pass the result through resolve, store it and drop the
 * delegate.
 */
package di;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
    /**
     * Sentinel distinct from any delegate result, so a null result is cached like any other.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider delegate;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider provider) {
        this.delegate = provider;
    }

    public static Provider provider(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // The argument already caches, so a second caching layer is never stacked on it.
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    public static Object resolve(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED) {
            // A recursive get made from inside the delegate may have stored a value first; the
            // outer result is accepted only if it is that same object.
            if (currentInstance == newInstance) {
                return newInstance;
            }
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public Object get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    obj = this.delegate.get();
                    this.instance = resolve(this.instance, obj);
                    // Released once the value is stored, since later calls never reach the
                    // delegate again.
                    this.delegate = null;
                }
            }
        }
        return obj;
    }
}
