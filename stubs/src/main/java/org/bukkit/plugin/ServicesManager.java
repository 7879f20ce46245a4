// Stand-in for the Bukkit API's ServicesManager: one provider a service.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager
{
    final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider)
    {
        // A second provider replaces the first; no priorities.
        providers.put(service, provider);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service)
    {
        return providers.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(providers.get(service))) : null;
    }
}
