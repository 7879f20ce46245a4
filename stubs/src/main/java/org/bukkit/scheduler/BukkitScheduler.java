// Stand-in for the Bukkit API's scheduler: asynchronous tasks run later on another thread, a tick being 50 ms.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
    /**
     * One thread, so tasks run one at a time, unlike Bukkit's async pool, where they can overlap.
     */
    final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1, task ->
    {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });
    final List<Future<?>> tasks = new CopyOnWriteArrayList<>();

    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay)
    {
        // Returns nothing, where Bukkit returns a BukkitTask.
        tasks.add(pool.schedule(() ->
        {
            try
            {
                task.run();
            }
            catch (RuntimeException e)
            {
                new Exception("Plugin " + plugin.getName() + " generated an exception while executing task", e).printStackTrace();
            }
        }, delay * 50, TimeUnit.MILLISECONDS));
    }

    /** Waits until every task handed in so far has run. */
    public void awaitTasks()
    {
        for (Future<?> task : tasks)
            try
            {
                task.get();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        tasks.clear();
    }
}
