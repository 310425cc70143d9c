// Stand-in for the maker's SingletonTaskUtilsByHeartbeat (com.ixtavan.commons.lang.utils.concurrent):
// like SingletonTaskUtils, runs a task only when no task of the same name is running, the running
// one showing it is alive by a heartbeat; a task whose heartbeat has stopped for HEARTBEAT_TIMEOUT_MS
// no longer holds its name, so another may run.
package com.ixtavan.commons.lang.utils.concurrent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class SingletonTaskUtilsByHeartbeat {

    private static final Logger LOG = LoggerFactory.getLogger(SingletonTaskUtilsByHeartbeat.class);

    public static final long HEARTBEAT_INTERVAL_MS = 10000L;
    public static final long HEARTBEAT_TIMEOUT_MS = 3 * HEARTBEAT_INTERVAL_MS;

    /** Last heartbeat of each running task, by name, in ms. */
    private static final Map<String, Long> HEARTBEATS = new ConcurrentHashMap<>();

    private static final ScheduledExecutorService BEATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "singleton-task-heartbeat");
        t.setDaemon(true);
        return t;
    });

    /** Runs the task unless a live one of the same name is running; returns whether it ran. */
    public static boolean excuteSingletonTask(SingletonTaskUtils.CallBack callBack) {
        final String name = callBack.taskName();
        final long now = System.currentTimeMillis();
        final Long[] mine = new Long[1];
        HEARTBEATS.compute(name, (k, last) -> {
            if (last != null && now - last < HEARTBEAT_TIMEOUT_MS) {
                return last;
            }
            mine[0] = now;
            return now;
        });
        if (mine[0] == null) {
            LOG.info("task {} is already running, skipped", name);
            return false;
        }
        ScheduledFuture<?> beat = BEATER.scheduleAtFixedRate(
                () -> HEARTBEATS.replace(name, System.currentTimeMillis()),
                HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        try {
            callBack.call();
            return true;
        } finally {
            beat.cancel(false);
            HEARTBEATS.remove(name);
        }
    }
}
