package com.ixtavan.shizi.dto.appPush;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.request.MobileAbstractRequest;

/**
 * Asks for the POS trading records of a manager (userNumber) and those under it, in a time range,
 * a page at a time.
 */
public class PosRecordRequest extends MobileAbstractRequest {

    /**
     * The page given by the request's page number and size.
     */
    public PageDto getPageDto() {
        PageDto pageDto = new PageDto();
        pageDto.setPageNum(getPageNum());
        pageDto.setPageSize(getPageSize());
        return pageDto;
    }
}
