/*
 * Holds a teacher's account data, counts and per-certificate verification states, and turns them
 * into display strings. Six VerifyInfo entries, one per certificate type, all start at the initial
 * verify status and are looked up by type. getCertInfo turns each entry into text. The six
 * certificate getters, together with getSourceName, getStatusName and getProfile, supply the
 * formatted values named in FIELDS_TO_EXPORT. Each column label sits at the same index in
 * FIELDS_NAME.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.enums.VerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TeacherDto implements Serializable {
	private static final long serialVersionUID = 6882005153675921348L;
	private long id;
	private String name;
	private String mobile;
	private String email;
	private String password;
	private int source;
	private int status;
	private int courseCount;
	private int vedioCount;
	private String manager;
	private ProfileVerifyInfo profile;
	/**
	 * The array is final and always holds exactly one entry per certificate type. So a lookup by
	 * any of these six types finds an entry.
	 */
	private final VerifyInfo[] verifyInfos = { 
			new VerifyInfo(TeacherCertType.IDCARD.getType(), VerifyStatus.INIT.getStatus()),
			new VerifyInfo(TeacherCertType.TEACHER.getType(), VerifyStatus.INIT.getStatus()),
			new VerifyInfo(TeacherCertType.EDU.getType(), VerifyStatus.INIT.getStatus()),
			new VerifyInfo(TeacherCertType.PRO.getType(), VerifyStatus.INIT.getStatus()),
			new VerifyInfo(TeacherCertType.ORGANIZATION.getType(), VerifyStatus.INIT.getStatus()),
			new VerifyInfo(TeacherCertType.OTHER.getType(), VerifyStatus.INIT.getStatus()) };
	/**
	 * Each of the 14 names matches a getter of this class, for example idCardInfo maps to
	 * getIdCardInfo. FIELDS_NAME must keep the same length and order, so that index i gives the
	 * header for field i.
	 */
	public static final String[] FIELDS_TO_EXPORT = { "name", "mobile",
			"profile", "idCardInfo", "teacherInfo", "eduInfo", "proInfo",
			"origInfo", "otherInfo", "sourceName", "statusName", "courseCount",
			"vedioCount", "manager" };
	public static final String[] FIELDS_NAME = { "姓名", "手机", "个人信息", "身份认证",
			"教师认证", "学历认证", "资质认证", "机构认证", "其他认证", "来源", "生效状态", "课程数", "视频数",
			"所属师资" };


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSource() {
		return source;
	}

	/**
	 * Resolves the stored integer code through TeacherSource to its description text. The
	 * description comes from whatever constant fromCode returns for that code.
	 */
	public String getSourceName() {
		return TeacherSource.fromCode(source).getDesc();
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Resolves the stored integer code through TeacherStatus to its description text.
	 */
	public String getStatusName() {
		return TeacherStatus.fromCode(status).getDesc();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * show followed by the reason in parentheses; null while no profile is set (a teacher just added).
	 */
	public String getProfile() {
		if (profile == null) {
			return null;
		}
		return new StringBuilder().append(profile.getShow())
				.append("(").append(profile.getReason()).append(")").toString();
	}
	
	/**
	 * Returns the raw profile object, because getProfile returns only the formatted text used for
	 * export.
	 */
	public ProfileVerifyInfo getProfileVerifyInfo() {
		return profile;
	}

	public void setProfile(ProfileVerifyInfo profile) {
		this.profile = profile;
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public int getVedioCount() {
		return vedioCount;
	}

	public void setVedioCount(int vedioCount) {
		this.vedioCount = vedioCount;
	}

	/**
	 * Returns the internal array itself, not a copy. Replacing a slot through it changes this
	 * object's verification data.
	 */
	public VerifyInfo[] getVerifyInfos() {
		return verifyInfos;
	}
	
	/**
	 * Does a linear scan and returns the first entry whose type matches. It returns null for a
	 * type that is not in the array.
	 */
	public VerifyInfo getVerifyInfoByType(int type)
	{
		for (VerifyInfo verifyInfo : verifyInfos) {
			if (verifyInfo.getType() == type) {
				return verifyInfo;
			}
		}
		
		return null;
	}

	/**
	 * Picks the text by status. PASS gives the pass description. FAIL gives the fail description
	 * plus the reason in parentheses, for example a reason of "blurry" gives failDesc(blurry).
	 * AUDIT gives the bare reason. Any other status gives the initial description.
	 */
	private String getCertInfo(int type) {
		VerifyInfo verifyInfo = getVerifyInfoByType(type);
		if (verifyInfo.getStatus() == VerifyStatus.PASS.getStatus()) {
			return VerifyStatus.PASS.getDesc();
		} else if (verifyInfo.getStatus() == VerifyStatus.FAIL.getStatus()) {
			return new StringBuilder().append(VerifyStatus.FAIL.getDesc()).append("(")
					.append(verifyInfo.getReason()).append(")").toString();
		} else if (verifyInfo.getStatus() == VerifyStatus.AUDIT.getStatus()) {
			return verifyInfo.getReason();
		} else {
			return VerifyStatus.INIT.getDesc();
		}
	}

	public String getIdCardInfo() {
		return getCertInfo(TeacherCertType.IDCARD.getType());
	}

	public String getTeacherInfo() {
		return getCertInfo(TeacherCertType.TEACHER.getType());
	}

	public String getEduInfo() {
		return getCertInfo(TeacherCertType.EDU.getType());
	}

	public String getProInfo() {
		return getCertInfo(TeacherCertType.PRO.getType());
	}

	public String getOrigInfo() {
		return getCertInfo(TeacherCertType.ORGANIZATION.getType());
	}

	public String getOtherInfo() {
		return getCertInfo(TeacherCertType.OTHER.getType());
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	/**
	 * Reflection-based toString, hashCode and equals read every non-static, non-transient field.
	 * Adding a field therefore changes their output with no edits here.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

}
