/*
 * Defines the location columns shared by the address entities: longitude and latitude held as
 * strings, a text address, an area id, a stored geohash and a head-address flag. JPA annotations
 * sit on the getters, and each entity that extends this mapped superclass gets these columns in
 * its own table. isSame decides whether two addresses match by combining exact text equality with
 * geohash proximity. equals and hashCode compare a narrower set of fields than isSame does.
 */
package com.ixtavan.shizi.po.mobile;

import ch.hsr.geohash.GeoHash;

import com.ixtavan.shizi.util.ObjectUtil;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

@MappedSuperclass
public abstract class AbstractAddress {
    public static final int IS_NOT_HEADER_ADDR=0;//新增默认为非头地址
    public static final int IS_HEADER_ADDR = 1;//头地址
    public static final int OTHER_HEADER_ADDR = 2;//有声明其他头地址,本地址不为头地址

    protected Long id;// ID
    private String lng;//经度
    private String lat;//纬度
    private String locationAddr;//详细位置
    private Long areaId;//区域id

    /**
     * Only stored and read back here; isSame computes fresh hashes from lat and lng instead of
     * using this column.
     */
    private String geoHash;                     //地址实体的geoHash

    /**
     * An int defaults to 0, so a new address starts as IS_NOT_HEADER_ADDR until a caller sets
     * another value.
     */
    private int isHeadAddr;

    @Id
    @Column(name = "id")
    @GeneratedValue
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    @Column(name = "location_addr")
    public String getLocationAddr() {
        return locationAddr;
    }

    public void setLocationAddr(String locationAddr) {
        this.locationAddr = locationAddr;
    }

    @Column(name = "area_id")
    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    @Column(name = "geo_hash")
    public String getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    @Column(name = "is_head_addr")
    public int getIsHeadAddr() {
        return isHeadAddr;
    }

    public void setIsHeadAddr(int isHeadAddr) {
        this.isHeadAddr = isHeadAddr;
    }

    /**
     * 判断地址是否一致
     */
    public boolean isSame(AbstractAddress rightAddr) {
        // A null argument or a blank text address on either side never counts as the same address.
        if (rightAddr == null
                || StringUtils.isBlank(rightAddr.getLocationAddr())
                || StringUtils.isBlank(getLocationAddr())) {
            return false;
        }
        if (rightAddr.getLocationAddr().equals(getLocationAddr())
                && ObjectUtil
                .isNotNull(rightAddr.getLat(), rightAddr.getLng(), getLat(), getLng())) {
            // Double.parseDouble throws NumberFormatException if a coordinate string is not
            // numeric. A 12-character hash carries 60 bits, 5 bits per character.
            String rightA = GeoHash.withCharacterPrecision(Double.parseDouble(rightAddr.getLat()), Double.parseDouble(rightAddr.getLng()), 12).toBase32();
            String rightB = GeoHash.withCharacterPrecision(Double.parseDouble(getLat()), Double.parseDouble(getLng()), 12).toBase32();
            // The first 6 characters keep 30 bits, a cell of roughly 1.2 km by 0.6 km. Two points
            // count as near only when they fall in the same cell, so close points on opposite
            // sides of a cell edge do not match.
            if (rightA.substring(0, 6).equals(rightB.substring(0, 6))) {
                return true;
            }
        }

        return false;
    }

    public static void main(String[] args) {
        String s = null;
        System.out.println("1".equals(s));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof means an address never equals an instance of another
        // subclass, even when the fields match.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractAddress that = (AbstractAddress) o;

        // id, areaId and geoHash are left out, so two rows with different ids but the same
        // coordinates, text and flag are equal.
        if (isHeadAddr != that.isHeadAddr) return false;
        if (lng != null ? !lng.equals(that.lng) : that.lng != null) return false;
        if (lat != null ? !lat.equals(that.lat) : that.lat != null) return false;
        return locationAddr != null ? locationAddr.equals(that.locationAddr) : that.locationAddr == null;
    }

    @Override
    public int hashCode() {
        // Uses exactly the four fields that equals compares, so equal objects give equal hash
        // codes.
        int result = lng != null ? lng.hashCode() : 0;
        result = 31 * result + (lat != null ? lat.hashCode() : 0);
        result = 31 * result + (locationAddr != null ? locationAddr.hashCode() : 0);
        result = 31 * result + isHeadAddr;
        return result;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
