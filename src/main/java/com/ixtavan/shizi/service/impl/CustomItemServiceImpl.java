package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.CustomItemDao;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.service.CustomItemService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A manager's choice of items (columns, query conditions) of one business, stored as one Long:
 * bit i is set when the i-th of the caller's full item list is chosen.
 */
@Service
public class CustomItemServiceImpl implements CustomItemService {

    @Autowired
    private CustomItemDao customItemDao;

    @Override
    public int editCustomItems(List<String> items, Integer managerId, CustomItemBusiness business, List<String> roles) {
        long value = 0L;
        if (roles != null) {
            for (String role : roles) {
                int i = items.indexOf(role);
                if (i >= 0) {
                    value |= 1L << i;
                }
            }
        }
        return customItemDao.editCustomItems(managerId, business.getBusiness(), value);
    }

    /**
     * With nothing stored (0), every item is chosen.
     */
    @Override
    public List<String> getCustomItems(List<String> roles, Integer managerId, CustomItemBusiness business) {
        Long value = customItemDao.getCustomItems(managerId, business.getBusiness());
        if (value == null || value == 0L) {
            return new ArrayList<>(roles);
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            if ((value & (1L << i)) != 0) {
                result.add(roles.get(i));
            }
        }
        return result;
    }
}
