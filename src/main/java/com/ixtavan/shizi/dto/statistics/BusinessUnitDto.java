package com.ixtavan.shizi.dto.statistics;

import lombok.Data;

/**
 * A business unit as the statistics pages list it: its value and its description.
 */
@Data
public class BusinessUnitDto {
    private int value;
    private String description;

    public static BusinessUnitDto create(int value, String description) {
        BusinessUnitDto dto = new BusinessUnitDto();
        dto.setValue(value);
        dto.setDescription(description);
        return dto;
    }
}
