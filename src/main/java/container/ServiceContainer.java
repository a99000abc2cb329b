package container;

/**
 * Holds the database manager a database worker belongs to.
 */
public final class ServiceContainer {
    public final Object provider;

    /**
     * provider is kept as an Object; readers cast it to ActivityProvider.
     */
    public ServiceContainer(Object provider) {
        this.provider = provider;
    }
}
