// Stand-in for the maker's databus ChangedRow (com.ixtavan.databus): one changed row of a watched
// table: the kind of change (insert, update, delete, as canal names them) and the row's new values by
// column name.
package com.ixtavan.databus;

import com.alibaba.otter.canal.protocol.CanalEntry;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class ChangedRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private CanalEntry.EventType changedType;
    private Map<String, String> newValue;
}
