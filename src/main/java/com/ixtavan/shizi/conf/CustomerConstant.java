/*
 * Holds the numeric codes and display labels for the customer and sales-clue workflow, plus static
 * helpers that translate between them. Two static initialisers run once when the class is loaded:
 * one reads the white-IP setting from shizi.properties, and the other builds the immutable map
 * from quit reason to clue status. The label helpers turn codes into Chinese display text. The
 * business-type helpers map an operation, customer type or customer stage onto
 * FollowRecordBusiness codes, and getCustomerTypeByBusinessType maps one of those codes back to a
 * customer type.
 */
package com.ixtavan.shizi.conf;

import com.ixtavan.shizi.util.PropertiesReader;
import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.crm.QuitReason;
import com.ixtavan.shizi.po.mobile.RegisterRecord;
import com.ixtavan.shizi.util.GenericsUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CustomerConstant {
    static {
        // Runs once when the class is first initialised, so shizi.properties is not read again
        // later; Properties.getProperty gives null when the white.ip key is absent.
        Properties prop = PropertiesReader.fillProperties("shizi.properties");
        WHITE_IP = prop.getProperty("white.ip");
    }
    public static final String WHITE_IP;

    public static final int CAS_APP_ID = 1;

    public final static int CRITICAL_VALUE = 100;

    /**
     * Customer type codes: getClueStringByClueType has labels only for TEACHER and ORG, and every
     * business-type helper below treats any type other than ORG as a teacher.
     */
    public final static int CUSTOMER_TYPE_ALL = 0;
    public final static int CUSTOMER_TYPE_TEACHER = 1;
    public final static int CUSTOMER_TYPE_STUDENT = 2;
    public final static int CUSTOMER_TYPE_ORG = 3;

    public final static int CUSTOMER_STAGE_SELLCLUE = 1;
    public final static int CUSTOMER_STAGE_SHIZI = 2;

    /********** 独立老师 ************/
    public final static int TEACHER_TYPE_TEACHER = 1; //老师
    public final static int TEACHER_TYPE_STUDENT = 2; //学生
    public final static int TEACHER_TYPE_OTHER = 3;   //其他
    public final static int TEACHER_TYPE_ORG = 4;   //机构老师

    /********** org ************/
    public final static int ORG_BASIC_TYPE_STUDIO = 1; //工作室
    public final static int ORG_BASIC_TYPE_COMPANY = 2;//公司
    public final static int ORG_BASIC_TYPE_SCHOOL = 3;//学校


    /****************老师认证******************/
    public final static int SHIZI_TEACHER_STATUS_UNEFFECT = 0; //草稿
    public final static int SHIZI_TEACHER_STATUS_EFFECT = 1;//已认证

    /********** 写在FollowRecord的 businessType 中 这里必须取整数，不能有改变！！！************/
    public final static int BUSINESS_TYPE_TEACHER = 0;//跟进记录类型
    public final static int BUSINESS_TYPE_ORG = 1;//跟进记录类型
    public final static int BUSINESS_TYPE_STUDENT = 2;//跟进记录类型

    public final static int FOLLOW_STATUS_REQUEST  = 1;//打招呼

    public final static int FOLLOW_STATUS_PLAN     = 2;//制定计划
    public final static int FOLLOW_STATUS_SIGN     = 3;//签单
    /**
     * REVISIT is the one follow status the op-type helpers single out; getGlobalOpType and
     * getBusinessType both branch on it first.
     */
    public final static int FOLLOW_STATUS_REVISIT  = 4;//回访
    public final static int FOLLOW_STATUS_ABANDON  = 5;//放弃

    //1 待分配，
    public final static int CLUE_TYPE_AWAIT     =1;
    //2 已分配，拥有负责人的
    public final static int CLUE_TYPE_ALLOCATE  =2;
    //4 待入库
    public final static int CLUE_TYPE_RETURN    =4;
    //8 已成单
    public final static int CLUE_TYPE_AGREEMENT =8;
    //16 已放弃
    public final static int CLUE_TYPE_ABANDON   =16;

    /**
     * Filled by the static block below and immutable once built; getClueTypeByQuitReason is its
     * only reader.
     */
    private static final Map<QuitReason, Integer> ClueTypeMapByQuitReason;

    /**
     * Each listed reason yields either CLUE_TYPE_RETURN or CLUE_TYPE_ABANDON, e.g. NO_RESPONSE
     * gives 4 and ERROR_NUMBER gives 16; a reason not in the map, or null, gives null, so a caller
     * that unboxes the result to int must check it first.
     */
    public static Integer getClueTypeByQuitReason(QuitReason quitReason){
        return ClueTypeMapByQuitReason.get(quitReason);
    }

    /*******线索状态******************/
    static{
        // ImmutableMap.Builder rejects duplicate keys when build() runs, so each QuitReason may be
        // put only once.
        ClueTypeMapByQuitReason = ImmutableMap.<QuitReason, Integer>builder()
                .put(QuitReason.GET_ERROR, CLUE_TYPE_RETURN)
                .put(QuitReason.HAVE_ACCOUNT, CLUE_TYPE_ABANDON)//重复
                .put(QuitReason.ERROR_NUMBER, CLUE_TYPE_ABANDON)//无效
                .put(QuitReason.NO_RESPONSE, CLUE_TYPE_RETURN)//暂无响应
                .put(QuitReason.NOT_TEACHER, CLUE_TYPE_RETURN)//非老师
                .put(QuitReason.LOCATION_ERROR, CLUE_TYPE_ABANDON)//不在服务范围
                .put(QuitReason.NO_INTENTION, CLUE_TYPE_RETURN)//暂无意向
                .build();
    }

    /**
     * REVISIT becomes the type of SellClueFollowRecordType.FOLLOW. Any other code below 100 is
     * shifted up by 100 (SIGN 3 becomes 103, ABANDON 5 becomes 105), and codes of 100 or more pass
     * through unchanged.
     */
    public static int getGlobalOpType(int opType) {
        if (opType == CustomerConstant.FOLLOW_STATUS_REVISIT) {
            return SellClueFollowRecordType.FOLLOW.getType();
        } else if (opType < 100) {
            return opType + 100;
        } else {
            return opType;
        }
            
    }

    //老师角色
    public static final int TEACHER_ROLE = 0;

    //上门方式
    public static final String APPROACH_TEACHER = "老师上门";
    public static final String APPROACH_STUDENT = "学生上门";
    public static final String APPROACH_DISCUSS = "协商地点";
    public static final String APPROACH_ONLINE  = "在线授课";

    //空闲时间点
    public static final int BUSYDATE_AM = 1;
    public static final int BUSYDATE_PM = 2;
    public static final int BUSYDATE_NIGHT = 4;

    //是否主校区
    public static final int IS_HEAD_ADDR = 1;
    public static final int IS_NOT_HEAD_ADDR = 0;

    //联系人分类
    public static final int CONTACT_WAY_LEADER = 1; //负责人
    public static final int CONTACT_WAY_CONTACT = 2;//联系人
    public static final int CONTACT_WAY_OTHER   = 3;//其他
    public static final int CONTACT_WAY_ORG     = 4;//机构

    //线索搜索过滤类型
    public static final int FILTER_NON_TYPE  = 0;
    public static final int FILTER_CREATETIME_TYPE  = 1;
    public static final int FILTER_OPTIME_TYPE = 2;//最近操作时间
    public static final int FILTER_SELLCLUE_FOUND = 3;//最近发现时间

    //查询开放权限类型
    public static final int FILTER_NON_OPEN_ROLE = 0;
    public static final int FILTER_CURRENT_FOLLOWER = 1;//跟进人
    public static final int FILTER_CREATEOR = 2;//创建人
    public static final int FILTER_RECENTLY_OPERATOR = 3;//最近操作人

    //操作类型
    public  static final int OPT_TYPE_TRANSMIT   = 1;   //转交
    public  static final int OPT_TYPE_ALLOT      = 2;   //分配
    public  static final int OPT_TYPE_AGREEMENT  = 3;   //成单
    public  static final int OPT_TYPE_FOLLOWUP   = 4;   //线索跟进
    public  static final int OPT_TYPE_ABANDON    = 5;   //放弃
    public  static final int OPT_TYPE_RETURN     = 6;   //复原
    public  static final int OPT_TYPE_EXPIRED    = 7;   //自动过期
    public  static final int OPT_TYPE_ADD        = 8;   //添加线索
    public  static final int OPT_TYPE_DRAW       = 9;   //捞取线索

    //来源渠道 是pc端录入还是app端录入
    public static final int CLUE_SOURCE_TYPE_PC = 1;
    public static final int CLUE_SOURCE_TYPE_APP = 2;

    /**
     * HTML fragments that wrap a bracketed operation label in a span with class red; the TRANSMIT
     * and ALLOT fragments end in a zero-width space, U+200B, which adds no visible text.
     */
    public static final String LOG_BASE_TRANSMIT    = "<span class=\"red\">[转交]</span>\u200b";
    public static final String LOG_BASE_ALLOT       = "<span class=\"red\">[分配]</span>\u200b";
    public static final String LOG_BASE_AGREEMENT   = "<span class=\"red\">[成单]</span>";
    public static final String LOG_BASE_FOLLOWUP    = "<span class=\"red\">[线索跟进]</span>";
    public static final String LOG_BASE_ABANDON     = "<span class=\"red\">[放弃]</span>";
    public static final String LOG_BASE_RETURN      = "<span class=\"red\">[复原]</span>";

    /*********************资质的类型******************/
    public static final int ORG_CERT_TYPE_ID = 1;//身份证
    public static final int ORG_CERT_TYPE_BI = 2;//营业执照
    public static final int ORG_CERT_TYPE_OCC = 3;//经营许可证
    public static final int ORG_CERT_TYPE_SCHOOL = 4;//在校截图
    public static final int ORG_CERT_TYPE_LOGO = 5;//机构logo

    public static final String GENERAL_COURSE_URL    = "http://m.courses.example/teacher/classCourseDetail/";
    public static final String SPECIAL_COURSE_URL   = "http://m.courses.example/org_class_course/";

    public static final int GENERAL_COURSE_TYPE = 1;
    public static final int SPECIAL_COURSE_TYPE = 2;

    public static final int LIST_ONLY_ONE= 0;//查询的所有列表里面发布的线索
    public static final int LIST_ALL_CITY = 1;//查询的所有列表所有线索



    /**
     * Declared as Integer rather than int, so these are not compile-time constants and cannot
     * serve as switch case labels.
     */
    public final static Integer ORG_CLUE_TYPE = 0;
    public final static Integer TEACHER_CLUE_TYPE = 1;

    //机构和老师 businessType list初始化
    private static final List<Integer> BUSINESS_TYPE_ORG_LIST  = ImmutableList.of(
            FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness(),
            FollowRecordBusiness.ORG_SELL_CLUE_FOLLOWRECORD.getBusiness());
    /**
     * Both lists are built from FollowRecordBusiness during class initialisation and are
     * immutable, so the lists returned by getBusinessTypeByCustomerType cannot be altered.
     */
    private static final List<Integer> BUSINESS_TYPE_TEACHER_LIST  = ImmutableList.of(
            FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(),
            FollowRecordBusiness.TEACHER_SELL_CLUE_FOLLOWRECORD.getBusiness());

    public static final int MAX_DRAW_NUMBER = 100;
    public static final int MAX_TO_EXCEL_SELLCLUE_NUMBER = 5000;//导出最大数量
    public static final String SYSTEMNAME = "系统";

    /**
     * TRANSMIT and ALLOT give 1, every other non-null code (AGREEMENT through DRAW, or any unknown
     * value) gives 3, and null gives -1. The == tests unbox the Integer, which is why the null
     * check must come first.
     */
    public static int getType(Integer type){
        if(type == null){
            return -1;
        }
        return (type == OPT_TYPE_TRANSMIT || type == OPT_TYPE_ALLOT ? 1 : 3);
    }

    /**
     * A null for either argument gives an empty string. TEACHER and ORG are handed to their label
     * helpers, and any other type, such as ALL 0 or STUDENT 2, falls out of the switch and returns
     * null instead.
     */
    public static String getClueStringByClueType(Integer customerType, Integer type){
        if(customerType == null || type == null){
            return "";
        }
        switch (customerType){
            case CUSTOMER_TYPE_TEACHER:
                return getTeacherClueTypeStringByType(type);
            case CUSTOMER_TYPE_ORG:
                return getOrgClueTypeStringByType(type);
        }
        return null;
    }

    /**
     * The switch unboxes type, so it must not be null; getClueStringByClueType checks this, and
     * direct callers must do the same. Codes outside 1 to 4 give an empty string.
     */
    public static String getTeacherClueTypeStringByType(Integer type){
        switch (type){
            case TEACHER_TYPE_TEACHER:
                return "独立老师";
            case TEACHER_TYPE_STUDENT:
                return "在校生";
            case TEACHER_TYPE_OTHER:
                return "其它";
            case TEACHER_TYPE_ORG:
                return "机构老师";
        }
        return "";
    }

    /**
     * Takes an int, so an Integer argument is unboxed at the call; codes other than 1 to 3 give an
     * empty string.
     */
    public static String getOrgClueTypeStringByType(int type){
        switch (type){
            case ORG_BASIC_TYPE_STUDIO:
                return "工作室";
            case ORG_BASIC_TYPE_COMPANY:
                return "公司";
            case ORG_BASIC_TYPE_SCHOOL:
                return "学校";
        }
        return "";
    }

    public static int getCustomerTypeByBusinessType(int businessType){
        FollowRecordBusiness business = FollowRecordBusiness.valueOf(businessType);
        // A switch on a null enum would throw NullPointerException, so a code that valueOf
        // resolves to null is turned into -1 here; any constant without a case below also gives
        // -1.
        if (business == null) {
            return -1;
        }
        switch(business){
            case ORG_FOLLOWRECORD:
            case ORG_SELL_CLUE_FOLLOWRECORD:
                return CUSTOMER_TYPE_ORG;
            case TEACHER_FOLLOWRECORD:
            case TEACHER_SELL_CLUE_FOLLOWRECORD:
                return CUSTOMER_TYPE_TEACHER;
            default:
                return -1;
        }
    }

    /**
     * Returns one of two shared immutable two-element lists, each holding the plain and sell-clue
     * record codes. Only ORG selects the org list; every other customer type, unknown ones
     * included, gets the teacher list.
     */
    public static List<Integer> getBusinessTypeByCustomerType(int customerType){
        if (customerType == CUSTOMER_TYPE_ORG) {
            return BUSINESS_TYPE_ORG_LIST;
        }

        return BUSINESS_TYPE_TEACHER_LIST;
    }

    /**
     * A REVISIT operation is filed under the plain follow record and every other operation under
     * the sell-clue record; within each, the org variant is chosen only for CUSTOMER_TYPE_ORG.
     * Example: opType 3 with customer type 3 gives the code of ORG_SELL_CLUE_FOLLOWRECORD.
     */
    public static int getBusinessType(int opType, int customerType) {
        if (opType == CustomerConstant.FOLLOW_STATUS_REVISIT) {
            if (customerType == CustomerConstant.CUSTOMER_TYPE_ORG) {
                return FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness();
            }

            return FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness();
        } else if (customerType == CustomerConstant.CUSTOMER_TYPE_ORG) {
            return FollowRecordBusiness.ORG_SELL_CLUE_FOLLOWRECORD.getBusiness();
        } else {
            return FollowRecordBusiness.TEACHER_SELL_CLUE_FOLLOWRECORD.getBusiness();
        }
    }

    /**
     * Same choice as getBusinessType but keyed on stage: only CUSTOMER_STAGE_SELLCLUE (1) selects
     * the sell-clue kinds, so SHIZI (2) and any other stage value select the plain follow records.
     */
    public static int getBusinessTypeByCustomerStageAndType(int customerStage, int customerType) {
        if (customerStage == CustomerConstant.CUSTOMER_STAGE_SELLCLUE) {
            if (customerType == CustomerConstant.CUSTOMER_TYPE_ORG) {
                return FollowRecordBusiness.ORG_SELL_CLUE_FOLLOWRECORD.getBusiness();
            }

            return FollowRecordBusiness.TEACHER_SELL_CLUE_FOLLOWRECORD.getBusiness();
        } else {
            if (customerType == CustomerConstant.CUSTOMER_TYPE_ORG) {
                return FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness();
            }

            return FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness();
        }
    }

    /**
     * Codes other than PC 1 and APP 2 give an empty string.
     */
    public static String getSourceFrom(int sourceType){
        switch (sourceType) {
            case CLUE_SOURCE_TYPE_PC:
                return "网络";
            case CLUE_SOURCE_TYPE_APP:
                return "app录入";
        }
        return "";
    }

    /**
     * The optional trailing flag changes only the ALLOCATE label: passing true switches to the
     * export wording, while omitting it or passing false keeps the normal label. isExcel[0] is
     * read only after GenericsUtils.notNullAndEmpty(isExcel) passes.
     */
    public static String getClueStringByClueStatus(Integer status, boolean... isExcel) {
        // status is unboxed here and must not be null. Each clue status is a distinct power of
        // two, so a value holding two bits, such as 3, matches no case and yields an empty string.
        switch (status) {
            case CLUE_TYPE_AWAIT:
                return "待分配";
            case CLUE_TYPE_ALLOCATE:
                if (GenericsUtils.notNullAndEmpty(isExcel)
                        && isExcel[0]) {
                    return "跟进中";//服务于excel的导出
                }
                return "已分配";
            case CLUE_TYPE_RETURN:
                return "待入库";
            case CLUE_TYPE_AGREEMENT:
                return "已成单";
            case CLUE_TYPE_ABANDON:
                return "放弃";
            default:
                return "";
        }
    }

    public static final String POS_DEFAULT_SUPPLIER = "KuaiQian";

    /**
     * Where the registration of an org clue stands: 0 none yet, 1 waiting, 2 registered, 3 failed,
     * 4 to retry, 5 any other status.
     */
    public static int getOrgRegistStatus(RegisterRecord record) {
        if (record == null) {
            return 0;
        }
        Integer status = record.getStatus();
        if (status == null) {
            return 5;
        }
        // Stored statuses 0 to 3 are shifted up by one to 1 to 4, which leaves 0 for a missing
        // record and 5 for null or unrecognised values; e.g. a stored 2 returns 3.
        switch (status) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 5;
        }
    }
}
