/*
 * Holds one business unit's id, tag and name, plus the flags that
 * BizUnitsPermissionDto.validPermission reads to decide which selections are required, forbidden
 * or counted. The generated of(id, tag, name) rejects null for those three.
 */
package com.ixtavan.shizi.dto.manager;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * 事业部的参数提取
 */
@Data
@RequiredArgsConstructor(staticName = "of")
@NoArgsConstructor
public class BizUnit {
    @NonNull
    private Integer id;//事业部ID

    @NonNull
    private String tag;//事业部标识

    @NonNull
    private String name;//事业部名字

    private boolean checked = false;//是否选中

    private boolean changeable = true;//该事业部选中状态是否可变

    private boolean maxLimited = true;//选中状态是否加入最多选择数的限制

    private boolean minLimited = true;//选中状态是否加入最少选择数的限制

    /**
     * These get-prefixed boolean accessors sit beside Lombok's is-prefixed ones, and the
     * validation code calls them.
     */
    public boolean getChecked() {
        return checked;
    }

    public boolean getChangeable() {
        return changeable;
    }

    public boolean getMaxLimited() {
        return maxLimited;
    }

    public boolean getMinLimited() {
        return minLimited;
    }
}
