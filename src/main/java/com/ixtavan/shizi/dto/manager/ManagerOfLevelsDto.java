/*
 * Holds up to three managers, one for each level M0, M1 and M2, with each manager's id kept beside
 * it. The constructor that takes a Manager and setManager both place a manager in its slot by
 * getTypeEnum and copy its id. The plain per-slot setters write only a manager or only an id, and
 * leave the other value untouched.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;

/**
 * 各层级管理员
 */
public class ManagerOfLevelsDto implements Serializable {

    private static final long serialVersionUID = -7995440099888980668L;

    private Manager m0Manager;
    private Manager m1Manager;
    private Manager m2Manager;

    private Integer m0Id;
    private Integer m1Id;
    private Integer m2Id;

    public ManagerOfLevelsDto() {

    }

    /**
     * Uses the same routing as setManager. A null manager or a null type leaves every slot empty.
     */
    public ManagerOfLevelsDto(Manager manager) {

        this();
        if (manager == null || manager.getTypeEnum() == null) {
            return;
        }

        switch (manager.getTypeEnum()) {
            case M0:
                this.m0Manager = manager;
                // The id is copied once here, so a later change to the Manager's id does not
                // update m0Id.
                this.m0Id = manager.getId();
                break;
            case M1:
                this.m1Manager = manager;
                this.m1Id = manager.getId();
                break;
            case M2:
                this.m2Manager = manager;
                this.m2Id = manager.getId();
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites only the slot that matches the manager's level and leaves the others alone.
     * Calling it for an M0 and then an M2 fills both slots. A null manager, a null level or any
     * other level changes nothing.
     */
    public void setManager(Manager manager) {

        if (manager == null || manager.getTypeEnum() == null) {
            return;
        }
        switch (manager.getTypeEnum()) {
            case M0:
                this.m0Manager = manager;
                this.m0Id = manager.getId();
                break;
            case M1:
                this.m1Manager = manager;
                this.m1Id = manager.getId();
                break;
            case M2:
                this.m2Manager = manager;
                this.m2Id = manager.getId();
                break;
            default:
                break;
        }
    }

    public Manager getM0Manager() {
        return m0Manager;
    }

    public Manager getM1Manager() {
        return m1Manager;
    }

    public void setM1Manager(Manager m1Manager) {
        this.m1Manager = m1Manager;
    }

    public Manager getM2Manager() {
        return m2Manager;
    }

    /**
     * Sets only the manager; m0Id keeps its previous value.
     */
    public void setM0Manager(Manager m0Manager) {
        this.m0Manager = m0Manager;
    }

    public void setM2Manager(Manager m2Manager) {
        this.m2Manager = m2Manager;
    }

    public Integer getM0Id() {
        return m0Id;
    }

    public void setM0Id(Integer m0Id) {
        this.m0Id = m0Id;
    }

    public Integer getM1Id() {
        return m1Id;
    }

    public void setM1Id(Integer m1Id) {
        this.m1Id = m1Id;
    }

    public Integer getM2Id() {
        return m2Id;
    }

    public void setM2Id(Integer m2Id) {
        this.m2Id = m2Id;
    }

}
