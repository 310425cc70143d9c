package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * One handling step of an eHR approval, as eHR sends it.
 */
@Data
public class ForwardApprovalDetail {
}
