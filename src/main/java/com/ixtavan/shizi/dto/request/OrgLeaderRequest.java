package com.ixtavan.shizi.dto.request;

import lombok.Data;

/**
 * A change of an organisation's leader: the customer (clue or org id) and the leader's name and
 * phone.
 */
@Data
public class OrgLeaderRequest {
    private Long customerId;
    private String leaderName;
    private String leaderPhone;
}
