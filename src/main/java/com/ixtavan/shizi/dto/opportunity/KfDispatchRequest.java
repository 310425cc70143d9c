package com.ixtavan.shizi.dto.opportunity;

import com.ixtavan.shizi.dto.PageDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * The filters of the customer-service dispatch lists of teachers and organizations.
 */
@Data
public class KfDispatchRequest implements Serializable {

    private static final long serialVersionUID = -4171683190376549871L;

    private String key;
    private Integer teacherFilter;
    private List<Integer> vipTypes;
    private Date start;
    private Date end;
    private PageDto pageDto;
}
