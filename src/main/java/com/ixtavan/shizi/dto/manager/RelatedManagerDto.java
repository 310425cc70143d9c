/*
 * Builds a tree of managers. Each node holds a manager's id, role tag and role name, display name,
 * duties and start time, plus a list of subordinate nodes of the same type. A node is made from a
 * Manager or left empty, then filled through the add methods, which create their lists on first
 * use. getSubMids reads back the direct children's ids. equals, hashCode and toString walk the
 * whole subtree, because subManagers is compared, hashed and printed through its own elements.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.shizi.po.manager.Manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RelatedManagerDto {
    private Integer mid;
    private String roleTag;
    private String roleName;
    private String name;
    private List<String> duties;
    private Date startTime;

    /**
     * Holds direct subordinates only; deeper levels hang off each child's own list. It stays null
     * until the first addSubManager or setSubManagers call.
     */
    private List<RelatedManagerDto> subManagers;

    public RelatedManagerDto() {}

    /**
     * Copies the id, role tag, role name and display name from the manager; a null manager leaves
     * every field null. A non-null manager must have a non-null role, since getRole is called
     * twice. duties, startTime and subManagers are not filled here.
     */
    public RelatedManagerDto(Manager manager) {
        if (manager == null) {
            return;
        }

        mid = manager.getId();
        roleTag = manager.getRole().getTag();
        roleName = manager.getRole().getName();
        name = manager.getDisplayName();
    }

    /**
     * Returns the ids of the direct subordinates in list order, without descending further. When
     * there is no subordinate list it returns the shared immutable empty list, so callers must not
     * add to the result. A child with a null mid contributes a null entry.
     */
    public List<Integer> getSubMids() {
        if (subManagers == null) {
            return Collections.emptyList();
        }

        List<Integer> result = new ArrayList<>(subManagers.size());
        for (RelatedManagerDto dto : subManagers) {
            result.add(dto.getMid());
        }

        return result;
    }

    /**
     * Creates the list lazily, so a node without subordinates keeps subManagers null; null and
     * repeated entries are appended as given.
     */
    public void addSubManager(RelatedManagerDto managerDto) {
        if (subManagers == null) {
            subManagers = new ArrayList<>();
        }
        subManagers.add(managerDto);
    }

    /**
     * Uses the same lazy creation as addSubManager, so duties stays null until the first duty is
     * added.
     */
    public void addDuty(String duty) {
        if (duties == null) {
            duties = new ArrayList<>();
        }
        duties.add(duty);
    }

    public Integer getMid() {
        return mid;
    }

    public String getRoleTag() {
        return roleTag;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getName() {
        return name;
    }

    public List<String> getDuties() {
        return duties;
    }

    public Date getStartTime() {
        return startTime;
    }

    public List<RelatedManagerDto> getSubManagers() {
        return subManagers;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setRoleTag(String roleTag) {
        this.roleTag = roleTag;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuties(List<String> duties) {
        this.duties = duties;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setSubManagers(List<RelatedManagerDto> subManagers) {
        this.subManagers = subManagers;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RelatedManagerDto)) return false;
        final RelatedManagerDto other = (RelatedManagerDto) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$mid = this.getMid();
        final Object other$mid = other.getMid();
        if (this$mid == null ? other$mid != null : !this$mid.equals(other$mid)) return false;
        final Object this$roleTag = this.getRoleTag();
        final Object other$roleTag = other.getRoleTag();
        if (this$roleTag == null ? other$roleTag != null : !this$roleTag.equals(other$roleTag)) return false;
        final Object this$roleName = this.getRoleName();
        final Object other$roleName = other.getRoleName();
        if (this$roleName == null ? other$roleName != null : !this$roleName.equals(other$roleName)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$duties = this.getDuties();
        final Object other$duties = other.getDuties();
        if (this$duties == null ? other$duties != null : !this$duties.equals(other$duties)) return false;
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime)) return false;
        final Object this$subManagers = this.getSubManagers();
        final Object other$subManagers = other.getSubManagers();
        // Comparing subManagers calls equals on each child, so equality recurses through the whole
        // subtree: two trees are equal only if every level matches, in order.
        if (this$subManagers == null ? other$subManagers != null : !this$subManagers.equals(other$subManagers)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RelatedManagerDto;
    }

    @Override
    public int hashCode() {
        // Uses the same 59 and 43 scheme over the same seven fields as equals, so the hash also
        // recurses through all subordinate nodes, and every node built empty hashes to the same
        // value.
        final int PRIME = 59;
        int result = 1;
        final Object $mid = this.getMid();
        result = result * PRIME + ($mid == null ? 43 : $mid.hashCode());
        final Object $roleTag = this.getRoleTag();
        result = result * PRIME + ($roleTag == null ? 43 : $roleTag.hashCode());
        final Object $roleName = this.getRoleName();
        result = result * PRIME + ($roleName == null ? 43 : $roleName.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $duties = this.getDuties();
        result = result * PRIME + ($duties == null ? 43 : $duties.hashCode());
        final Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        final Object $subManagers = this.getSubManagers();
        result = result * PRIME + ($subManagers == null ? 43 : $subManagers.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RelatedManagerDto(mid=" + this.getMid() + ", roleTag=" + this.getRoleTag() + ", roleName=" + this.getRoleName() + ", name=" + this.getName() + ", duties=" + this.getDuties() + ", startTime=" + this.getStartTime() + ", subManagers=" + this.getSubManagers() + ")";
    }
}
