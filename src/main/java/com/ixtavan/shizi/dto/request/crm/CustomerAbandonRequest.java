/*
 * Carries a batch of customer ids to abandon, with a reason code and a free-text note; Lombok
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.ixtavan.shizi.dto.request.crm;

import lombok.Data;

import java.util.List;

@Data
public class CustomerAbandonRequest {
    /**
     * 需要放弃的用户ids
     */
    private List<Long> customerIds;

    /**
     * 放弃原因
     */
    private Integer quitReason;

    /**
     * 放弃补充说明
     */
    private String quitContent;
}
