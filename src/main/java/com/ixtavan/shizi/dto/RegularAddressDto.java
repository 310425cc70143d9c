/*
 * Holds a normalized address as up to three levels, province, city and area, and renders the names
 * of the levels that are present as comma-separated text.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;

/**
 * 规范化地址dto
 */
public class RegularAddressDto implements Serializable {
    private static final long serialVersionUID = 7981861659622256480L;

    private RegularAddressDetailDto province;
    private RegularAddressDetailDto city;
    private RegularAddressDetailDto area;

    public RegularAddressDetailDto getProvince() {
        return province;
    }

    public void setProvince(RegularAddressDetailDto province) {
        this.province = province;
    }

    public RegularAddressDetailDto getCity() {
        return city;
    }

    public void setCity(RegularAddressDetailDto city) {
        this.city = city;
    }

    public RegularAddressDetailDto getArea() {
        return area;
    }

    public void setArea(RegularAddressDetailDto area) {
        this.area = area;
    }

    @Override
    public String toString() {
        // Each present level is prefixed with a comma, and the leading comma is cut off at the
        // end. For example, province A, no city and area C gives "A,C". A present level whose name
        // is null prints as null.
        StringBuilder sb = new StringBuilder();
        if (province != null) {
            sb.append(",").append(province.getName());
        }
        if (city != null) {
            sb.append(",").append(city.getName());
        }
        if (area != null) {
            sb.append(",").append(area.getName());
        }
        if (sb.length() > 0) {
            return sb.substring(1);
        }
        // When all three levels are null the builder is empty, so Object's default identity string
        // is returned.
        return super.toString();
    }

}
