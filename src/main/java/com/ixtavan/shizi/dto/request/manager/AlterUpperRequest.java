/*
 * Carries an mid with its current and new superior mids, and Lombok generates the getters and
 * setters.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.request.Request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlterUpperRequest extends Request {

    private static final long serialVersionUID = 1L;

    private Integer mid;

    private Integer currentSuperMid;

    private Integer newSuperMid;

}
