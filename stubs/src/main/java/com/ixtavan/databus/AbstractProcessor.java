// Stand-in for the maker's databus AbstractProcessor (com.ixtavan.databus): a handler of the changed
// rows of one table (topic(), as "db.table"). The databus host (DatabusHost) hands each batch of rows
// of that topic to process, through handle.
package com.ixtavan.databus;

import java.util.List;

public abstract class AbstractProcessor {

    /** The watched table, as "db.table". */
    public abstract String topic();

    /** Handles one batch of changed rows; returns whether it is done with. */
    protected abstract boolean process(List<ChangedRow> changedRows);

    /** Entry for the databus host: hands the batch to process. */
    public final boolean handle(List<ChangedRow> changedRows) {
        return process(changedRows);
    }
}
