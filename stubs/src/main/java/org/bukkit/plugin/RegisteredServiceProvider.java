// Stand-in for the Bukkit API's RegisteredServiceProvider.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T>
{
    final T provider;

    public RegisteredServiceProvider(T provider)
    {
        this.provider = provider;
    }

    public T getProvider()
    {
        return provider;
    }
}
