/*
 * Wraps a single nullable id, with Lombok-generated accessors.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class AddResponse {
    private Long id;
}
