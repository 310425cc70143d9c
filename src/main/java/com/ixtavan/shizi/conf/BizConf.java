/*
 * Holds the application's shared constants: environment and session names, integer flags and
 * status codes, source system ids, invite code limits, password character pools, date patterns and
 * review rejection reasons. Lookup maps are filled once at class load, by a static block or by
 * anonymous HashMap subclasses whose instance initializers run the puts. Static fields initialize
 * top to bottom, so the combined password pools depend on the single pools declared before them.
 */
package com.ixtavan.shizi.conf;

import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BizConf {
  
	//固定日期
	public static final Date DEF_END_DATE = new Date(2145888000000L); // 2038.01.01
  // 环境
  public static final String ENV_PROD = "prod";
  public static final String ENV_TEST = "test";
  public static final String ENV_BETA = "beta";
  public static final String ENV_RD = "dev";
  
  public static final String GET_MONITORS = "getMonitors";
  public static final String GET_STATISTICS = "getStatistics";
  public static final String GET_MONITOR_DATA = "getMonitorData";
  public static final String GET_MONITOR_USERINFO = "getUserInfos";
  
  
  
	// session
	public final static String SUPER_ADMIN_SESSION_KEY = "_super_admin_login_session";
	public final static String SESSION_KEY = "_login_user_session";
	public final static String MANAGER_EXT_SESSION_KEY="_manager_ext_session";
	public final static String DEF_CHARSET = "UTF-8";
	
	/**
	 * Boxed 1/0 flags; compare them with equals, because == on Integer compares references and
	 * only matches when both sides are the same object.
	 */
	public static final Integer TRUE = 1;
	public static final Integer FALSE = 0;
	
	public static final int TEACHER_TYPE = 0;
	public static final int ORG_TYPE = 1;

  public static final Integer ALL_MANAGE = 0; // 可查看，可管理
  public static final Integer SELF_MANAGE = 1;// 只能查看，修改自己的数据
  public static final Integer SUB_MANAGE = 2; // 可查看，修改自己及下属的数据
  // 审核
  public final static int FAIL = 0;
  public final static int SUCCESS = 1;
  public final static int PARTSUCCESS = 2;
  
  public final static int SZ_SUBJECT_LEVELS = 4;

  	/**
	 * 来源系统
	 */
	// 师资
	public static final int SHIZI_SYS_ID = 1;
	// 审核
	public static final int SHENHE_SYS_ID = 2;
	// 客服
	public static final int KEFU_SYS_ID = 3;
	// 机构
	public static final int JIGOU_SYS_ID = 4;
	// 邀请码位数，超过此位数将为机构邀请码，否为个人邀请码
	public static final int INVITECODE_SIZE = 1;
	public static final int INVITECODE_QUOTA = 1000;
	
	public static final String[] STATISTICS_INTERVAL = { "day", "week", "month", "quarter", "year" };

  	public static final Integer TEACHER_ROLE = 0;//老师
  	public static final Integer STUDENT_ROLE = 2;//学生
  	public static final Integer[] APP_TYPE = {2, 3, 4, 6};//上课模式对应表
  	/**
  	 * Maximum invite code applications per manager level, keyed by ManagerType code: M0 gets 1, M1
  	 * 10 and M2 100, and get returns null for any other code. The capacity of 2 is only a sizing
  	 * hint.
  	 */
  	public static final Map<Integer, Integer> INVITECODE_MAX_APPLY_TIMES_MAP = new HashMap(2);
    static {
  		INVITECODE_MAX_APPLY_TIMES_MAP.put(ManagerType.M0.getCode(), 1);
  		INVITECODE_MAX_APPLY_TIMES_MAP.put(ManagerType.M1.getCode(), 10);
  		INVITECODE_MAX_APPLY_TIMES_MAP.put(ManagerType.M2.getCode(), 100);
  	}
	
	
	//老师检测标准 
	public static final int ANALYSIS_CUSTOM_ITEM_SIZE = 8;
	/**
	 * Labels for profile check items keyed by index 0 to 12, from 头像 (avatar) to 其他 (other); the
	 * anonymous subclass runs the puts in its instance initializer, hence its own
	 * serialVersionUID.
	 */
	public static final Map<Integer, String> ITEM_BY_IDX = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 9210504558397195403L;
		{
			put(0, "头像");
			put(1, "姓名");
			put(2, "性别");
			put(3, "昵称");
			put(4, "一句话简介");
			put(5, "教龄");
			put(6, "教学特长");
			put(7, "教学经历");
			put(8, "成功案例");
			put(9, "其他信息");
			put(10, "视频");
			put(11, "照片");
			put(12, "其他");
		}
	};
	//审核状态
	public static final int STATUS_PASS = 0;
	public static final int STATUS_FAIL_PROFILE = 1;
	public static final int STATUS_FAIL_ID = 2;
	public static final int STATUS_FAIL_COURSE = 3;
	public static final int STATUS_FAIL_CERT_NOT_EXISTS = 4;
	public static final int STATUS_INCOMPLETE_PROFILE = 5;
	/**
	 * Tip text for each failing review status; STATUS_PASS has no entry, so get(STATUS_PASS)
	 * returns null, as does any code outside 1 to 5.
	 */
	public static final Map<Integer, String> TIPS_BY_STATUS =  new HashMap<Integer, String>() {
		private static final long serialVersionUID = 9210504558397195403L;
		{
			put(STATUS_FAIL_PROFILE, "个人信息未通过");
			put(STATUS_FAIL_ID, "身份认证未通过");
			put(STATUS_FAIL_COURSE, "授课数目小于1");
			put(STATUS_FAIL_CERT_NOT_EXISTS, "未提交身份认证");
			put(STATUS_INCOMPLETE_PROFILE, "个人信息不完整");
		}
	};
	
	// 最低密码强度
	public final static int MIN_PASSWORD_TYPE = 2;
	// 默认生成密码长度
	public final static int RANDOM_PASS_LENGTH = 6;
	
	// 大写/小写字母长度
	public final static int RANDOM_CHAR_LENGTH = 1;
	// 数字长度
	public final static int RANDOM_NUM_LENGTH = 5;
	// 大写字母
	public final static char[] PASS_UP_CHAR_POOL = { 'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'P', 'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L', 'Z', 'X', 'C', 'V', 'B', 'N', 'M' };
	// 小写字母
	public final static char[] PASS_LOW_CHAR_POOL = { 'z', 'x', 'c', 'v', 'b', 'n', 'm', 'a', 's', 'd', 'f', 'h', 'j', 'k', 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'p' };
	// 数字（不包含0/1）
	public final static char[] PASS_NUM_POOL = { '7', '8', '4', '5', '6', '2', '3' };
	// 数字（包含0）
	public final static char[] NUM_POOL = { '9', '6', '3', '2', '5', '8', '7', '4', '1', '0' };
	
	// 按顺序拼接多个字符数组，跳过null
	public static final char[] concat(char[]... a) {
    // A null varargs array or no arguments gives an empty array, never null, so callers can read
    // its length directly.
    if(a == null || a.length == 0) {
      return new char[0];
    }
    // First pass sums the lengths of non-null parts so the result is sized exactly; for example
    // concat({'a','b'}, null, {'c'}) gives len 3.
    int size = a.length;
    int len = 0;
    for (int i = 0; i < size; i++) {
      if (a[i] != null) {
        len += a[i].length;
      }
    }
    char[] r = new char[len];
    int index = 0;
    // Second pass copies each non-null part in argument order; index advances by the part's length
    // so parts land back to back, giving a, b, c in the example.
    for (int i = 0; i < size; i++) {
      if (a[i] != null) {
        System.arraycopy(a[i], 0, r, index, a[i].length);
        index += a[i].length;
      }
    }
    return r;
  }
	
	// 密码池
	public final static char[] PASS_CHAR_POOL = concat(PASS_UP_CHAR_POOL, PASS_LOW_CHAR_POOL, PASS_NUM_POOL);
	/**
	 * Both pools are built during class initialization from fields declared above, so those pools
	 * must stay above: moved below, they would still be null here and concat would skip them.
	 * PASS_CHAR_POOL holds 24 + 23 + 7 = 54 chars, this one 7 + 23 = 30, digits first.
	 */
	public final static char[] ADD_TEACHER_PASS_POOL = concat(PASS_NUM_POOL, PASS_LOW_CHAR_POOL);
	
	public static final String DEF_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss";
	// yyyy-MM-dd HH:mm:ss
	public static final String DEF_VIEW_DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	// 1995-12-08T05:00:00Z
	public static final String DEF_SOLR_DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH\\:mm\\:ss'Z'";
	// not include time
	public static final String DEF_NO_TIME_DATE_FORMAT_PATTERN = "yyyyMMdd";
	public static final String DEF_VIEW_NO_TIME_DATE_FORMAT_PATTERN = "yyyy-MM-dd";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic and then widened to long; it
	 * fits well under Integer.MAX_VALUE, but a larger product written this way would overflow
	 * before widening.
	 */
	public static final long MILLISECOND_ONE_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * Every reason list starts with 其他 (other) at index 0; the four- and five-item lists insert
	 * field-specific reasons before the shared content and promotion reasons.
	 */
	public static final String[] DEF_VERIFY_REASONS_3 = { "其他", "内容涉及版权、色情、政治等问题", "内容可能涉及推广信息（广告、联系方式、网址链接等）" };
    public static final String[] DEF_VERIFY_REASONS_4 = { "其他", "内容好像跑题了哦", "内容涉及版权、色情、政治等问题", "内容可能涉及推广信息（广告、联系方式、网址链接等）" };
    public static final String[] DEF_VERIFY_REASONS_5 = { "其他", "请保持和身份证件一致", "请上传更清晰的正面照让您魅力爆表", "内容涉及版权、色情、政治等问题", "内容可能涉及推广信息（广告、联系方式、网址链接等）" };
	
	// 基本信息审核
	public static final String[] BASICINFO_REALNAME_REASONS = DEF_VERIFY_REASONS_3;
	/**
	 * These fields point at the same array objects as the DEF_VERIFY_REASONS lists, so an element
	 * changed through one name shows through every alias and through
	 * VERIFY_REFUSED_REASON_MAP_BY_TYPE.
	 */
	public static final String[] BASICINFO_NICKNAME_REASONS = DEF_VERIFY_REASONS_3;
	public static final String[] BASICINFO_SHORTINTRODUCE_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] BASICINFO_GRADUATION_SCHOOL_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] BASICINFO_GRADUATION_MAJOR_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] BASICINFO_LOCATION_ADDR_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] BASICINFO_PRIVATE_DOMAIN_REASONS = DEF_VERIFY_REASONS_3;
	// 背景资料审核
	public static final String[] BACKGRONUD_INSTITUTION_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] BACKGRONUD_SKILLS_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] OTHERINFO_REASONS = DEF_VERIFY_REASONS_4;
	public static final String[] HEAD_SCULPTURE_REASONS = DEF_VERIFY_REASONS_5;
	
	/**
	 * Secondary review codes grouped by range: 101 to 107 for basic info fields, 201 and 202 for
	 * background, then 601 and 1101; both maps below are keyed by them.
	 */
	public static final int BASICINFO_REALNAME_SECONDARY = 101;
	public static final int BASICINFO_NICKNAME_SECONDARY = 102;
	public static final int BASICINFO_SHORTINTRODUCE_SECONDARY = 103;
	public static final int BASICINFO_GRADUATION_SCHOOL_SECONDARY = 104;
	public static final int BASICINFO_GRADUATION_MAJOR_SECONDARY = 105;
	public static final int BASICINFO_LOCATION_ADDR_SECONDARY = 106;
	public static final int BASICINFO_PRIVATE_DOMAIN_SECONDARY = 107;
	
	public static final int BACKGRONUD_INSTITUTION_SECONDARY = 201;
	public static final int BACKGRONUD_SKILLS_SECONDARY = 202;
	
	public static final int OTHERINFO_SECONDARY = 601;
	
	public static final int HEAD_SCULPTURE_SECONDARY = 1101;

	/**
	 * Reason list per secondary code, e.g. 1101 maps to the five-item list and 101 to the
	 * three-item one; it holds 11 entries despite capacity 5, a sizing hint, and returns null for
	 * unknown codes.
	 */
	public static final Map<Integer, String[]> VERIFY_REFUSED_REASON_MAP_BY_TYPE = new HashMap<Integer, String[]>(5) {
		private static final long serialVersionUID = 7369371149481574275L;
        {
			put(BASICINFO_REALNAME_SECONDARY, BASICINFO_REALNAME_REASONS);
			put(BASICINFO_NICKNAME_SECONDARY, BASICINFO_NICKNAME_REASONS);
			put(BASICINFO_SHORTINTRODUCE_SECONDARY, BASICINFO_SHORTINTRODUCE_REASONS);
			put(BASICINFO_GRADUATION_SCHOOL_SECONDARY, BASICINFO_GRADUATION_SCHOOL_REASONS);
			put(BASICINFO_GRADUATION_MAJOR_SECONDARY, BASICINFO_GRADUATION_MAJOR_REASONS);
            put(BASICINFO_LOCATION_ADDR_SECONDARY, BASICINFO_LOCATION_ADDR_REASONS);
            put(BASICINFO_PRIVATE_DOMAIN_SECONDARY, BASICINFO_PRIVATE_DOMAIN_REASONS);

            put(BACKGRONUD_INSTITUTION_SECONDARY, BACKGRONUD_INSTITUTION_REASONS);
            put(BACKGRONUD_SKILLS_SECONDARY, BACKGRONUD_SKILLS_REASONS);

            put(OTHERINFO_SECONDARY, OTHERINFO_REASONS);
            put(HEAD_SCULPTURE_SECONDARY, HEAD_SCULPTURE_REASONS);
        }
    };

	/**
	 * Field label per secondary code, covering the same 11 codes as the reason map above, so a
	 * code found in one is found in the other.
	 */
	public static final Map<Integer, String> VERIFY_SECONDARY_TYPE_MAP = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 7259124767988822742L;
        {
			put(BASICINFO_REALNAME_SECONDARY, "真实姓名");
			put(BASICINFO_NICKNAME_SECONDARY, "昵称");
            put(BASICINFO_SHORTINTRODUCE_SECONDARY, "一句话简介");
            put(BASICINFO_GRADUATION_SCHOOL_SECONDARY, "毕业院校");
            put(BASICINFO_GRADUATION_MAJOR_SECONDARY, "所学专业");
            put(BASICINFO_LOCATION_ADDR_SECONDARY, "常用教学地点");
            put(BASICINFO_PRIVATE_DOMAIN_SECONDARY, "个性域名");

            put(BACKGRONUD_INSTITUTION_SECONDARY, "单位/机构/学校");
            put(BACKGRONUD_SKILLS_SECONDARY, "教学特点");

            put(OTHERINFO_SECONDARY, "其他信息");
            put(HEAD_SCULPTURE_SECONDARY, "头像");
		}
	};

    public static final String[] ID_CARD_REFUSED_REASONS = { "其他", "内容涉及版权、色情、政治等问题", "您的照片不是相关证件哦", "姓名、证件号与证件不一致哦", "您不小心遮挡了部分信息哦","证件信息拍摄不完整哦", "请手持身份证件拍摄哦", "小编用高倍放大镜也没看清您的图片信息" };
	public static final String[] DEF_CERT_REASONS = { "其他", "您的照片不是相关证件哦", "内容涉及版权、色情、政治等问题", "证件信息拍摄不完整哦", "与身份证件信息不一致哦", "小编用高倍放大镜也没看清您的图片信息" };
	/**
	 * Rejection reasons per certificate type: IDCARD and PASSPORT share ID_CARD_REFUSED_REASONS,
	 * while TEACHER, EDU and PRO share DEF_CERT_REASONS; any other type gets null.
	 */
	public static final Map<Integer, String[]> CERT_REFUSED_REASON_MAP_BY_TYPE = new HashMap<Integer, String[]>(5) {
		private static final long serialVersionUID = -7321312499208198897L;

		{
            put(TeacherCertType.IDCARD.getType(), ID_CARD_REFUSED_REASONS);
            put(TeacherCertType.PASSPORT.getType(), ID_CARD_REFUSED_REASONS);
            put(TeacherCertType.TEACHER.getType(), DEF_CERT_REASONS);
            put(TeacherCertType.EDU.getType(), DEF_CERT_REASONS);
            put(TeacherCertType.PRO.getType(), DEF_CERT_REASONS);
        }
    };
}
