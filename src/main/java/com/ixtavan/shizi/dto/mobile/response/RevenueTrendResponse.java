/*
 * Two series of date-and-revenue points, one for self and one for team.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

import java.util.List;

@Data
public class RevenueTrendResponse {
    private List<Item> selfRevenue;
    private List<Item> teamRevenue;

    @Data
    public static class Item {
        private Long date;
        private Double revenue;

        /**
         * Being the only constructor, it suppresses Lombok's generated one, so every Item needs
         * both values.
         */
        public Item(Long date, Double revenue) {
            this.date = date;
            this.revenue = revenue;
        }
    }
}
