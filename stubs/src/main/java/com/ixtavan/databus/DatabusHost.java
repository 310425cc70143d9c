// Part of the databus stand-in (the host's side of the maker's databus): knows the AbstractProcessor
// beans of the program by topic, and hands a batch of changed rows of a table to the processors of
// that topic. A run or a test publishes rows through it (see the stubs bean line).
package com.ixtavan.databus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabusHost {

    private static final Logger LOG = LoggerFactory.getLogger(DatabusHost.class);

    private List<AbstractProcessor> processors = Collections.emptyList();

    @Autowired(required = false)
    public void setProcessors(List<AbstractProcessor> processors) {
        this.processors = new ArrayList<>(processors);
    }

    /** Hands the rows of the table (topic) to each processor of it; returns whether all are done. */
    public boolean publish(String topic, List<ChangedRow> rows) {
        boolean done = true;
        for (AbstractProcessor p : processors) {
            if (p.topic().equals(topic)) {
                LOG.info("databus {}: {} rows to {}", topic, rows.size(), p.getClass().getSimpleName());
                done &= p.handle(rows);
            }
        }
        return done;
    }
}
