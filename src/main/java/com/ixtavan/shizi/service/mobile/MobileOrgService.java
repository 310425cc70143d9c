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
 * Most operations take the acting uid as a boxed Integer, so null compiles. updateMobileOrg alone
 * ends in a String instead, the phone.
 */
public interface MobileOrgService {

    public MobileResponse addMobileOrg(String userId, DmOrgInfo orgInfo, Integer type);

    public MobileResponse updateMobileOrg(Long orgInfoId, DmOrgInfo orgInfo, String type);

    public MobileResponse addMobileOrgContact(Long clueId, String phone, String name, String position, Integer operationUid);

    public MobileResponse updateMobileOrgContact(Long clueId, Long contactId, String phone, String name, String position, Integer operationUid);

    public MobileResponse delMobileOrgContact(Long orgContactId, Long orgInfoId, Integer type);

    public MobileResponse listMobileOrgContact(Long orgInfoId, Integer type);

    public MobileResponse getMobileOrgRegionList(Long orgInfoId, Integer type);

    /**
     * The region parts are separate String parameters of the same type, so passing them out of
     * order still compiles.
     */
    public MobileResponse addMobileOrgRegion(Long clueId, String pid, String pname, String cid, String cname, 
    		String ids, String names, Integer operationUid);

    public MobileResponse updateMobileOrgRegion(Long clueId, Long orgRegionId, String pid, String pname, String cid, String cname,
            String ids, String names, Integer operationUid);

    public MobileResponse delMobileOrgRegionList(Long orgRegionId, Long orgInfoId, Integer type);

    public List<OrgAddressDto> getMobileOrgAddressList(Long orgInfoId, Integer type);

    public MobileResponse addMobileOrgAddress(Long orgInfoId, DmOrgAddress orgAddress, Integer type);

    public MobileResponse updateMobileOrgAddress(Long orgInfoId, DmOrgAddress orgAddress, Integer type);

    public MobileResponse delMobileOrgAddressList(Long orgAddrId, Long orgInfoId, Integer type);

    public MobileResponse orgMobileCertificationlist(Long orgInfoId, Integer type);

    /**
     * type is a primitive int. storageId is a boxed Long and can be passed as null.
     */
    public MobileResponse saveMobileOrgCert(Long clueId, int type, String idnumber, Long storageId, String name, Integer operationUid);

    public MobileResponse getMobileOrgClue(Long userId, Integer type);

    /**
     * clueId is a primitive long here, unlike the Long in getMobileOrgClue, so passing a null Long
     * throws NullPointerException on unboxing.
     */
    public MobileResponse registerOrgClue(long clueId, String mobile, String email, String province, String city, Integer operationUid, boolean isPc);

    public List<OrgTeachingAreaDto> getOrgTeachingAreaDtos(Long orgId);

    public List<String> getTeachingAreasUndderSize(List<OrgTeachingAreaDto> teachingAreaDtos, int size);

    public void supplement(RegisterRecord record);

    public List<? extends AbstractOrgContact> getOrgContacts(Long orgInfoId);

    public DmOrgInfo getOrgInfo(Long orgInfoId);
    
    public void updateOrgLeader(OrgLeaderRequest checkOrgLeader);
}
