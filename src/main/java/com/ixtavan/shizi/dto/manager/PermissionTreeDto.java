/*
 * Holds two permission lists, a main tree and an extended tree, and can copy itself so that the
 * copy shares no list or node with the source. deepClone rebuilds each list and asks every node
 * for its own deepClone, while equals and hashCode compare the two lists by value.
 */
package com.ixtavan.shizi.dto.manager;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class PermissionTreeDto implements Serializable {
    private static final long serialVersionUID = -6501900384605498493L;
    private List<SzPermissionTreeDto> permissionTree;
    private List<SzExtPermissionTreeDto> extPermissionTree;

    /**
     * Returns a new instance whose lists are fresh ArrayLists pre-sized to the source, with
     * element order kept. A null list stays null in the copy rather than becoming empty, and every
     * element must be non-null because deepClone is called on it.
     */
    public PermissionTreeDto deepClone() {
        PermissionTreeDto result = new PermissionTreeDto();
        if (permissionTree != null) {
            result.permissionTree = Lists.newArrayListWithExpectedSize(permissionTree.size());
            for (SzPermissionTreeDto szPermissionTreeDto : permissionTree) {
                result.permissionTree.add(szPermissionTreeDto.deepClone());
            }
        }
        if (extPermissionTree != null) {
            result.extPermissionTree = Lists.newArrayListWithExpectedSize(extPermissionTree.size());
            for (SzExtPermissionTreeDto szExtPermissionTreeDto : extPermissionTree) {
                result.extPermissionTree.add(szExtPermissionTreeDto.deepClone());
            }
        }
        return result;
    }

    public List<SzPermissionTreeDto> getPermissionTree() {
        return permissionTree;
    }

    public List<SzExtPermissionTreeDto> getExtPermissionTree() {
        return extPermissionTree;
    }

    public void setPermissionTree(List<SzPermissionTreeDto> permissionTree) {
        this.permissionTree = permissionTree;
    }

    public void setExtPermissionTree(List<SzExtPermissionTreeDto> extPermissionTree) {
        this.extPermissionTree = extPermissionTree;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PermissionTreeDto)) return false;
        final PermissionTreeDto other = (PermissionTreeDto) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain PermissionTreeDto, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$permissionTree = this.getPermissionTree();
        final Object other$permissionTree = other.getPermissionTree();
        if (this$permissionTree == null ? other$permissionTree != null : !this$permissionTree.equals(other$permissionTree))
            return false;
        final Object this$extPermissionTree = this.getExtPermissionTree();
        final Object other$extPermissionTree = other.getExtPermissionTree();
        if (this$extPermissionTree == null ? other$extPermissionTree != null : !this$extPermissionTree.equals(other$extPermissionTree))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PermissionTreeDto;
    }

    @Override
    public int hashCode() {
        // Folds each list's hash in with multiplier 59 and uses 43 for a null list; with both
        // lists null the result is (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $permissionTree = this.getPermissionTree();
        result = result * PRIME + ($permissionTree == null ? 43 : $permissionTree.hashCode());
        final Object $extPermissionTree = this.getExtPermissionTree();
        result = result * PRIME + ($extPermissionTree == null ? 43 : $extPermissionTree.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Both lists are printed through their own toString, so the output includes every node of
        // both trees.
        return "PermissionTreeDto(permissionTree=" + this.getPermissionTree() + ", extPermissionTree=" + this.getExtPermissionTree() + ")";
    }
}
