// Part of the message queue stand-in: a bean that, while the program runs, hands the messages of one
// named MnsQueue to one LooseConsumeCallback (see the stubs bean lines: init-method start,
// destroy-method stop).
package com.ixtavan.commons.lang.utils.mq.mns;

import com.ixtavan.commons.lang.utils.mq.LooseConsumeCallback;

public class MnsQueueListener {

    private final String queueName;
    private final LooseConsumeCallback<?, MnsMsg> callback;
    private Thread thread;

    public MnsQueueListener(String queueName, LooseConsumeCallback<?, MnsMsg> callback) {
        this.queueName = queueName;
        this.callback = callback;
    }

    public void start() {
        thread = MnsQueue.get(queueName).listen(callback);
    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
