package com.ixtavan.shizi.dto.commission;

import lombok.Data;

/**
 * The result of generating the total commission of a month.
 */
@Data
public class CommissionResponseDto {
}
