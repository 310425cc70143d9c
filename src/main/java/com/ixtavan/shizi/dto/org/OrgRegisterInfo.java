package com.ixtavan.shizi.dto.org;

import lombok.Data;

/**
 * How the organisation of a clue registered: its number, mail, mobile and type.
 */
@Data
public class OrgRegisterInfo {
    private Long registerId;
    private String registerMail;
    private String registerPhone;
    private String registerType;
}
