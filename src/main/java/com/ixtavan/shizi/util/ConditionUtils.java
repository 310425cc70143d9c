/*
 * Normalizes status filter lists so that selecting none or every option yields null, which callers
 * can read as no filter; any other selection is returned unchanged.
 */
package com.ixtavan.shizi.util;

import java.util.List;

/**
 * 对经常使用的筛选、条件做处理
 */
public class ConditionUtils {

    /**
     * 有效的状态筛选条件，返回筛选List ，所有条件全选、不选都是返回null
     *
     * @param querys 筛选
     * @param fullSize 有效的个数
     */
    public static List<Integer> getValidQuery(List<Integer> querys, Integer fullSize){
        // Only the size is compared, so duplicates count: with fullSize 3, the list [1,1,2] also
        // returns null.
        if(org.apache.commons.collections.CollectionUtils.isEmpty(querys) || querys.size() == fullSize.intValue()){
            return null;
        }

        return querys;
    }

    /**
     * 两个状态同时被选中或都未选中时返回null，否则返回第一个选中的状态
     *
     * @param querys
     * @return
     */
    public static Integer getValidStatus(List<Integer> querys) {
        if(org.apache.commons.collections.CollectionUtils.isEmpty(querys) || querys.size() == 2){
            return null;
        }

        return querys.get(0);
    }
}
