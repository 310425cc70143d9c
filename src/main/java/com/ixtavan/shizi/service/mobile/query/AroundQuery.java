/*
 * Declares one generic method that looks up organisation addresses by province, city and an int
 * latitude.
 */
package com.ixtavan.shizi.service.mobile.query;

public interface AroundQuery {
    <T> T queryOrgAddress(String province, String city, int latitude);
}
