package com.ixtavan.shizi.dto.crm.baijiacloud;

import lombok.Data;

/**
 * Generated equals and hashCode ignore fields inherited from IxtavanCloudRequest.
 */
@Data
public class PartnerRequest extends IxtavanCloudRequest {
    private long crm_user_id;
}
