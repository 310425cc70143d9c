/*
 * Holds a list of ManagerDto together with a manager count and a long income total, all as plain
 * properties.
 */
package com.ixtavan.shizi.dto.manager;

import java.util.List;

public class ManagerListDto {

    /**
     * Stays null until setManagers is called, so readers must handle a missing list.
     */
    private List<ManagerDto> managers = null;
    private int totalManager;
    private long totalIncome;

    public List<ManagerDto> getManagers() {
        return managers;
    }

    public void setManagers(List<ManagerDto> managers) {
        this.managers = managers;
    }

    public int getTotalManager() {
        return totalManager;
    }

    public void setTotalManager(int totalManager) {
        this.totalManager = totalManager;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }
}
