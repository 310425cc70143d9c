package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

/**
 * A request on a live class, read from the HTTP parameters.
 */
@Data
public class LiveClassRequest {
}
