package locator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Hands out the provider that ServiceLoader finds for a service type. Each provider is made once
 * and kept, so every caller gets the same instance.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * The kept provider of this type, the first one ServiceLoader finds, or null when none is
     * registered.
     */
    public synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            // Loads through the type's own class loader. When no provider is found, nothing is
            // cached, so the next call searches again.
            Iterator<T> providers = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (!providers.hasNext()) {
                return null;
            }
            service = providers.next();
            services.put(type, service);
        }
        return type.cast(service);
    }
}
