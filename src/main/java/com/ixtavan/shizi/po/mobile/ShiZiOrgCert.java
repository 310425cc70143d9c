/*
 * Holds an organization's certificate columns: id card, business license and school license, each
 * with a type or text and a storage id. getCertsMap turns these into DmOrgCert entries keyed by
 * cert type 1 to 4, and getIdentificationNum counts those entries. Each getCertsMap call rebuilds
 * the map and stores it in certsMap, which getIdentificationNum reuses once it exists.
 */
package com.ixtavan.shizi.po.mobile;

import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.SellClueUtil;

import java.util.HashMap;
import java.util.Map;

public class ShiZiOrgCert {
    private Integer id;// ID
    private Long orgId; //客户机构id
    private Integer idCardType; //身份证类型  0无  1正面  2：反面 3：身份证照片
    private String idCard;
    private Long idCardStorageId;
    private String bizLicense;
    private Long bizLicenseStorageId;
    private Integer schLicenseType;//	办学许可证类型  0无  1正面  2：反面 3：完整照片
    private String schLicense;//办学许可证正面字段内容
    private Long schLicenseStorageId;//办学许可证storage id

    /**
     * Set only by getCertsMap and null until its first call.
     */
    private Map<Integer, DmOrgCert> certsMap;

    /**
     * 转换成资质认证个数
     */
    public Integer getIdentificationNum() {
        // Once built, the map is reused, so a count taken after changing the fields through
        // setters still reflects the old map unless getCertsMap runs again.
        if (certsMap == null)
            getCertsMap();
        return certsMap.size();
    }

    /**
     * 转换成delta可识别格式
     */
    public Map<Integer, DmOrgCert> getCertsMap() {
        // A new map is built on every call and replaces the field; callers get that same map back.
        certsMap = new HashMap<Integer, DmOrgCert>();
        // idCardType and schLicenseType are unboxed for the comparison, so both must be set before
        // this call. Any non-zero idCardType, whether front, back or full photo, gives the one
        // type-1 entry, and id must then be non-null for longValue().
        if (idCardType != 0) {
            DmOrgCert tempOrgCert = new DmOrgCert();
            tempOrgCert.setId(id.longValue());
            tempOrgCert.setOrgId(orgId);
            tempOrgCert.setStorageId(idCardStorageId);
            tempOrgCert.setType(1);
            tempOrgCert.setName(SellClueUtil.getOrgCertNameByType(1));
            certsMap.put(1, tempOrgCert);
        }

        // The business-license entry exists only when its text passes notNullAndEmpty, and that
        // text becomes the entry's name. No id is set on this entry.
        if (GenericsUtils.notNullAndEmpty(bizLicense)) {
            DmOrgCert tempOrgCert = new DmOrgCert();
            tempOrgCert.setOrgId(orgId);
            tempOrgCert.setStorageId(bizLicenseStorageId);
            tempOrgCert.setType(2);
            tempOrgCert.setName(bizLicense);

            certsMap.put(2, tempOrgCert);
        }
        if (schLicenseType != 0) {
            DmOrgCert schCert = new DmOrgCert();
            schCert.setOrgId(orgId);
            schCert.setName(SellClueUtil.getOrgCertNameByType(4));
            schCert.setStorageId(getSchLicenseStorageId());
            // Type 3 (full photo) goes under key 3 and any other non-zero type under key 4. Both
            // use the type-4 name, so keys 3 and 4 never occur together. For example, if all three
            // certs are present with schLicenseType 2, the map holds keys 1, 2 and 4, a count of
            // 3, and the count is never more than 3.
            if (schLicenseType == 3) {
                schCert.setType(3);
                certsMap.put(3, schCert);
            } else {
                schCert.setType(4);
                certsMap.put(4, schCert);
            }
        }
        return certsMap;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Integer getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(Integer idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public Long getIdCardStorageId() {
        return idCardStorageId;
    }

    public void setIdCardStorageId(Long idCardStorageId) {
        this.idCardStorageId = idCardStorageId;
    }

    public String getBizLicense() {
        return bizLicense;
    }

    public void setBizLicense(String bizLicense) {
        this.bizLicense = bizLicense;
    }

    public Long getBizLicenseStorageId() {
        return bizLicenseStorageId;
    }

    public void setBizLicenseStorageId(Long bizLicenseStorageId) {
        this.bizLicenseStorageId = bizLicenseStorageId;
    }

    public Integer getSchLicenseType() {
        return schLicenseType;
    }

    public void setSchLicenseType(Integer schLicenseType) {
        this.schLicenseType = schLicenseType;
    }

    public String getSchLicense() {
        return schLicense;
    }

    public void setSchLicense(String schLicense) {
        this.schLicense = schLicense;
    }

    public Long getSchLicenseStorageId() {
        return schLicenseStorageId;
    }

    public void setSchLicenseStorageId(Long schLicenseStorageId) {
        this.schLicenseStorageId = schLicenseStorageId;
    }

    @Override
    public String toString() {
        return "ShiZiOrgCert [id=" + id + ", orgId=" + orgId + ", idCardType=" + idCardType + ", idCard=" + idCard + ", idCardStorageId=" + idCardStorageId + ", bizLicense=" + bizLicense + ", bizLicenseStorageId=" + bizLicenseStorageId
                + ", schLicenseType=" + schLicenseType + ", schLicense=" + schLicense + ", schLicenseStorageId=" + schLicenseStorageId + "]";
    }

}
