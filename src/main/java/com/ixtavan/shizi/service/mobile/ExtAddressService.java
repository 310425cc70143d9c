/*
 * Declares saving and removing an ExtAddress and listing an org's addresses of a given int type as
 * OrgAddressDto; save and remove report back through MobileResponse.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgAddressDto;
import com.ixtavan.shizi.po.mobile.ExtAddress;

import java.util.List;

public interface ExtAddressService {

	public MobileResponse saveAddress(ExtAddress address);

	public List<OrgAddressDto> getAddressList(Long orgId, int type);

	public MobileResponse removeAddress(Long id);
}
