/*
 * Holds nullable parameter values that are set through setters: a free-text key and its numeric
 * form, ids, category, status, type, flags, a start/end pair and an area. The fields are plain
 * getters and setters. The only step with logic is validate(), which copies a numeric key into
 * longKey. Unless validate() runs after key is set, longKey keeps whatever was last set directly,
 * which is null by default. toString lists every field.
 */
package com.ixtavan.shizi.dto.teacher;

import org.apache.commons.lang.StringUtils;

public class TeacherParameter {
    private Integer mid;

    private String key;

    /**
     * Only setLongKey or validate() writes this field. It is not kept in step with key
     * automatically.
     */
    private Long longKey;

    private Boolean integrity;

    private Integer category;

    private Integer status;

    private Integer source;

    private Integer type;

    private String progress;

    private Boolean allot;

    /**
     * start and end are stored as raw strings. Nothing here parses them or checks that start comes
     * before end.
     */
    private String start;

    private String end;

    private Integer isAppUser;

    private Integer appActivity;

    private Integer isNewTrans;

    private Integer isActive;

    private Integer areaLevel;

    private Long areaId;

    public Integer getMid() {
        return mid;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getLongKey() {
        return longKey;
    }

    public void setLongKey(Long longKey) {
        this.longKey = longKey;
    }

    public Boolean getIntegrity() {
        return integrity;
    }

    public void setIntegrity(Boolean integrity) {
        this.integrity = integrity;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Boolean getAllot() {
        return allot;
    }

    public void setAllot(Boolean allot) {
        this.allot = allot;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Integer getIsAppUser() {
        return isAppUser;
    }

    public void setIsAppUser(Integer isAppUser) {
        this.isAppUser = isAppUser;
    }

    public Integer getAppActivity() {
        return appActivity;
    }

    public void setAppActivity(Integer appActivity) {
        this.appActivity = appActivity;
    }

    public Integer getIsNewTrans() {
        return isNewTrans;
    }

    public void setIsNewTrans(Integer isNewTrans) {
        this.isNewTrans = isNewTrans;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public Integer getAreaLevel() {
        return areaLevel;
    }

    public void setAreaLevel(Integer areaLevel) {
        this.areaLevel = areaLevel;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    /**
     * For example, key "12345" sets longKey to 12345. Key "abc" leaves longKey unchanged. A blank
     * or null key skips parsing entirely.
     */
    public void validate() {
        if (StringUtils.isNotBlank(key)) { // 如果key是数字，则解析为longKey
            try {
                // Long.parseLong does not trim and rejects overflow, so " 12" and
                // "99999999999999999999" both throw here. The exception is swallowed and longKey
                // stays as it was.
                longKey = Long.parseLong(key);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    @Override
    public String toString() {
        // Prints every field by name, including longKey, so it shows whether validate() has
        // already filled it.
        return "TeacherParameter [mid=" + mid + ", key=" + key + ", longKey=" + longKey + ", integrity=" + integrity + ", category=" + category + ", status=" + status + ", source=" + source + ", type=" + type + ", progress=" + progress + ", allot=" + allot + ", start=" + start + ", end=" + end + ", isAppUser=" + isAppUser + ", appActivity=" + appActivity + ", isNewTrans=" + isNewTrans + ", isActive=" + isActive + ", areaLevel=" + areaLevel + ", areaId=" + areaId + "]";
    }

}
