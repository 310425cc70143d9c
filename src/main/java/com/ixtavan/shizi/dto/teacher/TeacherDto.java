/*
 * Carries one teacher's profile, organization, order and income statistics, app usage, VIP data
 * and related-manager data as a serializable bean, and maps sortable property names to query
 * column expressions through the static FIELD_MAP lookup. Most members are plain accessors; the
 * ones with logic normalize input as it arrives: money values are rounded to two decimals, a null
 * deserted flag becomes false, VIP pay times before a fixed cutoff are dropped, and verification
 * entries with no status or a not-uploaded status are skipped. setManagerNames fills display names
 * for manager slots 0 to 12, plus the parent of slot 0, from a lookup map, so it has to run after
 * relateManagers holds its ids. getRemainDays derives and caches a countdown for inactive
 * teachers, and equals, hashCode and toString all read through the getters, so any of them can
 * trigger that caching.
 */
package com.ixtavan.shizi.dto.teacher;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.IdSorter;
import com.ixtavan.shizi.dto.VerifyInfo;
import com.ixtavan.shizi.dto.manager.RelatedManagers;
import com.ixtavan.shizi.enums.teacher.CertifyVerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.AreaUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * getId is the member this class supplies for IdSorter; the rest of the class is the bean itself
 * plus a static sort-column registry shared by all instances.
 */
public class TeacherDto implements Serializable, IdSorter {

	/**
	 * Kept fixed so that serialized instances stay readable; changing it makes previously
	 * serialized TeacherDto data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6882005153675921348L;
	/**
	 * Written only inside the static block below. Values are column names or expressions qualified
	 * by the table aliases t, m, v, tmm and s, so the query that receives them has to define those
	 * aliases.
	 */
	private static final Map<String, String> FIELD_MAP = new HashMap<String, String>();
	
	/**
	 * Returns the sort expression registered for a DTO property name, or null for any name not in
	 * the map, since lookup is exact and case-sensitive. For example, "orderIncome" yields the
	 * arithmetic expression s.paid_order_money-s.cancel_order_money rather than a single column,
	 * and "createdAt" sorts on t.id instead of a timestamp column.
	 */
	public static String getFiledByName(String name){
		return FIELD_MAP.get(name);
	}

	// maps DTO property names to the query columns used for sorting
	static {
		// Keys use the property path callers see, so the nested area value is addressed as
		// area.city while sorting uses the flat area id column.
		FIELD_MAP.put("area.city", "t.area_id");
		FIELD_MAP.put("createdAt", "t.id");
		FIELD_MAP.put("firstEfficientTime", "m.first_efficient_time");
		FIELD_MAP.put("firstAppLoginTime", "v.bind_device_time");
		FIELD_MAP.put("transferInM2Time", "tmm.m2time_0"); 
		FIELD_MAP.put("orderCount", "s.order_count");
		FIELD_MAP.put("orderIncome", "s.paid_order_money-s.cancel_order_money");
		FIELD_MAP.put("paidClassHour", "s.finish_class_hour");
		FIELD_MAP.put("income", "s.income");
		FIELD_MAP.put("pv", "s.pv");
		FIELD_MAP.put("uv", "s.uv");
	}
	private long id;
	private Long number;
	private String name;
	private String mobile;
	private Date birthday;
	private HoverObj profileHover;
	
	/**
	 * Keyed by TeacherCertType.getType(), so it holds at most one entry per certificate type.
	 * Being final, it is never replaced and changes only through addVerifyInfos.
	 */
	private final Map<Integer, VerifyInfo> verifyInfos=new HashMap<>();
	private Integer category;
	private AreaUtils.AreaDto area;
	
	private String subject;
	private HoverObj statusHover;
	private HoverObj blockHover;
	private Integer source;
	private Integer currentManagerId;
	private HoverObj managerHover;
	private Long orgNumber;
	private String orgName;
	private Integer studentCount;
	private Integer orderCount;
	/**
	 * Stored as a BigDecimal with scale 2 but exposed only as Double through getOrderIncome and
	 * setOrderIncome; income below works the same way.
	 */
	private BigDecimal orderIncome;
	private Integer paidClassHour;
	private BigDecimal income;
	private Integer pv;
	private Integer uv;
	private String progress;
	private String comment;
	private Long leadsId;
	/**
	 * Null means not yet known; getRemainDays may compute this value on first read and store it
	 * here.
	 */
	private Integer remainDays;
	private Date createdAt;
	private Date firstEfficientTime;
	private Date transferInM2Time;
	private Integer isAppUser;
	private Date firstAppLoginTime;
	private Integer appActivity;
	/**
	 * Primitive, so it starts at 0 rather than null; getRemainDays compares it with BizConf.FALSE
	 * to decide whether a countdown applies.
	 */
	private int isActive;
	private int isNewTrans;
	/**
	 * Stays null until setDeserted is called, because only the setter turns null into false.
	 */
	private Boolean deserted;
	private String lastRecord;
	/**
	 * Transient, so Java serialization skips it and a deserialized copy has null here. It is also
	 * left out of equals and hashCode but printed by toString.
	 */
	private transient Long orgId;

	/**
	 * Starts as the same "--" placeholder that setManagerNames writes for unknown managers; it
	 * changes only when a parent manager is found or the setter is called.
	 */
	private String daqujingli = "--";
	/**
	 * Created eagerly so the slot getters and setManagerNames work on a fresh instance without a
	 * null check.
	 */
	private RelatedManagers relateManagers = new RelatedManagers();

	private Integer vipTypeValue;
	private String vipType;
	private Double vipPayMoney;
	private String vipValidDate;
	private String vipInviter;
	private String vipInviteCode;
	private Date vipPayTime;
	private Integer growthLevel;
	private Integer activeness;
	private Integer imResponseTime;
	private Integer nonZeroOrderCount;
	private Long avatarId;
	private String umengAmountLevel;
	private String teacherLevel;

	/**
	 * Resolves display names for the related manager ids from a lookup keyed by manager id, and
	 * resolves daqujingli from the parent of the manager in slot 0. For example, if mids[0] is 7,
	 * manager 7 has parentId 3 and manager 3 is in the map, daqujingli becomes manager 3's display
	 * name.
	 */
	public void setManagerNames(Map<Integer, Manager> managerByMid) {
		Integer[] mids = relateManagers.getMids();
		String[] mNames = relateManagers.getMNames();
		// Walks indices 0 through 12, so both arrays returned by relateManagers have to hold at
		// least 13 entries, otherwise an ArrayIndexOutOfBoundsException is thrown partway through.
		for (int i = 0; i < 13; i++) {
			Manager m = managerByMid.get(mids[i]);
			if (m != null) {
				mNames[i] = m.getDisplayName();
			} else {
				// An id with no entry in the map gets the "--" placeholder, so every visited name
				// position is overwritten on each call, including names set by an earlier call.
				mNames[i] = "--";
			}
		}
		// Only slot 0 is used for the parent lookup; the parent's id comes from
		// Manager.getParentId and must itself be a key of the same map.
		Manager tmpM = managerByMid.get(mids[0]);
		if (tmpM != null) {
			Manager m = managerByMid.get(tmpM.getParentId());
			if (m != null) {
				// When either the slot-0 manager or its parent is missing, daqujingli keeps
				// whatever it held before, which is "--" on a new instance.
				daqujingli = m.getDisplayName();
			}
		}
	}

	/**
	 * The slot getters read the mids array in fixed positions: getM2Id is index 0, getM1Id is 1,
	 * getM1Id1 to getM1Id5 are 2 to 6, getM0Id is 7, and getM0Id1 to getM0Id5 are 8 to 12. Each
	 * call reads the current relateManagers, so replacing it with setRelateManagers changes every
	 * result.
	 */
	public Integer getM0Id5() {
		return relateManagers.getMids()[12];
	}

	public Integer getM0Id4() {
		return relateManagers.getMids()[11];
	}

	public Integer getM0Id3() {
		return relateManagers.getMids()[10];
	}

	public Integer getM0Id2() {
		return relateManagers.getMids()[9];
	}

	public Integer getM0Id1() {
		return relateManagers.getMids()[8];
	}

	public Integer getM0Id() {
		return relateManagers.getMids()[7];
	}

	public Integer getM1Id5() {
		return relateManagers.getMids()[6];
	}

	public Integer getM1Id4() {
		return relateManagers.getMids()[5];
	}

	public Integer getM1Id3() {
		return relateManagers.getMids()[4];
	}

	public Integer getM1Id2() {
		return relateManagers.getMids()[3];
	}

	public Integer getM1Id1() {
		return relateManagers.getMids()[2];
	}

	public Integer getM1Id() {
		return relateManagers.getMids()[1];
	}

	/**
	 * Index 0 is also the slot whose manager's parent becomes daqujingli in setManagerNames.
	 */
	public Integer getM2Id() {
		return relateManagers.getMids()[0];
	}
	/**
	 * Builds a new array on each call, ordered by HashMap iteration rather than by insertion, and
	 * returns an empty array when no entries were added. equals and hashCode compare these arrays
	 * position by position.
	 */
	public VerifyInfo[] getVerifyInfos(){
		return  verifyInfos.values().toArray(new VerifyInfo[verifyInfos.size()]);
	}
	
	/**
	 * Assigned once in the static block below; static initializers run in textual order, so it is
	 * set before any instance can call addVerifyInfos.
	 */
	private static final Integer notUpload ;
	static {
		notUpload=CertifyVerifyStatus.NOT_UPLOAD.getCode();
	}
	/**
	 * Records a verification entry only when a status is given and it differs from the
	 * not-uploaded code, so a certificate that was never uploaded leaves no entry and
	 * getVerifyInfoByType returns null for it.
	 */
	public void addVerifyInfos(TeacherCertType type,Integer status,String reason){
		if(status!=null && !notUpload.equals(status) ){
			// A second call with the same certificate type replaces the earlier entry. A null type
			// throws NullPointerException here, but only after the status check has passed.
			verifyInfos.put(type.getType(), new VerifyInfo(type.getType(), status, reason));
		}
	}
	/**
	 * The int argument is boxed to match the Integer keys; it returns null when no entry was
	 * recorded for that type.
	 */
	public VerifyInfo getVerifyInfoByType(int type){
		return verifyInfos.get(type);
	}
	
	/**
	 * Converts the two-decimal BigDecimal back to a double, so callers see the already rounded
	 * value; null when nothing was set.
	 */
	public Double getOrderIncome() {
		if (orderIncome == null) {
			return null;
		}
		return orderIncome.doubleValue();
	}

	public void setOrderIncome(Double orderIncome) {
		// A null argument is ignored rather than clearing the field, so an earlier value survives
		// a later null.
		if (orderIncome == null) {
			return;
		}
		// new BigDecimal(double) keeps the exact binary value before rounding half-up to 2 places,
		// so 2.675, stored in binary as slightly less than 2.675, becomes 2.67, while 2.5 stays
		// 2.50.
		this.orderIncome = new BigDecimal(orderIncome.doubleValue()).setScale(2, RoundingMode.HALF_UP);
	}

	public Double getIncome() {
		if (income == null) {
			return null;
		}
		return income.doubleValue();
	}

	public void setIncome(Double income) {
		if (income == null) {
			return;
		}
		// Same conversion as setOrderIncome: the exact binary value of the double is rounded
		// half-up to two decimals, and null leaves the old value in place.
		this.income = new BigDecimal(income.doubleValue()).setScale(2, RoundingMode.HALF_UP);
	}

	// inactive teachers get 30 days from creation; computed lazily when not set
	public Integer getRemainDays() {
		// Computes only when nothing was stored and the teacher is marked inactive; for an active
		// teacher the result is whatever setRemainDays stored, which may be null.
		if (remainDays == null && isActive == BizConf.FALSE) {
			if (createdAt != null) {
				// Elapsed time is divided by BizConf.MILLISECOND_ONE_DAY and subtracted from 30,
				// then cast to int. A record 12 units old yields 18, and one 40 units old yields
				// -10, since the result is not clamped. The value is stored, so later reads keep
				// the first result while time passes.
				remainDays = (int) (30 - (System.currentTimeMillis() - createdAt.getTime()) / BizConf.MILLISECOND_ONE_DAY);
			}
		}
		// Stays null when createdAt is null, and the check runs again on the next call.
		return remainDays;
	}

	public void setDeserted(Boolean deserted) {
		if(null==deserted){
			// Null is turned into false so a set value is always a definite Boolean.
			deserted=false;
		}
		this.deserted = deserted;
	}

	/**
	 * Can still return null on an instance where setDeserted was never called.
	 */
	public Boolean getDeserted() {
		return deserted;
	}

	/**
	 * A cutoff in epoch milliseconds used only by setVipPayTime; it is static but not final, so
	 * assigning it elsewhere changes the check for all instances.
	 */
	private static Long COMPANY_FOUND_TIME_STAMP = 1402848000000l; 
	public void setVipPayTime(Date vipPayTime) {
		// The comparison is inclusive, so a time exactly at the cutoff is kept; null and any
		// earlier time are both stored as null.
		if (vipPayTime != null && vipPayTime.getTime() >= COMPANY_FOUND_TIME_STAMP) {
			this.vipPayTime = vipPayTime;
		} else {
			this.vipPayTime = null;
		}
	}

	/**
	 * Implements the IdSorter member; the primitive long means an unset id reads as 0.
	 */
	@Override
	public long getId() {
		return id;
	}

	public Long getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public Date getBirthday() {
		return birthday;
	}

	public HoverObj getProfileHover() {
		return profileHover;
	}

	public Integer getCategory() {
		return category;
	}

	public AreaUtils.AreaDto getArea() {
		return area;
	}

	public String getSubject() {
		return subject;
	}

	public HoverObj getStatusHover() {
		return statusHover;
	}

	public HoverObj getBlockHover() {
		return blockHover;
	}

	public Integer getSource() {
		return source;
	}

	public Integer getCurrentManagerId() {
		return currentManagerId;
	}

	public HoverObj getManagerHover() {
		return managerHover;
	}

	public Long getOrgNumber() {
		return orgNumber;
	}

	public String getOrgName() {
		return orgName;
	}

	public Integer getStudentCount() {
		return studentCount;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public Integer getPaidClassHour() {
		return paidClassHour;
	}

	public Integer getPv() {
		return pv;
	}

	public Integer getUv() {
		return uv;
	}

	public String getProgress() {
		return progress;
	}

	public String getComment() {
		return comment;
	}

	public Long getLeadsId() {
		return leadsId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getFirstEfficientTime() {
		return firstEfficientTime;
	}

	public Date getTransferInM2Time() {
		return transferInM2Time;
	}

	public Integer getIsAppUser() {
		return isAppUser;
	}

	public Date getFirstAppLoginTime() {
		return firstAppLoginTime;
	}

	public Integer getAppActivity() {
		return appActivity;
	}

	public int getIsActive() {
		return isActive;
	}

	public int getIsNewTrans() {
		return isNewTrans;
	}

	public String getLastRecord() {
		return lastRecord;
	}

	public Long getOrgId() {
		return orgId;
	}

	public String getDaqujingli() {
		return daqujingli;
	}

	public RelatedManagers getRelateManagers() {
		return relateManagers;
	}

	public Integer getVipTypeValue() {
		return vipTypeValue;
	}

	public String getVipType() {
		return vipType;
	}

	public Double getVipPayMoney() {
		return vipPayMoney;
	}

	public String getVipValidDate() {
		return vipValidDate;
	}

	public String getVipInviter() {
		return vipInviter;
	}

	public String getVipInviteCode() {
		return vipInviteCode;
	}

	public Date getVipPayTime() {
		return vipPayTime;
	}

	public Integer getGrowthLevel() {
		return growthLevel;
	}

	public Integer getActiveness() {
		return activeness;
	}

	public Integer getImResponseTime() {
		return imResponseTime;
	}

	public Integer getNonZeroOrderCount() {
		return nonZeroOrderCount;
	}

	public Long getAvatarId() {
		return avatarId;
	}

	public String getUmengAmountLevel() {
		return umengAmountLevel;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setProfileHover(HoverObj profileHover) {
		this.profileHover = profileHover;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public void setArea(AreaUtils.AreaDto area) {
		this.area = area;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setStatusHover(HoverObj statusHover) {
		this.statusHover = statusHover;
	}

	public void setBlockHover(HoverObj blockHover) {
		this.blockHover = blockHover;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public void setCurrentManagerId(Integer currentManagerId) {
		this.currentManagerId = currentManagerId;
	}

	public void setManagerHover(HoverObj managerHover) {
		this.managerHover = managerHover;
	}

	public void setOrgNumber(Long orgNumber) {
		this.orgNumber = orgNumber;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setStudentCount(Integer studentCount) {
		this.studentCount = studentCount;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public void setPaidClassHour(Integer paidClassHour) {
		this.paidClassHour = paidClassHour;
	}

	public void setPv(Integer pv) {
		this.pv = pv;
	}

	public void setUv(Integer uv) {
		this.uv = uv;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setLeadsId(Long leadsId) {
		this.leadsId = leadsId;
	}

	/**
	 * A stored value, null or not, decides what getRemainDays returns; passing null lets
	 * getRemainDays compute the countdown again on its next call.
	 */
	public void setRemainDays(Integer remainDays) {
		this.remainDays = remainDays;
	}

	/**
	 * Changing createdAt affects getRemainDays only while remainDays is still null, because a
	 * computed countdown stays stored.
	 */
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setFirstEfficientTime(Date firstEfficientTime) {
		this.firstEfficientTime = firstEfficientTime;
	}

	public void setTransferInM2Time(Date transferInM2Time) {
		this.transferInM2Time = transferInM2Time;
	}

	public void setIsAppUser(Integer isAppUser) {
		this.isAppUser = isAppUser;
	}

	public void setFirstAppLoginTime(Date firstAppLoginTime) {
		this.firstAppLoginTime = firstAppLoginTime;
	}

	public void setAppActivity(Integer appActivity) {
		this.appActivity = appActivity;
	}

	/**
	 * Decides whether getRemainDays may compute a countdown; only a value equal to BizConf.FALSE
	 * enables it.
	 */
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setIsNewTrans(int isNewTrans) {
		this.isNewTrans = isNewTrans;
	}

	public void setLastRecord(String lastRecord) {
		this.lastRecord = lastRecord;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setDaqujingli(String daqujingli) {
		this.daqujingli = daqujingli;
	}

	/**
	 * Passing null makes the slot getters, setManagerNames and the default daqujingli behaviour
	 * throw NullPointerException when used.
	 */
	public void setRelateManagers(RelatedManagers relateManagers) {
		this.relateManagers = relateManagers;
	}

	public void setVipTypeValue(Integer vipTypeValue) {
		this.vipTypeValue = vipTypeValue;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	public void setVipPayMoney(Double vipPayMoney) {
		this.vipPayMoney = vipPayMoney;
	}

	public void setVipValidDate(String vipValidDate) {
		this.vipValidDate = vipValidDate;
	}

	public void setVipInviter(String vipInviter) {
		this.vipInviter = vipInviter;
	}

	public void setVipInviteCode(String vipInviteCode) {
		this.vipInviteCode = vipInviteCode;
	}

	public void setGrowthLevel(Integer growthLevel) {
		this.growthLevel = growthLevel;
	}

	public void setActiveness(Integer activeness) {
		this.activeness = activeness;
	}

	public void setImResponseTime(Integer imResponseTime) {
		this.imResponseTime = imResponseTime;
	}

	public void setNonZeroOrderCount(Integer nonZeroOrderCount) {
		this.nonZeroOrderCount = nonZeroOrderCount;
	}

	public void setAvatarId(Long avatarId) {
		this.avatarId = avatarId;
	}

	public void setUmengAmountLevel(String umengAmountLevel) {
		this.umengAmountLevel = umengAmountLevel;
	}

	public String getTeacherLevel() {
		return teacherLevel;
	}

	public void setTeacherLevel(String teacherLevel) {
		this.teacherLevel = teacherLevel;
	}

	/**
	 * Compares field by field through the getters and stops at the first difference. orgId is not
	 * compared, and canEqual lets a subclass refuse equality with this type by overriding it.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof TeacherDto))
			return false;
		TeacherDto other = (TeacherDto) o;
		// Asks the other object as well, so equality stays symmetric when one side is a subclass
		// with its own canEqual.
		if (!other.canEqual(this))
			return false;
		if (getId() != other.getId())
			return false;
		Object this$number = getNumber();
		Object other$number = other.getNumber();
		if (this$number == null ? other$number != null : !this$number.equals(other$number))
			return false;
		Object this$name = getName();
		Object other$name = other.getName();
		if (this$name == null ? other$name != null : !this$name.equals(other$name))
			return false;
		Object this$mobile = getMobile();
		Object other$mobile = other.getMobile();
		if (this$mobile == null ? other$mobile != null : !this$mobile.equals(other$mobile))
			return false;
		Object this$birthday = getBirthday();
		Object other$birthday = other.getBirthday();
		if (this$birthday == null ? other$birthday != null : !this$birthday.equals(other$birthday))
			return false;
		Object this$profileHover = getProfileHover();
		Object other$profileHover = other.getProfileHover();
		if (this$profileHover == null ? other$profileHover != null : !this$profileHover.equals(other$profileHover))
			return false;
		// Verification entries are compared as arrays, so the result depends on HashMap iteration
		// order on both sides and on VerifyInfo.equals.
		if (!Arrays.deepEquals(getVerifyInfos(), other.getVerifyInfos()))
			return false;
		Object this$category = getCategory();
		Object other$category = other.getCategory();
		if (this$category == null ? other$category != null : !this$category.equals(other$category))
			return false;
		Object this$area = getArea();
		Object other$area = other.getArea();
		if (this$area == null ? other$area != null : !this$area.equals(other$area))
			return false;
		Object this$subject = getSubject();
		Object other$subject = other.getSubject();
		if (this$subject == null ? other$subject != null : !this$subject.equals(other$subject))
			return false;
		Object this$statusHover = getStatusHover();
		Object other$statusHover = other.getStatusHover();
		if (this$statusHover == null ? other$statusHover != null : !this$statusHover.equals(other$statusHover))
			return false;
		Object this$blockHover = getBlockHover();
		Object other$blockHover = other.getBlockHover();
		if (this$blockHover == null ? other$blockHover != null : !this$blockHover.equals(other$blockHover))
			return false;
		Object this$source = getSource();
		Object other$source = other.getSource();
		if (this$source == null ? other$source != null : !this$source.equals(other$source))
			return false;
		Object this$currentManagerId = getCurrentManagerId();
		Object other$currentManagerId = other.getCurrentManagerId();
		if (this$currentManagerId == null ? other$currentManagerId != null : !this$currentManagerId
				.equals(other$currentManagerId))
			return false;
		Object this$managerHover = getManagerHover();
		Object other$managerHover = other.getManagerHover();
		if (this$managerHover == null ? other$managerHover != null : !this$managerHover.equals(other$managerHover))
			return false;
		Object this$orgNumber = getOrgNumber();
		Object other$orgNumber = other.getOrgNumber();
		if (this$orgNumber == null ? other$orgNumber != null : !this$orgNumber.equals(other$orgNumber))
			return false;
		Object this$orgName = getOrgName();
		Object other$orgName = other.getOrgName();
		if (this$orgName == null ? other$orgName != null : !this$orgName.equals(other$orgName))
			return false;
		Object this$studentCount = getStudentCount();
		Object other$studentCount = other.getStudentCount();
		if (this$studentCount == null ? other$studentCount != null : !this$studentCount.equals(other$studentCount))
			return false;
		Object this$orderCount = getOrderCount();
		Object other$orderCount = other.getOrderCount();
		if (this$orderCount == null ? other$orderCount != null : !this$orderCount.equals(other$orderCount))
			return false;
		// The money values are compared as rounded doubles from the getters, so two inputs that
		// round to the same two decimals count as equal.
		Object this$orderIncome = getOrderIncome();
		Object other$orderIncome = other.getOrderIncome();
		if (this$orderIncome == null ? other$orderIncome != null : !this$orderIncome.equals(other$orderIncome))
			return false;
		Object this$paidClassHour = getPaidClassHour();
		Object other$paidClassHour = other.getPaidClassHour();
		if (this$paidClassHour == null ? other$paidClassHour != null : !this$paidClassHour.equals(other$paidClassHour))
			return false;
		Object this$income = getIncome();
		Object other$income = other.getIncome();
		if (this$income == null ? other$income != null : !this$income.equals(other$income))
			return false;
		Object this$pv = getPv();
		Object other$pv = other.getPv();
		if (this$pv == null ? other$pv != null : !this$pv.equals(other$pv))
			return false;
		Object this$uv = getUv();
		Object other$uv = other.getUv();
		if (this$uv == null ? other$uv != null : !this$uv.equals(other$uv))
			return false;
		Object this$progress = getProgress();
		Object other$progress = other.getProgress();
		if (this$progress == null ? other$progress != null : !this$progress.equals(other$progress))
			return false;
		Object this$comment = getComment();
		Object other$comment = other.getComment();
		if (this$comment == null ? other$comment != null : !this$comment.equals(other$comment))
			return false;
		Object this$leadsId = getLeadsId();
		Object other$leadsId = other.getLeadsId();
		if (this$leadsId == null ? other$leadsId != null : !this$leadsId.equals(other$leadsId))
			return false;
		// getRemainDays may compute and store a countdown on either object during this comparison,
		// so calling equals can change what both instances hold.
		Object this$remainDays = getRemainDays();
		Object other$remainDays = other.getRemainDays();
		if (this$remainDays == null ? other$remainDays != null : !this$remainDays.equals(other$remainDays))
			return false;
		Object this$createdAt = getCreatedAt();
		Object other$createdAt = other.getCreatedAt();
		if (this$createdAt == null ? other$createdAt != null : !this$createdAt.equals(other$createdAt))
			return false;
		Object this$firstEfficientTime = getFirstEfficientTime();
		Object other$firstEfficientTime = other.getFirstEfficientTime();
		if (this$firstEfficientTime == null ? other$firstEfficientTime != null : !this$firstEfficientTime
				.equals(other$firstEfficientTime))
			return false;
		Object this$transferInM2Time = getTransferInM2Time();
		Object other$transferInM2Time = other.getTransferInM2Time();
		if (this$transferInM2Time == null ? other$transferInM2Time != null : !this$transferInM2Time
				.equals(other$transferInM2Time))
			return false;
		Object this$isAppUser = getIsAppUser();
		Object other$isAppUser = other.getIsAppUser();
		if (this$isAppUser == null ? other$isAppUser != null : !this$isAppUser.equals(other$isAppUser))
			return false;
		Object this$firstAppLoginTime = getFirstAppLoginTime();
		Object other$firstAppLoginTime = other.getFirstAppLoginTime();
		if (this$firstAppLoginTime == null ? other$firstAppLoginTime != null : !this$firstAppLoginTime
				.equals(other$firstAppLoginTime))
			return false;
		Object this$appActivity = getAppActivity();
		Object other$appActivity = other.getAppActivity();
		if (this$appActivity == null ? other$appActivity != null : !this$appActivity.equals(other$appActivity))
			return false;
		// isActive and isNewTrans are primitives, so they are compared with != instead of a
		// null-aware equals.
		if (getIsActive() != other.getIsActive())
			return false;
		if (getIsNewTrans() != other.getIsNewTrans())
			return false;
		Object this$deserted = getDeserted();
		Object other$deserted = other.getDeserted();
		if (this$deserted == null ? other$deserted != null : !this$deserted.equals(other$deserted))
			return false;
		Object this$lastRecord = getLastRecord();
		Object other$lastRecord = other.getLastRecord();
		if (this$lastRecord == null ? other$lastRecord != null : !this$lastRecord.equals(other$lastRecord))
			return false;

		Object this$daqujingli = getDaqujingli();
		Object other$daqujingli = other.getDaqujingli();
		if (this$daqujingli == null ? other$daqujingli != null : !this$daqujingli.equals(other$daqujingli))
			return false;
		Object this$relateManagers = getRelateManagers();
		Object other$relateManagers = other.getRelateManagers();
		if (this$relateManagers == null ? other$relateManagers != null : !this$relateManagers
				.equals(other$relateManagers))
			return false;
		Object this$vipTypeValue = getVipTypeValue();
		Object other$vipTypeValue = other.getVipTypeValue();
		if (this$vipTypeValue == null ? other$vipTypeValue != null : !this$vipTypeValue.equals(other$vipTypeValue))
			return false;
		Object this$vipType = getVipType();
		Object other$vipType = other.getVipType();
		if (this$vipType == null ? other$vipType != null : !this$vipType.equals(other$vipType))
			return false;
		Object this$vipPayMoney = getVipPayMoney();
		Object other$vipPayMoney = other.getVipPayMoney();
		if (this$vipPayMoney == null ? other$vipPayMoney != null : !this$vipPayMoney.equals(other$vipPayMoney))
			return false;
		Object this$vipValidDate = getVipValidDate();
		Object other$vipValidDate = other.getVipValidDate();
		if (this$vipValidDate == null ? other$vipValidDate != null : !this$vipValidDate.equals(other$vipValidDate))
			return false;
		Object this$vipInviter = getVipInviter();
		Object other$vipInviter = other.getVipInviter();
		if (this$vipInviter == null ? other$vipInviter != null : !this$vipInviter.equals(other$vipInviter))
			return false;
		Object this$vipInviteCode = getVipInviteCode();
		Object other$vipInviteCode = other.getVipInviteCode();
		if (this$vipInviteCode == null ? other$vipInviteCode != null : !this$vipInviteCode.equals(other$vipInviteCode))
			return false;
		Object this$vipPayTime = getVipPayTime();
		Object other$vipPayTime = other.getVipPayTime();
		if (this$vipPayTime == null ? other$vipPayTime != null : !this$vipPayTime.equals(other$vipPayTime))
			return false;
		Object this$growthLevel = getGrowthLevel();
		Object other$growthLevel = other.getGrowthLevel();
		if (this$growthLevel == null ? other$growthLevel != null : !this$growthLevel.equals(other$growthLevel))
			return false;
		Object this$activeness = getActiveness();
		Object other$activeness = other.getActiveness();
		if (this$activeness == null ? other$activeness != null : !this$activeness.equals(other$activeness))
			return false;
		Object this$imResponseTime = getImResponseTime();
		Object other$imResponseTime = other.getImResponseTime();
		if (this$imResponseTime == null ? other$imResponseTime != null : !this$imResponseTime
				.equals(other$imResponseTime))
			return false;
		Object this$nonZeroOrderCount = getNonZeroOrderCount();
		Object other$nonZeroOrderCount = other.getNonZeroOrderCount();
		if (this$nonZeroOrderCount == null ? other$nonZeroOrderCount != null : !this$nonZeroOrderCount
				.equals(other$nonZeroOrderCount))
			return false;
		Object this$avatarId = getAvatarId();
		Object other$avatarId = other.getAvatarId();
		if (this$avatarId == null ? other$avatarId != null : !this$avatarId.equals(other$avatarId))
			return false;
		Object this$umengAmountLevel = getUmengAmountLevel();
		Object other$umengAmountLevel = other.getUmengAmountLevel();
		if (this$umengAmountLevel == null ? other$umengAmountLevel != null : !this$umengAmountLevel
				.equals(other$umengAmountLevel)) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof TeacherDto;
	}

	/**
	 * Combines the same getters equals compares, so equal instances produce equal hashes; because
	 * most fields are mutable, changing one after the instance is placed in a hash-based
	 * collection can make it impossible to find there.
	 */
	@Override
	public int hashCode() {
		int prime = 59;
		int result = 1;
		long $id = getId();
		// Folds the 64-bit id into an int by XORing its high and low halves; for id 1 the first
		// step gives 1 * 59 + 1 = 60.
		result = result * 59 + (int) ($id >>> 32 ^ $id);
		Object $number = getNumber();
		// Each null field contributes the constant 43 instead of a hash code, so hashCode never
		// throws on unset wrapper fields.
		result = result * 59 + ($number == null ? 43 : $number.hashCode());
		Object $name = getName();
		result = result * 59 + ($name == null ? 43 : $name.hashCode());
		Object $mobile = getMobile();
		result = result * 59 + ($mobile == null ? 43 : $mobile.hashCode());
		Object $birthday = getBirthday();
		result = result * 59 + ($birthday == null ? 43 : $birthday.hashCode());
		Object $profileHover = getProfileHover();
		result = result * 59 + ($profileHover == null ? 43 : $profileHover.hashCode());
		// Arrays.deepHashCode mirrors the Arrays.deepEquals check in equals, so the verification
		// array's order affects the hash too.
		result = result * 59 + Arrays.deepHashCode(getVerifyInfos());
		Object $category = getCategory();
		result = result * 59 + ($category == null ? 43 : $category.hashCode());
		Object $area = getArea();
		result = result * 59 + ($area == null ? 43 : $area.hashCode());
		Object $subject = getSubject();
		result = result * 59 + ($subject == null ? 43 : $subject.hashCode());
		Object $statusHover = getStatusHover();
		result = result * 59 + ($statusHover == null ? 43 : $statusHover.hashCode());
		Object $blockHover = getBlockHover();
		result = result * 59 + ($blockHover == null ? 43 : $blockHover.hashCode());
		Object $source = getSource();
		result = result * 59 + ($source == null ? 43 : $source.hashCode());
		Object $currentManagerId = getCurrentManagerId();
		result = result * 59 + ($currentManagerId == null ? 43 : $currentManagerId.hashCode());
		Object $managerHover = getManagerHover();
		result = result * 59 + ($managerHover == null ? 43 : $managerHover.hashCode());
		Object $orgNumber = getOrgNumber();
		result = result * 59 + ($orgNumber == null ? 43 : $orgNumber.hashCode());
		Object $orgName = getOrgName();
		result = result * 59 + ($orgName == null ? 43 : $orgName.hashCode());
		Object $studentCount = getStudentCount();
		result = result * 59 + ($studentCount == null ? 43 : $studentCount.hashCode());
		Object $orderCount = getOrderCount();
		result = result * 59 + ($orderCount == null ? 43 : $orderCount.hashCode());
		Object $orderIncome = getOrderIncome();
		result = result * 59 + ($orderIncome == null ? 43 : $orderIncome.hashCode());
		Object $paidClassHour = getPaidClassHour();
		result = result * 59 + ($paidClassHour == null ? 43 : $paidClassHour.hashCode());
		Object $income = getIncome();
		result = result * 59 + ($income == null ? 43 : $income.hashCode());
		Object $pv = getPv();
		result = result * 59 + ($pv == null ? 43 : $pv.hashCode());
		Object $uv = getUv();
		result = result * 59 + ($uv == null ? 43 : $uv.hashCode());
		Object $progress = getProgress();
		result = result * 59 + ($progress == null ? 43 : $progress.hashCode());
		Object $comment = getComment();
		result = result * 59 + ($comment == null ? 43 : $comment.hashCode());
		Object $leadsId = getLeadsId();
		result = result * 59 + ($leadsId == null ? 43 : $leadsId.hashCode());
		// As in equals, reading remainDays here may compute and store the countdown for an
		// inactive teacher, so the first hash of such an instance depends on the current time.
		Object $remainDays = getRemainDays();
		result = result * 59 + ($remainDays == null ? 43 : $remainDays.hashCode());
		Object $createdAt = getCreatedAt();
		result = result * 59 + ($createdAt == null ? 43 : $createdAt.hashCode());
		Object $firstEfficientTime = getFirstEfficientTime();
		result = result * 59 + ($firstEfficientTime == null ? 43 : $firstEfficientTime.hashCode());
		Object $transferInM2Time = getTransferInM2Time();
		result = result * 59 + ($transferInM2Time == null ? 43 : $transferInM2Time.hashCode());
		Object $isAppUser = getIsAppUser();
		result = result * 59 + ($isAppUser == null ? 43 : $isAppUser.hashCode());
		Object $firstAppLoginTime = getFirstAppLoginTime();
		result = result * 59 + ($firstAppLoginTime == null ? 43 : $firstAppLoginTime.hashCode());
		Object $appActivity = getAppActivity();
		result = result * 59 + ($appActivity == null ? 43 : $appActivity.hashCode());
		result = result * 59 + getIsActive();
		result = result * 59 + getIsNewTrans();
		Object $deserted = getDeserted();
		result = result * 59 + ($deserted == null ? 43 : $deserted.hashCode());
		Object $lastRecord = getLastRecord();
		result = result * 59 + ($lastRecord == null ? 43 : $lastRecord.hashCode());
		Object $daqujingli = getDaqujingli();
		result = result * 59 + ($daqujingli == null ? 43 : $daqujingli.hashCode());
		Object $relateManagers = getRelateManagers();
		result = result * 59 + ($relateManagers == null ? 43 : $relateManagers.hashCode());
		Object $vipTypeValue = getVipTypeValue();
		result = result * 59 + ($vipTypeValue == null ? 43 : $vipTypeValue.hashCode());
		Object $vipType = getVipType();
		result = result * 59 + ($vipType == null ? 43 : $vipType.hashCode());
		Object $vipPayMoney = getVipPayMoney();
		result = result * 59 + ($vipPayMoney == null ? 43 : $vipPayMoney.hashCode());
		Object $vipValidDate = getVipValidDate();
		result = result * 59 + ($vipValidDate == null ? 43 : $vipValidDate.hashCode());
		Object $vipInviter = getVipInviter();
		result = result * 59 + ($vipInviter == null ? 43 : $vipInviter.hashCode());
		Object $vipInviteCode = getVipInviteCode();
		result = result * 59 + ($vipInviteCode == null ? 43 : $vipInviteCode.hashCode());
		Object $vipPayTime = getVipPayTime();
		result = result * 59 + ($vipPayTime == null ? 43 : $vipPayTime.hashCode());
		Object $growthLevel = getGrowthLevel();
		result = result * 59 + ($growthLevel == null ? 43 : $growthLevel.hashCode());
		Object $activeness = getActiveness();
		result = result * 59 + ($activeness == null ? 43 : $activeness.hashCode());
		Object $imResponseTime = getImResponseTime();
		result = result * 59 + ($imResponseTime == null ? 43 : $imResponseTime.hashCode());
		Object $nonZeroOrderCount = getNonZeroOrderCount();
		result = result * 59 + ($nonZeroOrderCount == null ? 43 : $nonZeroOrderCount.hashCode());
		Object $avatarId = getAvatarId();
		result = result * 59 + ($avatarId == null ? 43 : $avatarId.hashCode());
		Object $umengAmountLevel = getUmengAmountLevel();
		result = result * 59 + ($umengAmountLevel == null ? 43 : $umengAmountLevel.hashCode());
		return result;
	}

	/**
	 * Lists every field through its getter, including orgId, which equals and hashCode skip;
	 * calling it can also trigger the stored remainDays computation.
	 */
	@Override
	public String toString() {
		return "TeacherDto(id=" + getId() + ", number=" + getNumber() + ", name=" + getName() + ", mobile="
				+ getMobile() + ", birthday=" + getBirthday() + ", profileHover=" + getProfileHover() + ", verifyInfos="
				+ Arrays.deepToString(getVerifyInfos()) + ", category=" + getCategory() + ", area=" + getArea()
				+ ", subject=" + getSubject() + ", statusHover=" + getStatusHover() + ", blockHover=" + getBlockHover()
				+ ", source=" + getSource() + ", currentManagerId=" + getCurrentManagerId() + ", managerHover="
				+ getManagerHover() + ", orgNumber=" + getOrgNumber() + ", orgName=" + getOrgName() + ", studentCount="
				+ getStudentCount() + ", orderCount=" + getOrderCount() + ", orderIncome=" + getOrderIncome()
				+ ", paidClassHour=" + getPaidClassHour() + ", income=" + getIncome() + ", pv=" + getPv() + ", uv="
				+ getUv() + ", progress=" + getProgress() + ", comment=" + getComment() + ", leadsId=" + getLeadsId()
				+ ", remainDays=" + getRemainDays() + ", createdAt=" + getCreatedAt() + ", firstEfficientTime="
				+ getFirstEfficientTime() + ", transferInM2Time=" + getTransferInM2Time() + ", isAppUser="
				+ getIsAppUser() + ", firstAppLoginTime=" + getFirstAppLoginTime() + ", appActivity="
				+ getAppActivity() + ", isActive=" + getIsActive() + ", isNewTrans=" + getIsNewTrans() + ", deserted="
				+ getDeserted() + ", lastRecord=" + getLastRecord() + ", orgId=" + getOrgId() + ", daqujingli="
				+ getDaqujingli() + ", relateManagers=" + getRelateManagers() + ", vipTypeValue=" + getVipTypeValue()
				+ ", vipType=" + getVipType() + ", vipPayMoney=" + getVipPayMoney() + ", vipValidDate="
				+ getVipValidDate() + ", vipInviter=" + getVipInviter() + ", vipInviteCode=" + getVipInviteCode()
				+ ", vipPayTime=" + getVipPayTime() + ", growthLevel=" + getGrowthLevel() + ", activeness="
				+ getActiveness() + ", imResponseTime=" + getImResponseTime() + ", nonZeroOrderCount="
				+ getNonZeroOrderCount() + ", avatarId=" + getAvatarId() + ", umengAmountLevel=" + getUmengAmountLevel()
				+ ")";
	}
}
