package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgAddressDto;
import com.ixtavan.shizi.dto.org.OrgTeachingAreaDto;
import com.ixtavan.shizi.dto.request.OrgLeaderRequest;
import com.ixtavan.shizi.po.mobile.AbstractOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.RegisterRecord;

import java.util.List;

/**
 * Most operations take a boxed Integer type, so null compiles. updateMobileOrg alone takes type as
 * a String.
 */
public interface MobileOrgService {

    public MobileResponse addMobileOrg(String userId, DmOrgInfo orgInfo, Integer type);

    public MobileResponse updateMobileOrg(Long orgInfoId, DmOrgInfo orgInfo, String type);

    public MobileResponse addMobileOrgContact(Long orgInfoId, String name, String mobile, String email, Integer type);

    public MobileResponse updateMobileOrgContact(Long orgContactId, Long orgInfoId, String name, String mobile, String email, Integer type);

    public MobileResponse delMobileOrgContact(Long orgContactId, Long orgInfoId, Integer type);

    public MobileResponse listMobileOrgContact(Long orgInfoId, Integer type);

    public MobileResponse getMobileOrgRegionList(Long orgInfoId, Integer type);

    /**
     * The address parts are separate String parameters of the same type, so passing them out of
     * order still compiles.
     */
    public MobileResponse addMobileOrgRegion(Long orgInfoId, String province, String city, String district, String streetAddr, 
    		String streetNum, String streetSubNum, Integer type);

    public MobileResponse updateMobileOrgRegion(Long orgRegionId, Long orgInfoId, String province, String city, String district,
            String streetAddr, String streetNum, String streetSubNum, Integer type);

    public MobileResponse delMobileOrgRegionList(Long orgRegionId, Long orgInfoId, Integer type);

    public List<OrgAddressDto> getMobileOrgAddressList(Long orgInfoId, Integer type);

    public MobileResponse addMobileOrgAddress(Long orgInfoId, DmOrgAddress orgAddress, Integer type);

    public MobileResponse updateMobileOrgAddress(Long orgInfoId, DmOrgAddress orgAddress, Integer type);

    public MobileResponse delMobileOrgAddressList(Long orgAddrId, Long orgInfoId, Integer type);

    public MobileResponse orgMobileCertificationlist(Long orgInfoId, Integer type);

    /**
     * certType is a primitive int and expiryStart a String. orgCertId is a boxed Long and can be
     * passed as null.
     */
    public MobileResponse saveMobileOrgCert(Long orgInfoId, int certType, String certNum, Long orgCertId, String expiryStart, Integer type);

    public MobileResponse getMobileOrgClue(Long userId, Integer type);

    /**
     * userId is a primitive long here, unlike the Long in getMobileOrgClue, so passing a null Long
     * throws NullPointerException on unboxing.
     */
    public MobileResponse registerOrgClue(long userId, String name, String address, String tel, String bdUrl, Integer type, boolean isAutoAssginRegisterCustomer);

    public List<OrgTeachingAreaDto> getOrgTeachingAreaDtos(Long orgId);

    public List<String> getTeachingAreasUndderSize(List<OrgTeachingAreaDto> teachingAreaDtos, int size);

    public void supplement(RegisterRecord record);

    public List<? extends AbstractOrgContact> getOrgContacts(Long orgInfoId);

    public DmOrgInfo getOrgInfo(Long orgInfoId);
    
    public void updateOrgLeader(OrgLeaderRequest checkOrgLeader);
}
