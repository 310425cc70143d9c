package com.ixtavan.shizi.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * How complete a teacher's profile is (show) and why it was refused (reason).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProfileVerifyInfo {
    private String show;
    private String reason;
}
