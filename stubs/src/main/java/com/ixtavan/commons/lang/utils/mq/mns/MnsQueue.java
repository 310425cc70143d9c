// Part of the message queue stand-in (for the maker's MNS queue client): small named in-memory queues
// that a run or a test puts messages into (send), and that hand them in batches to a
// LooseConsumeCallback (consume, or listen for a consuming thread). A batch the callback does not
// take (consume returns false) stays at the head of the queue.
package com.ixtavan.commons.lang.utils.mq.mns;

import com.ixtavan.commons.lang.utils.mq.LooseConsumeCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class MnsQueue {

    private static final Logger LOG = LoggerFactory.getLogger(MnsQueue.class);
    private static final Map<String, MnsQueue> QUEUES = new ConcurrentHashMap<>();

    public static final int BATCH_SIZE = 16;

    private final String name;
    private final LinkedBlockingDeque<MnsMsg> messages = new LinkedBlockingDeque<>();

    private MnsQueue(String name) {
        this.name = name;
    }

    public static MnsQueue get(String name) {
        return QUEUES.computeIfAbsent(name, MnsQueue::new);
    }

    /** Puts a message with this body at the tail; returns it. */
    public MnsMsg send(String bodyText) {
        MnsMsg msg = new MnsMsg(UUID.randomUUID().toString(), bodyText);
        messages.addLast(msg);
        return msg;
    }

    public int size() {
        return messages.size();
    }

    /** Hands the callback one batch of what is waiting; returns how many messages it took. */
    public int consume(LooseConsumeCallback<?, MnsMsg> callback) {
        List<MnsMsg> batch = new ArrayList<>();
        messages.drainTo(batch, BATCH_SIZE);
        return consume(callback, batch);
    }

    private synchronized int consume(LooseConsumeCallback<?, MnsMsg> callback, List<MnsMsg> batch) {
        if (batch.isEmpty()) {
            return 0;
        }
        boolean done;
        try {
            done = callback.consume(batch);
        } catch (RuntimeException e) {
            LOG.error("queue {}: consume failed", name, e);
            done = false;
        }
        if (!done) {
            for (int i = batch.size() - 1; i >= 0; i--) {
                messages.addFirst(batch.get(i));
            }
            return 0;
        }
        return batch.size();
    }

    /** Starts a daemon thread that hands the callback each batch as messages come. */
    public Thread listen(final LooseConsumeCallback<?, MnsMsg> callback) {
        Thread t = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    MnsMsg first = messages.pollFirst(1, TimeUnit.SECONDS);
                    if (first == null) {
                        continue;
                    }
                    List<MnsMsg> batch = new ArrayList<>();
                    batch.add(first);
                    messages.drainTo(batch, BATCH_SIZE - 1);
                    if (consume(callback, batch) == 0) {
                        TimeUnit.SECONDS.sleep(1);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "mns-queue-" + name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
