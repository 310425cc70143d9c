/*
 * Carries a teacher's app status as a plain Serializable bean: identifiers and name, an efficiency
 * status with a reason, the first app login time, device binding details and a deserted flag. Only
 * getters and setters are defined, with no validation or defaults, and equals and hashCode are
 * inherited from Object, so two instances are equal only when they are the same object.
 */
package com.ixtavan.shizi.po.teacher;

import java.io.Serializable;
import java.util.Date;

public class TeacherAPPStatus implements Serializable {

    /**
     * Fixed so serialized instances stay readable by this class while its field layout is
     * unchanged.
     */
    private static final long serialVersionUID = -5067525707624093388L;

    /**
     * Every field is a wrapper type, so each can be null and callers must check before unboxing.
     */
    private Long              uid;
    private Long              number;
    private String            name;
    private Integer           efficientStatus;
    private String            unefficientReason;
    private Date              firstAPPLoginTime;
    private String            deviceId;
    private Integer           isBindDevice;
    /**
     * No setter links this to isBindDevice or deviceId; keeping the three consistent is up to the
     * caller.
     */
    private Date              bindDeviceTime;
    private Integer           deserted;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEfficientStatus() {
        return efficientStatus;
    }

    public void setEfficientStatus(Integer efficientStatus) {
        this.efficientStatus = efficientStatus;
    }

    public String getUnefficientReason() {
        return unefficientReason;
    }

    public void setUnefficientReason(String unefficientReason) {
        this.unefficientReason = unefficientReason;
    }

    public Date getFirstAPPLoginTime() {
        return firstAPPLoginTime;
    }

    public void setFirstAPPLoginTime(Date firstAPPLoginTime) {
        this.firstAPPLoginTime = firstAPPLoginTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getIsBindDevice() {
        return isBindDevice;
    }

    public void setIsBindDevice(Integer isBindDevice) {
        this.isBindDevice = isBindDevice;
    }

    public Date getBindDeviceTime() {
        return bindDeviceTime;
    }

    public void setBindDeviceTime(Date bindDeviceTime) {
        this.bindDeviceTime = bindDeviceTime;
    }

    public Integer getDeserted() {
        return deserted;
    }

    public void setDeserted(Integer deserted) {
        this.deserted = deserted;
    }

}
