package com.ixtavan.shizi.dto.mobile.response;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Revenue curve of the manager himself and of his team, one item per point in time.
 */
@Data
public class RevenueTrendDto {
    private List<Item> selfRevenue;
    private List<Item> teamRevenue;

    @Data
    public static class Item {
        private Date date;
        private String revenue;
    }
}
