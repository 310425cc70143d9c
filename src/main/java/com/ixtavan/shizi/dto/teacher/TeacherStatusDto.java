/*
 * Describes one teacher's state: name, number, status, app activity, a reason text, a deserted
 * flag and a list of UserLoginLogDto entries. The four string constants are ready-made reason
 * messages: teacher not in effect, never logged into the app, logged in with the student app, and
 * login device already occupied. The class itself never chooses among them.
 */
package com.ixtavan.shizi.dto.teacher;

import com.ixtavan.shizi.dto.UserLoginLogDto;

import java.io.Serializable;
import java.util.List;

public class TeacherStatusDto implements Serializable {

    private static final long serialVersionUID = 6164649155217831948L;

    /**
     * These are the texts a caller can put into reason. setReason accepts any string, not only
     * these four.
     */
    public static final String NOT_EFFICIENT = "老师未生效";
    public static final String NEVER_LOGIN_APP = "未登录过APP";
    public static final String STUDENT_APP = "登录APP为学生版";
    public static final String OCCUPIED_APP = "登录设备已被占用";

    private String name;
    private Long number;
    private Integer status;
    private Integer appActive;
    private String reason;
    private Boolean deserted;

    /**
     * setLoginLog stores the given list reference as is, and it is null until set.
     */
    private List<UserLoginLogDto> loginLog;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAppActive() {
        return appActive;
    }

    public void setAppActive(Integer appActive) {
        this.appActive = appActive;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Boolean getDeserted() {
        return deserted;
    }

    public void setDeserted(Boolean deserted) {
        this.deserted = deserted;
    }

    public List<UserLoginLogDto> getLoginLog() {
        return loginLog;
    }

    public void setLoginLog(List<UserLoginLogDto> loginLog) {
        this.loginLog = loginLog;
    }
}
