/*
 * Maps the shared address columns to table sz_address_info in catalog yunying and adds a type and
 * an owning object id. getInstance builds an unsaved entity from an incoming AddressRequest, field
 * by field.
 */
package com.ixtavan.shizi.po.mobile;

import com.ixtavan.shizi.dto.mobile.request.AddressRequest;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "sz_address_info", catalog = "yunying")
public class ExtAddress extends AbstractAddress{
    private int type;
    private Long objectId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    /**
     * This annotation applies to getObjectId below, despite the blank lines in between; getType
     * has none and keeps its default column name.
     */
    @Column(name = "object_id")


    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }
    
    public static ExtAddress getInstance(AddressRequest address){
    	ExtAddress addressInfo = new ExtAddress();
    	// A blank areaId leaves the entity's areaId null. A non-numeric areaId makes
    	// Long.parseLong throw NumberFormatException.
    	if(StringUtils.isNotBlank(address.getAreaId())){
    		addressInfo.setAreaId(Long.parseLong(address.getAreaId()));
    	}
    	addressInfo.setType(address.getCustomerType());
    	addressInfo.setLat(address.getLat());
    	addressInfo.setLng(address.getLng());
    	addressInfo.setLocationAddr(address.getLocationAddr());
    	addressInfo.setObjectId(address.getCustomerId());
    	// The request's addressId becomes the entity id. geoHash is not set here.
    	addressInfo.setId(address.getAddressId());
    	addressInfo.setIsHeadAddr(address.getIsHeadAddr());
    	return addressInfo;
    }
}
