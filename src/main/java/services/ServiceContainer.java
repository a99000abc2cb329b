package services;

/**
 * What a connection needs from its plugin: the activity holder (its context).
 */
public final class ServiceContainer {
    public final Object context;

    /**
     * context is untyped, so callers cast it to the activity holder.
     */
    public ServiceContainer(Object context) {
        this.context = context;
    }
}
