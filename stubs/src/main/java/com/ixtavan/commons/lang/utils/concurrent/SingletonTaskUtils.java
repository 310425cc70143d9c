// Stand-in for the maker's SingletonTaskUtils (com.ixtavan.commons.lang.utils.concurrent): runs a
// callback's task only when no task of the same name (taskName()) is running; a second call made
// while it runs returns at once without running it.
package com.ixtavan.commons.lang.utils.concurrent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SingletonTaskUtils {

    private static final Logger LOG = LoggerFactory.getLogger(SingletonTaskUtils.class);

    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    /** A task run once at a time: its name, and its body. */
    public interface CallBack {
        String taskName();

        void call();
    }

    /** Runs the task unless one of the same name is running; returns whether it ran. */
    public static boolean excuteSingletonTask(CallBack callBack) {
        String name = callBack.taskName();
        if (!RUNNING.add(name)) {
            LOG.info("task {} is already running, skipped", name);
            return false;
        }
        try {
            callBack.call();
            return true;
        } finally {
            RUNNING.remove(name);
        }
    }
}
