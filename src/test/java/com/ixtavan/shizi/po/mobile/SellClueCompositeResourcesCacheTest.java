/*
 * Feeds three transfer records into the cache: one for clue 1, and two at times 1000 and 2000 for
 * clue 2. It then checks which record is kept per clue.
 */
package com.ixtavan.shizi.po.mobile;

import static org.junit.Assert.assertEquals;

import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.po.FollowRecord;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The last transfer record that the clue list keeps for each clue.
 */
public class SellClueCompositeResourcesCacheTest {

    private FollowRecord transfer(long clueId, long time, String detail) {
        FollowRecord record = new FollowRecord();
        // The clue id goes into userId, the field the cache groups records by.
        record.setUserId(clueId);
        record.setOpTime(new Date(time));
        record.setOpType(SellClueFollowRecordType.TRANS.getType());
        record.setDetail(detail);
        return record;
    }

    @Test
    public void theLastTransferOfEachClueIsKeptWithoutMarkup() {
        SellClueCompositeResourcesCache cache = new SellClueCompositeResourcesCache();
        cache.fillAllTrackRecordMap(Arrays.asList(transfer(1L, 1000L, "<b>转给</b>经理"),
                transfer(2L, 1000L, "<b>转给</b>主管"), transfer(2L, 2000L, null)));
        // The markup is stripped from the detail, so the bold tags leave only the plain text.
        assertEquals("转给经理", cache.findLastTransmitSellClueExtend(1L).getDetail());
        // For clue 2 the later record wins even though its detail is null.
        assertEquals(2000L, cache.findLastTransmitSellClueExtend(2L).getOpTime().getTime());
    }
}
