/*
 * Returns a RegularAddressDto for an area id. The id is a primitive long, so callers cannot pass
 * null.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.RegularAddressDto;

public interface AreaService {

    /**
     * 根据地区id获取完整的地区信息
     * 
     * @param id
     * @return
     */
    public RegularAddressDto getFullAreaById(long id);

}
