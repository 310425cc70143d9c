package com.ixtavan.shizi.dto.mobile;

import java.util.List;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;

/**
 * Ids of the customers matched by a search key: clue ids, teacher user ids and org ids.
 */
@Data
public class CustomerIdComposite {
    private List<Long> clueIds;
    private List<Long> userIds;
    private List<Long> orgIds;

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(clueIds) && CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(orgIds);
    }
}
