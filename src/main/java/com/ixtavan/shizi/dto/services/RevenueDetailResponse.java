/*
 * Lombok-generated data holder that groups revenue items into two lists, deposit and confirm; item
 * setters chain by returning the item itself.
 */
package com.ixtavan.shizi.dto.services;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
public final class RevenueDetailResponse {

    private List<RevenueDetailItem> deposit;
    private List<RevenueDetailItem> confirm;

    @Data
    @Accessors(chain = true)
    public static class RevenueDetailItem {
        private long purchaseId;
        private long revenue;
        private int orderStatus;
    }
}
