/*
 * Binds CommonDao to MainStorage and Integer and adds no methods of its own.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.MainStorage;

public interface MainStorageDao extends CommonDao<MainStorage, Integer> {
}
