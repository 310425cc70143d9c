/*
 * Wraps an AccountDto and adds region, product line, parent account, bizUnits and managerRegion to
 * it. The account accessors (id, names, apps, roles, mobile, department, type) forward straight to
 * the wrapped AccountDto, so they read and write its state and need it to be non-null. clone
 * copies both the wrapped account and the region. equals, hashCode and toString cover the wrapped
 * account and the extra fields except managerRegion.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.AppDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.dto.region.RegionDto;

import java.io.Serializable;
import java.util.List;

public class SzAccountDto implements Serializable, Cloneable {

    private static final long serialVersionUID = -1577915587314936184L;

    private AccountDto accountDto;
    private RegionDto region;
    private String productLineName;
    private Integer productLineId;
    private AccountDto parent;
    private String bizUnits;
    private String managerRegion;

    /**
     * Starts with an empty AccountDto so the forwarding accessors work on a freshly built
     * instance.
     */
    public SzAccountDto() {
        accountDto = new AccountDto();
    }

    /**
     * Stores the given account by reference, not as a copy, so later changes made through either
     * holder are shared; passing null makes every forwarding accessor throw NullPointerException.
     */
    public SzAccountDto(AccountDto accountDto) {
        this.accountDto = accountDto;
    }

    /**
     * Reads the id from the wrapped account and keeps no local copy, so calling setAccountDto
     * changes what this returns.
     */
    public int getId() {
        return accountDto.getId();
    }

    public void setId(int id) {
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

    /**
     * Builds the copy around accountDto.clone(), so accountDto must be non-null. parent is passed
     * by reference, while strings and Integer values are immutable, so sharing them has no effect.
     */
    @Override
    public SzAccountDto clone() {
    	SzAccountDto clone = new SzAccountDto(accountDto.clone());
    	// A null region stays null in the copy; otherwise it is copied through cloneTo.
    	clone.setRegion(region == null ? null : region.cloneTo(null));
    	clone.setProductLineName(productLineName);
    	clone.setProductLineId(productLineId);
    	// Only the reference is copied, so changes made to the parent account show in both the
    	// original and the clone.
    	clone.setParent(parent);
    	clone.setBizUnits(bizUnits);
    	clone.setManagerRegion(managerRegion);
        return clone;
    }

    public AccountDto getAccountDto() {
        return accountDto;
    }

    public RegionDto getRegion() {
        return region;
    }

    public String getProductLineName() {
        return productLineName;
    }

    public Integer getProductLineId() {
        return productLineId;
    }

    public AccountDto getParent() {
        return parent;
    }

    public String getBizUnits() {
		return bizUnits;
	}

	/**
	 * Replaces the wrapped account; every forwarding accessor then acts on the new object.
	 */
	public void setAccountDto(AccountDto accountDto) {
        this.accountDto = accountDto;
    }

    public void setRegion(RegionDto region) {
        this.region = region;
    }

    public void setProductLineName(String productLineName) {
        this.productLineName = productLineName;
    }

    public void setProductLineId(Integer productLineId) {
        this.productLineId = productLineId;
    }

    public void setParent(AccountDto parent) {
        this.parent = parent;
    }

    public void setBizUnits(String bizUnits) {
		this.bizUnits = bizUnits;
	}

    public String getManagerRegion() {
        return managerRegion;
    }

    public void setManagerRegion(String managerRegion) {
        this.managerRegion = managerRegion;
    }

	/**
	 * Forwarded properties such as id and name are compared through accountDto.equals rather than
	 * one by one. managerRegion is not compared, so two instances that differ only there are
	 * equal.
	 */
	@Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SzAccountDto)) return false;
        final SzAccountDto other = (SzAccountDto) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$accountDto = this.getAccountDto();
        final Object other$accountDto = other.getAccountDto();
        if (this$accountDto == null ? other$accountDto != null : !this$accountDto.equals(other$accountDto))
            return false;
        final Object this$region = this.getRegion();
        final Object other$region = other.getRegion();
        if (this$region == null ? other$region != null : !this$region.equals(other$region)) return false;
        final Object this$productLineName = this.getProductLineName();
        final Object other$productLineName = other.getProductLineName();
        if (this$productLineName == null ? other$productLineName != null : !this$productLineName.equals(other$productLineName))
            return false;
        final Object this$productLineId = this.getProductLineId();
        final Object other$productLineId = other.getProductLineId();
        if (this$productLineId == null ? other$productLineId != null : !this$productLineId.equals(other$productLineId))
            return false;
        final Object this$parent = this.getParent();
        final Object other$parent = other.getParent();
        if (this$parent == null ? other$parent != null : !this$parent.equals(other$parent)) return false;
        final Object this$bizUnits = this.getBizUnits();
        final Object other$bizUnits = other.getBizUnits();
        if (this$bizUnits == null ? other$bizUnits != null : !this$bizUnits.equals(other$bizUnits))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SzAccountDto;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, leaving out managerRegion, using
        // multiplier 59 and 43 for a null field.
        final int PRIME = 59;
        int result = 1;
        final Object $accountDto = this.getAccountDto();
        result = result * PRIME + ($accountDto == null ? 43 : $accountDto.hashCode());
        final Object $region = this.getRegion();
        result = result * PRIME + ($region == null ? 43 : $region.hashCode());
        final Object $productLineName = this.getProductLineName();
        result = result * PRIME + ($productLineName == null ? 43 : $productLineName.hashCode());
        final Object $productLineId = this.getProductLineId();
        result = result * PRIME + ($productLineId == null ? 43 : $productLineId.hashCode());
        final Object $parent = this.getParent();
        result = result * PRIME + ($parent == null ? 43 : $parent.hashCode());
        final Object $bizUnits = this.getBizUnits();
        result = result * PRIME + ($bizUnits == null ? 43 : $bizUnits.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // managerRegion is not printed, matching its absence from equals and hashCode.
        return "SzAccountDto(accountDto=" + this.getAccountDto() + ", region=" + this.getRegion() + ", productLineName=" + this.getProductLineName() + ", productLineId=" + this.getProductLineId() + ", parent=" + this.getParent() + ", bizUnits=" + this.getBizUnits() + ")";
    }
}
