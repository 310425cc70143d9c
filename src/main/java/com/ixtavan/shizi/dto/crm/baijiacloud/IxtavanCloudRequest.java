package com.ixtavan.shizi.dto.crm.baijiacloud;

import java.io.Serializable;

import lombok.Data;

/**
 * Base of the requests sent to the cloud partner service.
 */
@Data
public class IxtavanCloudRequest implements Serializable {

    private static final long serialVersionUID = -8206154418006412385L;
}
