package com.ixtavan.shizi.dto.org;

import com.ixtavan.shizi.dto.RegularAddressDto;

import lombok.Data;

/**
 * An address of an organisation as shown: the address fields (copied by name from the stored
 * address) and the full area it lies in.
 */
@Data
public class OrgAddressDto {
    private Long id;
    private String lng;
    private String lat;
    private String locationAddr;
    private Long areaId;
    private int isHeadAddr;
    private RegularAddressDto regularAddress;
}
