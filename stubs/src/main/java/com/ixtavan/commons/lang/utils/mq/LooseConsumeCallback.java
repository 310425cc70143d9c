// Stand-in for the maker's LooseConsumeCallback (com.ixtavan.commons.lang.utils.mq): consumes a batch
// of queue messages (T, made from the broker's messages M) through a subclass. consume drops the
// messages the subclass says it has already processed (hasProcessed), hands the rest to doWork, and
// when doWork fails hands them to store to be kept for later; the batch counts as consumed when doWork
// succeeded or store kept it. The queue stand-in MnsQueue drives it.
package com.ixtavan.commons.lang.utils.mq;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class LooseConsumeCallback<M, T> {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /** Does the work of the messages. */
    public abstract void doWork(List<T> msgs);

    /** Of the messages, those already processed before, which are not to be worked again. */
    protected abstract List<T> hasProcessed(List<T> msgs);

    /** Keeps messages whose work failed, for later; returns whether they were kept. */
    public abstract boolean store(List<T> msgs);

    /** Consumes one batch; returns whether it is done with (worked, or kept by store). */
    public boolean consume(List<T> msgs) {
        List<T> todo = new ArrayList<>(msgs);
        List<T> done = hasProcessed(todo);
        if (done != null) {
            todo.removeAll(done);
        }
        if (todo.isEmpty()) {
            return true;
        }
        try {
            doWork(todo);
            return true;
        } catch (RuntimeException e) {
            log.error("consume failed, storing {} messages", todo.size(), e);
            return store(todo);
        }
    }
}
