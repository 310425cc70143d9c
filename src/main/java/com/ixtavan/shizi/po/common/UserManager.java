/*
 * Wraps a RelatedManager so that a user record, keyed by id, userId and orgId, exposes the
 * manager's ids, id sets and timestamps as its own properties. Lombok @Data generates accessors
 * only for the four real fields. Each hand-written getter and setter below forwards to
 * getManager(), so all manager values live in that one instance and none are copied into this
 * object. Both constructors create the instance, which lets the delegates work right after
 * construction.
 */
package com.ixtavan.shizi.po.common;

import com.ixtavan.shizi.po.manager.SzRoleHistory;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * 只是一个包装
 */
@Data
public class UserManager implements Serializable{

    /**
     * Fixed version id that Java serialization uses in place of one computed from the class
     * structure.
     */
    private static final long serialVersionUID = 8858619085179341194L;

    /**
     * Starts with an empty RelatedManager, whose values are then filled in through the setters
     * below.
     */
    public UserManager(){
        manager = new RelatedManager();
    }
    
    /**
     * Builds the wrapped RelatedManager from a role history. How the history maps onto the ids and
     * times is decided inside RelatedManager.
     */
    public UserManager(SzRoleHistory roleTree){
        manager = new RelatedManager(roleTree);
    }
    
    private Integer id;
    
    private Long userId;
    private Long orgId;
    private RelatedManager manager;
    
    /**
     * The set comes straight from RelatedManager, with no copy or null check added at this level.
     */
    public Set<Integer> getOperateIds(){
        return getManager().getOperateIds();
    }
    
    public Set<Integer> getOperateM1Ids(){
        return getManager().getOperateM1Ids();
    }
    
    public Set<Integer> getOperateM0Ids(){
        return getManager().getOperateM0Ids();
    }
    
    public Set<Integer> getMids(){
        return getManager().getMids();
    }
    
    /**
     * Each single-value getter reads one manager property, with no conversion or default applied
     * here.
     */
    public Integer getM2Id(){
        return getManager().getM2Id();
    }
    
    public Integer getM1Id(){
        return getManager().getM1Id();
    }
    
    /**
     * The numbered variants 1 to 5 are separate properties on the manager, each with its own
     * getter and setter, not positions in a collection.
     */
    public Integer getM1Id1(){
        return getManager().getM1Id1();
    }
    
    public Integer getM1Id2(){
        return getManager().getM1Id2();
    }
    
    public Integer getM1Id3(){
        return getManager().getM1Id3();
    }
    
    public Integer getM1Id4(){
        return getManager().getM1Id4();
    }
    
    public Integer getM1Id5(){
        return getManager().getM1Id5();
    }
    
    public Integer getM0Id(){
        return getManager().getM0Id();
    }
    
    public Integer getM0Id1(){
        return getManager().getM0Id1();
    }
    
    public Integer getM0Id2(){
        return getManager().getM0Id2();
    }
    
    public Integer getM0Id3(){
        return getManager().getM0Id3();
    }
    
    public Integer getM0Id4(){
        return getManager().getM0Id4();
    }
    
    public Integer getM0Id5(){
        return getManager().getM0Id5();
    }
    
    /**
     * The time getters mirror the id getters one to one, so each id property has a Date property
     * with the same suffix.
     */
    public Date getM2Time(){
        return getManager().getM2Time();
    }
    
    public Date getM1Time(){
        return getManager().getM1Time();
    }
    
    public Date getM1Time1(){
        return getManager().getM1Time1();
    }
    
    public Date getM1Time2(){
        return getManager().getM1Time2();
    }
    
    public Date getM1Time3(){
        return getManager().getM1Time3();
    }
    
    public Date getM1Time4(){
        return getManager().getM1Time4();
    }
    
    public Date getM1Time5(){
        return getManager().getM1Time5();
    }
    
    public Date getM0Time(){
        return getManager().getM0Time();
    }
    
    public Date getM0Time1(){
        return getManager().getM0Time1();
    }
    
    public Date getM0Time2(){
        return getManager().getM0Time2();
    }
    
    public Date getM0Time3(){
        return getManager().getM0Time3();
    }
    
    public Date getM0Time4(){
        return getManager().getM0Time4();
    }
    
    public Date getM0Time5(){
        return getManager().getM0Time5();
    }
    
    /**
     * Setters write straight through to the manager with no validation here, so a null argument is
     * passed on unchanged.
     */
    public void setM2Id(Integer m2Id){
        getManager().setM2Id(m2Id);
    }
    
    public void setM1Id(Integer m1Id){
        getManager().setM1Id(m1Id);
    }
    
    public void setM1Id1(Integer m1Id1){
        getManager().setM1Id1(m1Id1);
    }
    
    public void setM1Id2(Integer m1Id2){
        getManager().setM1Id2(m1Id2);
    }
    
    public void setM1Id3(Integer m1Id3){
        getManager().setM1Id3(m1Id3);
    }
    
    public void setM1Id4(Integer m1Id4){
        getManager().setM1Id4(m1Id4);
    }
    
    public void setM1Id5(Integer m1Id5){
        getManager().setM1Id5(m1Id5);
    }
    
    public void setM0Id(Integer m0Id){
        getManager().setM0Id(m0Id);
    }
    
    public void setM0Id1(Integer m0Id1){
        getManager().setM0Id1(m0Id1);
    }
    
    public void setM0Id2(Integer m0Id2){
        getManager().setM0Id2(m0Id2);
    }
    
    public void setM0Id3(Integer m0Id3){
        getManager().setM0Id3(m0Id3);
    }
    
    public void setM0Id4(Integer m0Id4){
        getManager().setM0Id4(m0Id4);
    }
    
    public void setM0Id5(Integer m0Id5){
        getManager().setM0Id5(m0Id5);
    }
    
    /**
     * Date setters likewise hand the given instance to the manager as is, with no defensive copy
     * at this level.
     */
    public void setM2Time(Date m2Time){
        getManager().setM2Time(m2Time);
    }
    
    public void setM1Time(Date m1Time){
        getManager().setM1Time(m1Time);
    }
    
    public void setM1Time1(Date m1Time1){
        getManager().setM1Time1(m1Time1);
    }
    
    public void setM1Time2(Date m1Time2){
        getManager().setM1Time2(m1Time2);
    }
    
    public void setM1Time3(Date m1Time3){
        getManager().setM1Time3(m1Time3);
    }
    
    public void setM1Time4(Date m1Time4){
        getManager().setM1Time4(m1Time4);
    }
    
    public void setM1Time5(Date m1Time5){
        getManager().setM1Time5(m1Time5);
    }
    
    public void setM0Time(Date m0Time){
        getManager().setM0Time(m0Time);
    }
    
    public void setM0Time1(Date m0Time1){
        getManager().setM0Time1(m0Time1);
    }
    
    public void setM0Time2(Date m0Time2){
        getManager().setM0Time2(m0Time2);
    }
    
    public void setM0Time3(Date m0Time3){
        getManager().setM0Time3(m0Time3);
    }
    
    public void setM0Time4(Date m0Time4){
        getManager().setM0Time4(m0Time4);
    }
    
    public void setM0Time5(Date m0Time5){
        getManager().setM0Time5(m0Time5);
    }
}
