/*
 * Flattens a validated account and its business-unit association into one response object. The two
 * wrapped DTOs are marked @JsonIgnore, so Jackson does not write them as nested objects. Instead
 * it writes the properties exposed by the hand-written delegating getters at the top level, next
 * to the four plain fields Lombok handles. Every delegating getter and setter reads or writes the
 * wrapped instance directly, so both accountDto and businessUnitInfoDto must be set before any of
 * them is called or serialization runs.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.AppDto;
import com.ixtavan.cas.ac.dto.MailGroupDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.dto.manager.SzBusinessUnitInfoDto;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates accessors only for the six declared fields. Properties such as id, name, mid
 * and businessUnits come solely from the delegating methods below.
 */
@Data
public class ValidateTokenResponse implements Serializable {

    // 账号信息
    @JsonIgnore
    private AccountDto accountDto;

    // 公司关联信息
    @JsonIgnore
    private SzBusinessUnitInfoDto businessUnitInfoDto;

    // 账号类型
    private Integer managerType;

    // 部门或团队编号
    private String associationTag;

    // 产品线编号
    private Integer productlineId;

    // 产品线名称
    private String plName;


    /**
     * accountDto
     */

    public int getId() {
        // Reads straight through to accountDto, so a response whose accountDto is null throws
        // NullPointerException here. That includes serialization by Jackson, which treats every
        // public getter as a JSON property.
        return accountDto.getId();
    }

    public void setId(int id) {
        // Setters write into the wrapped AccountDto, so a change made here is seen by any other
        // holder of that same instance.
        accountDto.setId(id);
    }

    public String getName() {
        return accountDto.getName();
    }

    public void setName(String name) {
        accountDto.setName(name);
    }

    public String getDisplayName() {
        return accountDto.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        accountDto.setDisplayName(displayName);
    }

    public List<AppDto> getAllowedApps() {
        return accountDto.getAllowedApps();
    }

    public void setAllowedApps(List<AppDto> allowedApps) {
        accountDto.setAllowedApps(allowedApps);
    }

    public List<RoleDto> getHasRoles() {
        return accountDto.getHasRoles();
    }

    public void setHasRoles(List<RoleDto> hasRoles) {
        accountDto.setHasRoles(hasRoles);
    }

    public RoleDto getCurrentRole() {
        return accountDto.getCurrentRole();
    }

    public void setCurrentRole(RoleDto currentRole) {
        accountDto.setCurrentRole(currentRole);
    }

    public String getMobile() {
        return accountDto.getMobile();
    }

    public void setMobile(String mobile) {
        accountDto.setMobile(mobile);
    }

    public String getDepartment() {
        return accountDto.getDepartment();
    }

    public void setDepartment(String department) {
        accountDto.setDepartment(department);
    }

    public Integer getType() {
        return accountDto.getType();
    }

    public void setType(Integer type) {
        accountDto.setType(type);
    }

    public String getManager() {
        return accountDto.getManager();
    }

    public void setManager(String manager) {
        accountDto.setManager(manager);
    }

    public String getCompany() {
        return accountDto.getCompany();
    }

    public void setCompany(String company) {
        accountDto.setCompany(company);
    }

    public Integer getManagerId() {
        return accountDto.getManagerId();
    }

    public void setManagerId(Integer managerId) {
        accountDto.setManagerId(managerId);
    }

    public String getTitle() {
        return accountDto.getTitle();
    }

    public void setTitle(String title) {
        accountDto.setTitle(title);
    }

    public String getAvatar() {
        return accountDto.getAvatar();
    }

    public void setAvatar(String avatar) {
        accountDto.setAvatar(avatar);
    }

    public List<MailGroupDto> getMailGroups() {
        return accountDto.getMailGroups();
    }

    public void setMailGroups(List<MailGroupDto> mailGroups) {
        accountDto.setMailGroups(mailGroups);
    }

    public String getMail() {
        return accountDto.getMail();
    }

    public void setMail(String mail) {
        accountDto.setMail(mail);
    }

    public int getStatus() {
        // Returns a primitive int, so the JSON status property is always a number and never null.
        return accountDto.getStatus();
    }

    public void setStatus(int status) {
        accountDto.setStatus(status);
    }


    /**
     * businessUnitInfoDto
     */

    public Integer getMid(){
        // Business-unit properties follow the same delegation, here to businessUnitInfoDto.
        // getMid, getBusinessUnitMap and getBusinessUnits therefore appear as top-level JSON
        // fields and need that object set.
        return businessUnitInfoDto.getMid();
    }

    public Map<String, String> getBusinessUnitMap(){
        return businessUnitInfoDto.getBusinessUnitMap();
    }

    public List<String> getBusinessUnits() {
        return businessUnitInfoDto.getBusinessUnits();
    }

    public void setMid(Integer mid) {
        // Setting mid replaces the value on the shared businessUnitInfoDto itself, not on a copy
        // held by this response.
        businessUnitInfoDto.setMid(mid);
    }

    public void setBusinessUnitMap(Map<String, String> businessUnitMap) {
        businessUnitInfoDto.setBusinessUnitMap(businessUnitMap);
    }

    public void setBusinessUnits(List<String> businessUnits) {
        businessUnitInfoDto.setBusinessUnits(businessUnits);
    }
}
