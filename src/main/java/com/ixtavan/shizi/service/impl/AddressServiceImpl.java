package com.ixtavan.shizi.service.impl;

import ch.hsr.geohash.GeoHash;

import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.service.AddressService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Addresses of the clue teachers and orgs, found near a point by the prefix of their geo hash.
 */
@Service
public class AddressServiceImpl implements AddressService {
    /**
     * Characters of the geo hash stored with each address.
     */
    private static final int GEO_HASH_PRECISION = 12;

    @Autowired
    private SellClueInfoDao sellClueInfoDao;
    @Autowired
    private SellClueUserAddressDao sellClueUserAddressDao;
    @Autowired
    private SellClueOrgAddressDao sellClueOrgAddressDao;

    @Override
    public void updateUserAddr(DmUserAddress address) {
        sellClueUserAddressDao.merge(address);
    }

    @Override
    public List<DmOrgAddress> getOrgAll() {
        return sellClueOrgAddressDao.getAll();
    }

    @Override
    public void updateOrgAddr(DmOrgAddress address) {
        sellClueOrgAddressDao.saveOrUpdate(address);
    }

    /**
     * The addresses in the geo hash cell of the point, the cell having limit characters (7 is about
     * 150 m, 5 about 5 km). offset is the customer type (1 teacher, 3 org, any other both);
     * ignoreSelf keeps only the orgs' head addresses.
     */
    @Override
    public List<AddressInfo> queryAddressInfoList(double lat, double lon, int offset, int limit, boolean ignoreSelf) {
        String geoHash = GeoHash.withCharacterPrecision(lat, lon, limit).toBase32();
        return sellClueInfoDao.getRoundClueAddr(geoHash, offset, ignoreSelf);
    }

    /**
     * The geo hash stored with an address, or null when either coordinate is blank.
     */
    @Override
    public String getGeoHashString(String latitude, String longitude) {
        if (StringUtils.isBlank(latitude) || StringUtils.isBlank(longitude)) {
            return null;
        }
        return GeoHash.withCharacterPrecision(Double.parseDouble(latitude), Double.parseDouble(longitude),
                GEO_HASH_PRECISION).toBase32();
    }
}
