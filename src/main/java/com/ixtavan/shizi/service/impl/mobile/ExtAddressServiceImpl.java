/*
 * Manages the stored addresses of an object through ExtAddressDao. Saving first stamps a
 * 12-character geohash when latitude and longitude both read as numbers. When the address is
 * marked as head address, the head flag is cleared on the object's other addresses before the
 * upsert. Listing copies each stored address into a DTO and adds the full area text from
 * AreaService.
 */
package com.ixtavan.shizi.service.impl.mobile;

import ch.hsr.geohash.GeoHash;

import com.ixtavan.shizi.dao.mobile.ExtAddressDao;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgAddressDto;
import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.service.AreaService;
import com.ixtavan.shizi.service.mobile.ExtAddressService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtAddressServiceImpl implements ExtAddressService {

    @Autowired
    private ExtAddressDao shiziAddressDao;

    @Autowired
    AreaService areaService;
    
    @Override
    public MobileResponse removeAddress(Long addressId) {
        // Deletion sends an entity that carries only the id, so the DAO must match on id alone.
        ExtAddress address = new ExtAddress();
        address.setId(addressId);
        shiziAddressDao.del(address);
        return new MobileResponse();
    }

    @Override
    public MobileResponse saveAddress(ExtAddress address) {
    	
    	// If either coordinate is not numeric, the geoHash already on the address is kept as it
    	// is.
    	if(NumberUtils.isNumber(address.getLat()) && NumberUtils.isNumber(address.getLng())){
        	// Twelve base32 characters encode 60 bits, giving a cell only centimetres across.
        	String geoHash = GeoHash.withCharacterPrecision(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLng()), 12).toBase32();
        	address.setGeoHash(geoHash);
        }
    	
    	if(address.getIsHeadAddr() == 1){  //如果设置为总部地址，则重置其它地址为其它
			// This must run before the save so the address being saved ends up as the object's
			// only head address.
			shiziAddressDao.updateAllAddressIsNotHeader(address.getObjectId());
		}
    	
        shiziAddressDao.saveOrUpdate(address);
        
        return new MobileResponse();
    }

    @Override
    public List<OrgAddressDto> getAddressList(Long userId, int type) {
        List<OrgAddressDto> orgAddressDtos= new ArrayList<OrgAddressDto>();
        List<ExtAddress> orgAddress = shiziAddressDao.selectExtAddressList(userId , type);
        // A null or empty result still yields an empty list, never null.
        if(orgAddress!=null&&orgAddress.size()>0){
        	for(ExtAddress address:orgAddress){
        		OrgAddressDto addressDto = new OrgAddressDto();
        		// objectId is left out of the copy, so it stays at the DTO's default.
        		BeanUtils.copyProperties(address, addressDto, new String[]{"objectId"});
        		Long areaId = address.getAreaId();
        		// Addresses without an area id keep regularAddress unset rather than failing the
        		// lookup.
        		if(areaId!=null){
        			addressDto.setRegularAddress(areaService.getFullAreaById(areaId));
        		}
        		orgAddressDtos.add(addressDto);
        	}
        }
        return orgAddressDtos;
    }
    
}
