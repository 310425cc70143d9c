/*
 * Holds one divide rule entry of a sub-productline as a serializable bean. It carries the ids that
 * tie it to a sub-productline, a rule and a seqId, the effective date, and paired type and
 * coefficient values for the divide and for cost sharing. It can also carry a SalesGroup and a
 * Manager object. The nested DivideRole enum defines codes 0 (single) and 1 (group), and its
 * from() method maps a code back to its constant.
 */
package com.ixtavan.shizi.po.productline;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DivideRule implements Serializable {
  private static final long serialVersionUID = -8263875501386794838L;
  // id
  private Integer id;
  // 子产品线id
  private Integer subId;
  // 子产品线分成规则id
  private Integer ruleId;
  // 生效时间
  private Date validDate;
  // 分成规则名称
  private String name;
  // 对应的DivideUnit
  private Integer kind;
  // 分成对象的mid
  private Integer mid;
  // 分成角色
  private Integer divideRole;
  // 分成方式
  private Integer divideType;
  // 分成系数
  private Integer divideNum;
  
  private String divideNumDesc;
  // 成本分担方式
  private Integer costShareType;
  // 成本分担系数
  private Integer costShareNum;

  private Integer seqId;

  private Date updateTime;

  private SalesGroup salesGroup;

  private Manager manager;

  //成员类型
  
  public enum DivideRole {

      SINGLE(0, "单个"),
      GROUP(1, "分组");

      int value;
      String desc;

      DivideRole(int value, String desc) {
          this.value = value;
          this.desc = desc;
          // Each constant registers itself here as it is built, so both codes are in the lookup
          // table once the enum class has finished initializing.
          Holder.map.put(value, this);
      }

      // 枚举构造时常量尚不可用，借助嵌套类持有映射
      static class Holder {
          /**
           * A static map declared on DivideRole itself would still be null while the constants'
           * constructors run, because an enum's other static fields are set only after its
           * constants. Holder is initialized on first access, which happens inside the first
           * constructor call, so the map already exists when put() is called.
           */
          static final Map<Integer, DivideRole> map = new HashMap<Integer, DivideRole>();
      }

      /**
       * Any code other than 0 or 1 returns null from the HashMap lookup. Passing an Integer that
       * is null, such as an unset divideRole, throws when it is unboxed to int.
       */
      public static DivideRole from(int value) {
          return Holder.map.get(value);
      }

      public int getValue() {
          return value;
      }

      /**
       * This changes the code on the single shared constant. Holder.map keeps the key the constant
       * was registered under, so from() still answers to the old code.
       */
      public void setValue(int value) {
          this.value = value;
      }

      public String getDesc() {
          return desc;
      }

      public void setDesc(String desc) {
          this.desc = desc;
      }

  }

  public Integer getId() {
      return id;
  }

  public void setId(Integer id) {
      this.id = id;
  }

  public Integer getSubId() {
      return subId;
  }

  public void setSubId(Integer subId) {
      this.subId = subId;
  }
  
  public Integer getRuleId() {
      return ruleId;
  }

  public Integer getSeqId() {
    return seqId;
  }

  public void setSeqId(Integer seqId) {
    this.seqId = seqId;
  }

  public void setRuleId(Integer ruleId) {
      this.ruleId = ruleId;
  }

  public Date getValidDate() {
      return validDate;
  }

  public void setValidDate(Date validDate) {
      this.validDate = validDate;
  }

  public String getName() {
      return name;
  }

  public void setName(String name) {
      this.name = name;
  }

  public Integer getKind() {
      return kind;
  }

  public void setKind(Integer kind) {
      this.kind = kind;
  }

  public Integer getMid() {
      return mid;
  }

  public void setMid(Integer mid) {
      this.mid = mid;
  }

  public Integer getDivideType() {
      return divideType;
  }

  public void setDivideType(Integer divideType) {
      this.divideType = divideType;
  }

  public Integer getDivideNum() {
      return divideNum;
  }

  public void setDivideNum(Integer divideNum) {
      this.divideNum = divideNum;
  }

  public Integer getCostShareType() {
      return costShareType;
  }

  public void setCostShareType(Integer costShareType) {
      this.costShareType = costShareType;
  }

  public Integer getCostShareNum() {
      return costShareNum;
  }

  public void setCostShareNum(Integer costShareNum) {
      this.costShareNum = costShareNum;
  }


  public Integer getDivideRole() {
    return divideRole;
  }

  public void setDivideRole(Integer divideRole) {
    this.divideRole = divideRole;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public SalesGroup getSalesGroup() {
    return salesGroup;
  }

  public void setSalesGroup(SalesGroup salesGroup) {
    this.salesGroup = salesGroup;
  }

  public Manager getManager() {
    return manager;
  }

  public void setManager(Manager manager) {
    this.manager = manager;
  }

  public String getDivideNumDesc() {
    return divideNumDesc;
  }

  public void setDivideNumDesc(String divideNumDesc) {
    this.divideNumDesc = divideNumDesc;
  }
}
