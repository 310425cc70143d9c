/*
 * Request carrying a partner ID and CRM user ID beyond inherited fields.
 */
package com.ixtavan.shizi.dto.crm.baijiacloud;

import lombok.Data;

@Data
public class EnterUrlRequest extends IxtavanCloudRequest {
    private String partner_id;
    private long crm_user_id;
}
