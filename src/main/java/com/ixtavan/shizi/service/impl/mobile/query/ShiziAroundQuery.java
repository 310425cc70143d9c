/*
 * Finds addresses near a point by parsing the latitude and longitude strings and asking
 * AddressService for matching AddressInfo records.
 */
package com.ixtavan.shizi.service.impl.mobile.query;

import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.mobile.query.AroundQuery;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("shiziAroundQuery")
public class ShiziAroundQuery implements AroundQuery{

    @Autowired
    AddressService addressService;

    @Override
    public List<AddressInfo> queryOrgAddress(String lat, String lng, int precise) {
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so bad input fails before the service is called.
        List<AddressInfo> addressInfos =
                addressService.queryAddressInfoList(Double.parseDouble(lat), Double.parseDouble(lng), 3, 7, true);
        return addressInfos;
    }
}
