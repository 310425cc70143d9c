/*
 * Builds the province, city and region of an area id. AreaUtils derives each level's code from the
 * id, and getDetail looks up each code on its own, so any level with no matching row stays null in
 * the result.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.AreaDao;
import com.ixtavan.shizi.dto.RegularAddressDetailDto;
import com.ixtavan.shizi.dto.RegularAddressDto;
import com.ixtavan.shizi.po.Area;
import com.ixtavan.shizi.service.AreaService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.AreaUtils.AreaLevel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The province, city and area of an area id, read from cdb.area.
 */
@Service
public class AreaServiceImpl implements AreaService {

    @Autowired
    private AreaDao areaDao;

    @Override
    public RegularAddressDto getFullAreaById(long id) {
        RegularAddressDto result = new RegularAddressDto();
        // Each level is read separately, so one call does three DAO lookups.
        result.setProvince(getDetail(AreaUtils.getLevelAreaByCode(id, AreaLevel.PROVINCE)));
        result.setCity(getDetail(AreaUtils.getLevelAreaByCode(id, AreaLevel.CITY)));
        result.setArea(getDetail(AreaUtils.getLevelAreaByCode(id, AreaLevel.REGION)));
        return result;
    }

    /**
     * Null when no area has this id.
     */
    private RegularAddressDetailDto getDetail(Long areaId) {
        // The id, name and level of the found row are copied into the result, and nothing else
        // from the row is kept.
        Area area = areaDao.getById(areaId);
        if (area == null) {
            return null;
        }
        RegularAddressDetailDto detail = new RegularAddressDetailDto();
        detail.setId(area.getId());
        detail.setName(area.getName());
        detail.setLevel(area.getLevel());
        return detail;
    }
}
