/*
 * Reloads the role-to-product-line cache whenever a batch from the sz_role_productline topic
 * contains an insert, update or delete. The batch decides only whether to reload; row contents are
 * never read. A failed reload is logged, and the batch is still reported as processed.
 */
package com.ixtavan.shizi.processor;

import com.ixtavan.databus.AbstractProcessor;
import com.ixtavan.databus.ChangedRow;
import com.ixtavan.shizi.dao.RoleProductLineDao;

import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleProductLineProcessor extends AbstractProcessor {
    private static final Logger logger = LoggerFactory.getLogger(RoleProductLineProcessor.class);
    @Autowired
    private RoleProductLineDao roleProductLineDao;

    @Override
    protected boolean process(List<ChangedRow> changedRows) {
        boolean needUpdateCache = false;
        // Stops at the first qualifying row, because one full reload covers the whole batch
        // however many rows changed.
        for (ChangedRow row : changedRows) {
            switch (row.getChangedType()) {
                case INSERT:
                case UPDATE:
                case DELETE:
                    needUpdateCache = true;
                    break;
                default:
                    break;
            }
            if (needUpdateCache) {
                break;
            }
        }
        if (needUpdateCache) {
            try {
                // Rebuilds the whole cache through the DAO instead of applying single rows.
                roleProductLineDao.loadPlCache();
                logger.info("update role productline cache successfully.");
            } catch (Exception e) {
                // The exception is not rethrown, so process returns true even when the cache was
                // not refreshed.
                logger.error("Error while update productline cache, {}", ExceptionUtils.getFullStackTrace(e));
            }
        }
        return true;
    }

    @Override
    public String topic() {
        return "yunying.sz_role_productline";
    }
}
