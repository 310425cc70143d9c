/*
 * Builds the course back-office data: purchase report rows, per-manager column choices for course
 * lists, course tags kept in both the tag dao and the Solr course index, and an asynchronous Excel
 * export of course search results. The purchase report first decides which orgs the manager may
 * see, loads normal and union purchases, collects their ids into sets, and resolves orgs,
 * managers, signup types, teachers, user numbers and subject chains with one bulk call each before
 * getDto and the enrichment loop assemble each row. Each tag write checks first that Solr returns
 * a course number for every requested course, then changes the dao rows and then the Solr
 * documents. The only state shared between calls is the injected collaborators and the constant
 * column list.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.CourseDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.TagDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.conditions.CourseQueryConditions;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.course.CourseDto;
import com.ixtavan.shizi.dto.course.CoursePurchaseDto;
import com.ixtavan.shizi.dto.exporter.CourseExporter;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.tag.TagDto;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.enums.course.CourseCategory;
import com.ixtavan.shizi.enums.course.CpPayType;
import com.ixtavan.shizi.enums.course.LessonWay;
import com.ixtavan.shizi.enums.course.PayStatus;
import com.ixtavan.shizi.enums.course.SignupType;
import com.ixtavan.shizi.enums.course.TradeOrderPayType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.SkuTagMap;
import com.ixtavan.shizi.po.Subject;
import com.ixtavan.shizi.po.course.CoursePurchase;
import com.ixtavan.shizi.po.course.SolrCourse;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.CourseService;
import com.ixtavan.shizi.service.CourseSolrService;
import com.ixtavan.shizi.service.CustomItemService;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TagService;
import com.ixtavan.shizi.util.AreaUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 课程相关的操作
 */
@Service
public class CourseServiceImpl implements CourseService {

    private final Logger log = LoggerFactory.getLogger(CourseServiceImpl.class);

    @Autowired
    private SubjectDao subjectDao;

    @Autowired
    private UserDao userDao;

    @Autowired
    private ManagerDao managerDao;

    @Autowired
    private CourseDao courseDao;

    @Autowired
    private CustomItemService customItemService;

    @Autowired
    private TagDao tagDao;

    @Autowired
    private UserManagerDao userManagerDao;

    @Autowired
    private TagService tagService;

    @Autowired
    private CourseSolrService courseSolrService;

    @Autowired
    private OrgSolrService orgSolrService;

    @Autowired
    private FileManagerService fileManagerService;

    /**
     * Full set of column keys for course lists, passed as the first argument on every custom-item
     * edit and read whatever the category; only the CustomItemBusiness value tells the three
     * course categories apart.
     */
    private static final List<String> COURSE_CUSTOM_ITEMS = Arrays.asList("name", "number", "status", "openStatus",
            "verifyStatus", "teacher", "teacherNumber", "org", "subject", "lessonWay", "tags", "price", "sections",
            "beginTime", "endTime", "orgCourseBeginTime", "orgCourseEndTime", "duration", "pv", "uv", "payCount",
            "payCancelCount", "attentCount", "orderMoney", "publishTime", "commentCount", "orderCount",
            "paidClassMoney", "actualPaidClassMoney", "actualOrderMoney", "province", "city");

    /**
     * Returns top-level subjects when parentId is null or 0, otherwise the direct children of that
     * id; for example, parentId 12 asks the dao for the children of subject 12.
     */
    @Override
    public List<Subject> getSubSubjects(Long parentId) {
        List<Subject> result = new ArrayList<Subject>();
        if (parentId == null || parentId == 0) {
            result = subjectDao.getTopSubjects();
        } else {
            result = subjectDao.getSubSubjects(parentId);
        }
        return result;
    }

    /**
     * The unchecked warning comes from returning the raw Collections.EMPTY_LIST as a typed list on
     * the early exits.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CoursePurchaseDto> getCoursePurchaseDto(Manager manager, Integer type, Date createStart, Date createEnd) {
        // With no manager or no resolvable manager type there is no way to scope the report, so it
        // comes back empty.
        if (manager == null || manager.getTypeEnum() == null) {
            return Collections.EMPTY_LIST;
        }
        // For an M5 manager orgIds stays null and is passed as null to both purchase queries, the
        // same value getOrgIds gives for types at or above M5.
        List<Long> orgIds = null;
        if (manager.getTypeEnum() != ManagerType.M5) {
            // Solr is tried first; if it fails the org ids are worked out from the manager
            // hierarchy in the database instead.
            try {
                orgIds = orgSolrService.getRelatedOrgIds(manager);
            } catch (SolrServerException | IOException e) { // SUPPRESS
																	// CHECKSTYLE
                log.error("Error while get manager's org ids from solr, and it will be searched from db:", e);
                orgIds = getOrgIds(manager);
            }
        }
        final List<CoursePurchase> coursePurchasesNormal = courseDao.getCoursePurchase(orgIds, type, createStart,
                createEnd);
        final List<CoursePurchase> coursePurchasesParent = courseDao.getUnionCoursePurchase(orgIds, type, createStart,
                createEnd);
        // Normal purchases come first and union purchases follow, and the result rows keep this
        // order.
        final List<CoursePurchase> coursePurchaseList = new ArrayList<CoursePurchase>(coursePurchasesNormal);
        coursePurchaseList.addAll(coursePurchasesParent);
        if (CollectionUtils.isEmpty(coursePurchaseList)) {
            return Collections.EMPTY_LIST;
        }
        // Sets drop repeated ids so each bulk lookup below sees every id once.
        final Set<Long> subjectIds = new HashSet<Long>(coursePurchaseList.size());
        final Set<Long> userIds = new HashSet<Long>(coursePurchaseList.size());
        final Set<Long> courseIds = new HashSet<Long>(coursePurchaseList.size());
        final Set<Long> parentPurchaseIds = new HashSet<Long>(coursePurchaseList.size());
        final Set<Long> courseOrgIds = new HashSet<Long>();
        final Set<Integer> mids = new HashSet<Integer>();
        for (CoursePurchase cp : coursePurchaseList) {
            subjectIds.add(cp.getSubjectId());
            userIds.add(cp.getStudentId());
            courseIds.add(cp.getCourseId());
            parentPurchaseIds.add(cp.getParentPurchaseId());
            courseOrgIds.add(cp.getOrgId());
        }
        if (subjectIds.isEmpty() || userIds.isEmpty() || courseIds.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        final Map<Long, OrgBaseDto> orgIdInfoMap = orgSolrService.getOrgBaseMapByOrgIds(courseOrgIds);
        for (OrgBaseDto orgBase : orgIdInfoMap.values()) {
            mids.add(orgBase.getMid());
        }
        // Orgs without a manager id would add null to the set; it is removed before the manager
        // lookup.
        mids.remove(null);
        final Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        final Map<Long, Integer> signupTypeByPPId = courseDao.getSignupType(parentPurchaseIds);
        // Teacher ids are merged into userIds so that one getNumberByUserId call resolves student
        // and teacher numbers together.
        final Map<Long, List<Long>> courseTeacherIdMap = courseDao.getTeacherIdByOrgCourseId(courseIds);
        for (Long courseId : courseIds) {
            if (courseTeacherIdMap.containsKey(courseId)) {
                userIds.addAll(courseTeacherIdMap.get(courseId));
            }
        }
        final Map<Long, Long> userIdNumberMap = userDao.getNumberByUserId(userIds);
        // Each purchase subject maps to a chain of subject ids; every id of every chain is added
        // so one getSubjectName call can name all levels.
        final Map<Long, List<Long>> subjectMap = subjectDao.getAllSubjectId(subjectIds);
        for (Long subjectId : subjectMap.keySet()) {
            subjectIds.addAll(subjectMap.get(subjectId));
        }
        final Map<Long, String> subjectIdNameMap = subjectDao.getSubjectName(subjectIds);
        final List<CoursePurchaseDto> result = new ArrayList<CoursePurchaseDto>(coursePurchaseList.size());
        List<Long> teacherIds = null;
        for (CoursePurchase cp : coursePurchaseList) {
            Long studentId = cp.getStudentId();
            Long orgId = cp.getOrgId();
            Long courseId = cp.getCourseId();
            Long subjectId = cp.getSubjectId();
            // Reset for every purchase, so a course with no teachers gets an empty teacher number
            // list rather than the previous row's teachers.
            teacherIds = new ArrayList<>();
            if (courseTeacherIdMap.containsKey(courseId)) {
                teacherIds = courseTeacherIdMap.get(courseId);
            }
            List<Long> allSubjectIds = null;
            if (subjectMap.containsKey(subjectId)) {
                allSubjectIds = subjectMap.get(subjectId);
            }
            // getDto fills the fields taken straight from the purchase; the steps below add values
            // only when the bulk lookups found them.
            CoursePurchaseDto cpDto = getDto(cp);
            if (orgIdInfoMap.containsKey(orgId)) {
                OrgBaseDto orgBaseDto = orgIdInfoMap.get(orgId);
                if (managerById.containsKey(orgBaseDto.getMid())) {
                    cpDto.setManagerName(managerById.get(orgBaseDto.getMid()).getDisplayName());
                }
                // City text comes from the org's area code, not from the purchase.
                cpDto.setCity(AreaUtils.getAreaNameByCode(orgBaseDto.getAreaId(), null));
                cpDto.setOrgNumber(orgBaseDto.getNumber());
            }
            if (userIdNumberMap.containsKey(studentId)) {
                cpDto.setStudentNumber(userIdNumberMap.get(studentId));
            }
            if (teacherIds != null) {
                List<Long> teacherNumbers = new ArrayList<>(teacherIds.size());
                for (Long tId : teacherIds) {
                    if (userIdNumberMap.containsKey(tId)) {
                        teacherNumbers.add(userIdNumberMap.get(tId));
                    }
                }
                cpDto.setTeacherNumbers(teacherNumbers);
            }
            // Position in the chain decides the level: for a chain [10, 25, 31], 10 names level 0,
            // 25 level 1, 31 level 2, level 3 stays unset, and positions past 3 are ignored.
            if (allSubjectIds != null) {
                for (int i = 0; i < allSubjectIds.size(); i++) {
                    Long sId = allSubjectIds.get(i);
                    if (subjectIdNameMap.containsKey(sId)) {
                        switch (i) {
                        case 0:
                            cpDto.setLevel0SubjectName(subjectIdNameMap.get(sId));
                            break;
                        case 1:
                            cpDto.setLevel1SubjectName(subjectIdNameMap.get(sId));
                            break;
                        case 2:
                            cpDto.setLevel2SubjectName(subjectIdNameMap.get(sId));
                            break;
                        case 3:
                            cpDto.setLevel3SubjectName(subjectIdNameMap.get(sId));
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
            // A null or 0 parent purchase id means no signup; a non-zero id missing from the
            // signup map leaves the signup type unset.
            if (cp.getParentPurchaseId() != null && cp.getParentPurchaseId() != 0) {
                if (signupTypeByPPId.containsKey(cp.getParentPurchaseId())) {
                    Integer signupType = signupTypeByPPId.get(cp.getParentPurchaseId());
                    cpDto.setSignupType(SignupType.fromCode(signupType).getDesc());
                }
            } else {
                cpDto.setSignupType(SignupType.NO_SIGNUP.getDesc());
            }
            result.add(cpDto);
        }
        return result;
    }

    /**
     * Manager type codes are compared as numbers: at or above M5 there is no org filter (null),
     * above M2 the orgs come from all M2 managers under this one, M1 uses its parent as the M2 id,
     * M0 goes two levels up (parent's parent), and any other type passes a null M2 id.
     */
    private List<Long> getOrgIds(Manager manager) {
        // M5及以上返回null，即不按机构过滤
        if (manager.getType() >= ManagerType.M5.getCode()) {
            return null;
        }
        if (manager.getType() > ManagerType.M2.getCode()) {
            List<Integer> m2ids = managerDao.getSubManagerIdsByMtype(manager, ManagerType.M2);
            return userManagerDao.getRelatedOrgs(m2ids);
        }
        Integer m2id = null;
        if (manager.getTypeEnum() == ManagerType.M1) {
            m2id = manager.getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M0) {
            m2id = managerDao.getById(manager.getParentId(), true).getParentId();
        }
        return userManagerDao.getRelatedOrgs(manager, m2id);
    }

    /**
     * Pay type uses the trade order pay type when present and otherwise parses the purchase pay
     * type string; a SUCC or REFUND purchase with no pay time shows its create time instead.
     */
    private CoursePurchaseDto getDto(CoursePurchase cp) {
        CoursePurchaseDto result = new CoursePurchaseDto();
        result.setPlatformTradeNo(cp.getPlatformTradeNo());
        result.setParentPurchaseId(cp.getParentPurchaseId());
        result.setPurchaseId(cp.getPurchaseId());
        result.setPayMoney(cp.getPayMoney());
        result.setExceptCouponMoney(cp.getExceptCouponMoney());
        result.setCreateTime(cp.getCreateTime());
        result.setFreq(cp.getFreq());
        result.setLessonWay(LessonWay.fromCode(cp.getLessonWay()).getDesc());
        if (cp.getToiPayType() != null) {
            result.setPayType(TradeOrderPayType.fromCode(cp.getToiPayType()).getDesc());
        } else {
            result.setPayType(getCoursePurchasePayType(cp.getCpPayType()));
        }
        Integer status = cp.getStatus();
        PayStatus cpStatus = PayStatus.fromCode(status);
        result.setStatus(cpStatus.getDesc());
        Date payTime = cp.getPayTime();
        if (payTime != null) {
            result.setPayTime(payTime);
        } else if (cpStatus == PayStatus.SUCC || cpStatus == PayStatus.REFUND) {
            result.setPayTime(cp.getCreateTime());
        }
        return result;
    }

    /**
     * Reads an underscore-separated list of segments and uses only the part before the first colon
     * of each as a CpPayType code, so "1:x_3:y" gives the two descriptions joined by a comma.
     */
    private String getCoursePurchasePayType(String originalPayType) {
        if (originalPayType == null || originalPayType.length() < 1) {
            return "--";
        }
        StringBuilder result = new StringBuilder();
        String[] payTypes = originalPayType.split("_");
        // Input made only of underscores, such as "_", splits to an empty array and gives "--".
        if (payTypes.length < 1) {
            return "--";
        }
        for (int i = 0; i < payTypes.length; i++) {
            String payInfo = payTypes[i];
            String[] type = payInfo.split(":");
            // A segment without a colon is skipped; if every segment is skipped the result is an
            // empty string, not "--".
            if (type.length >= 2) {
                try {
                    String desc = CpPayType.fromCode(Integer.valueOf(type[0])).getDesc();
                    if (result.length() > 0) {
                        result.append(",");
                    }
                    result.append(desc);
                } catch (NumberFormatException e) {
                    // A non-numeric code is logged and skipped, and no comma is added for it.
                    log.warn("Error while get PayType:", e);
                }
            }
        }
        return result.toString();
    }

    /**
     * A null category, or one not matching the three course categories, changes nothing; each
     * matching category stores its columns under the business value of the same name.
     */
    @Override
    public void editCustomItems(Integer mid, List<String> items, Integer category) {
        if (category == null) {
            return;
        }
        switch (CourseCategory.fromStatus(category)) {
        case CLASS_COURSE:
            customItemService.editCustomItems(COURSE_CUSTOM_ITEMS, mid, CustomItemBusiness.CLASS_COURSE, items);
            break;
        case VIDEO_COURSE:
            customItemService.editCustomItems(COURSE_CUSTOM_ITEMS, mid, CustomItemBusiness.VIDEO_COURSE, items);
            break;
        case ORG_COURSE:
            customItemService.editCustomItems(COURSE_CUSTOM_ITEMS, mid, CustomItemBusiness.ORG_COURSE, items);
            break;
        default:
            break;
        }
    }

    /**
     * Mirrors editCustomItems: a null or unmatched category gives an empty list.
     */
    @Override
    public List<String> getCustomItems(Integer mid, Integer category) {
        if (category == null) {
            return Collections.emptyList();
        }
        switch (CourseCategory.fromStatus(category)) {
        case CLASS_COURSE:
            return customItemService.getCustomItems(COURSE_CUSTOM_ITEMS, mid, CustomItemBusiness.CLASS_COURSE);
        case VIDEO_COURSE:
            return customItemService.getCustomItems(COURSE_CUSTOM_ITEMS, mid, CustomItemBusiness.VIDEO_COURSE);
        case ORG_COURSE:
            return customItemService.getCustomItems(COURSE_CUSTOM_ITEMS, mid, CustomItemBusiness.ORG_COURSE);
        default:
            return Collections.emptyList();
        }
    }

    /**
     * Steps run in this order: permission check, tag cap, split off courses that already have the
     * tag, insert the rest, update Solr, then report. When some courses already had the tag, a
     * BusinessException is thrown after the new rows and Solr updates are already done, so the
     * exception carries a message and does not mean nothing was written.
     */
    @Override
    public void addCourseTag(int courseType, Collection<Long> courseIds, long tagId, Manager loginManager)
            throws BusinessException, SolrServerException, IOException {

        if (CollectionUtils.isEmpty(courseIds)) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        // 验证课程权限是否正确
        Map<Long, Long> courseNumberMapById = courseSolrService.getCourseNumbers(loginManager, courseType, courseIds);
        // Every requested course must come back with a number for this manager, or nothing is
        // written; repeated ids in courseIds also fail here, because the map holds each id once.
        if (courseNumberMapById.size() != courseIds.size()) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "部分课程没有权限，请刷新重试"));
        }

        Map<Long, Integer> tagCountMap = tagDao.countSkuTags(courseType, courseIds);
        for (Integer count : tagCountMap.values()) {
            // One course already holding 8 or more tags rejects the whole batch before any write.
            if (count >= 8) {
                throw new BusinessException(
                        new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "添加失败：包含标签已满8个的课程"));
            }
        }

        List<SkuTagMap> skuHasTags = tagDao.getSkuTagMapsHasTag(tagId, courseType, courseIds);
        Map<Long, SkuTagMap> skuHasTagMap = new HashMap<>(skuHasTags.size());
        for (SkuTagMap skuHasTag : skuHasTags) {
            skuHasTagMap.put(skuHasTag.getCourseId(), skuHasTag);
        }
        // Example: 5 courses of which 2 already have the tag gives room for 3 new rows.
        List<SkuTagMap> datas = new ArrayList<>(courseIds.size() - skuHasTags.size());
        List<Long> validCourseIds = new ArrayList<>(courseIds.size() - skuHasTags.size());
        SkuTagMap skuHasTag;
        for (Long courseId : courseIds) {
            if (skuHasTagMap.containsKey(courseId)) {
                continue;
            }
            validCourseIds.add(courseId);
            skuHasTag = new SkuTagMap();
            skuHasTag.setCourseId(courseId);
            // The course number comes from the permission lookup, so each new row gets the number
            // Solr returned.
            skuHasTag.setCourseNumber(courseNumberMapById.get(courseId));
            skuHasTag.setCourseType(courseType);
            skuHasTag.setOpId(loginManager.getId());
            skuHasTag.setTagId(tagId);
            datas.add(skuHasTag);

        }
        // Called even when every course already had the tag and datas is empty.
        tagDao.addSkuTagMaps(datas);

        // Solr is updated only for courses that really gained the tag.
        if (!validCourseIds.isEmpty()) {
            courseSolrService.addTagByCourseId(validCourseIds, tagId);
        }
        // 抛出异常，告诉前台已经有标签的课程有多少个
        if (CollectionUtils.isNotEmpty(skuHasTags)) {
            StringBuilder msg = new StringBuilder();
            if (datas.isEmpty()) {
                msg.append("选中课程已有此标签");
            } else {
                // With 2 of 5 courses already tagged the message reads 2门课程已经具备相同标签，已为其他3门课程添加此标签.
                msg.append(skuHasTags.size()).append("门课程已经具备相同标签，已为其他");
                msg.append(datas.size()).append("门课程添加此标签");
            }
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg.toString()));
        }
    }

    /**
     * Same permission check as addCourseTag, with no tag cap and no split: all given ids go to the
     * dao delete and then to the Solr delete, whether or not they hold the tag.
     */
    @Override
    public void delCourseTag(int courseType, Collection<Long> courseIds, long tagId, Manager loginManager)
            throws BusinessException, SolrServerException, IOException {
        if (CollectionUtils.isEmpty(courseIds)) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        // 验证课程权限是否正确
        Map<Long, Long> courseNumberMapById = courseSolrService.getCourseNumbers(loginManager, courseType, courseIds);
        if (courseNumberMapById.size() != courseIds.size()) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "部分课程没有权限，请刷新重试"));
        }
        tagDao.delSkuTagMapByCourseIdAndTag(courseType, courseIds, tagId);

        courseSolrService.deleteTagByCourseId(courseIds, tagId);
    }

    /**
     * Which tag ids count as common to all the given courses is decided by the tag dao; an empty
     * result skips the tag lookup.
     */
    @Override
    public List<TagDto> getCommonTags(int courseType, Collection<Long> courseIds, Manager loginManager)
            throws BusinessException {
        if (CollectionUtils.isEmpty(courseIds)) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        // 获取共同标签id
        List<Long> commonTagIds = tagDao.getCommonTagIds(courseType, courseIds);
        if (CollectionUtils.isEmpty(commonTagIds)) {
            return Collections.emptyList();
        }
        return tagService.convertTagToDto(tagDao.getTagsById(commonTagIds));
    }

    /**
     * Groups courses by course type so the dao delete runs once per type, passing null as the tag
     * argument; null entries are skipped.
     */
    @Override
    public void delCourseTagByCourse(Collection<SolrCourse> allCourses) {
        if(CollectionUtils.isEmpty(allCourses)){
            return ;
        }
        Map<Integer,List<Long>> courseMap = new HashMap<>(3);
        for(SolrCourse c:allCourses){
            if(c==null){
                continue;
            }
            // Only the three course categories are grouped; the grouped cases fall through to the
            // default break, which just ends the switch, and other types are left out.
            switch (CourseCategory.fromStatus(c.getCourseType())) {
            case CLASS_COURSE:
            case VIDEO_COURSE:
            case ORG_COURSE:
                List<Long> courseList = courseMap.get(c.getCourseType());
                if(courseList==null){
                    courseList = new ArrayList<>();
                    courseMap.put(c.getCourseType(), courseList);
                }
                courseList.add(c.getCourseId());
            default:
                break;
            }
        }
        for(Integer courseType:courseMap.keySet()){
            List<Long> courseList = courseMap.get(courseType);
            tagDao.delSkuTagMapByCourseIdAndTag(courseType, courseList, null);
        }
    }

    /**
     * Runs on Spring's async executor, so the caller gets no result or exception back; every
     * failure is only logged by the catch below.
     */
    @Async
    @Override
    public void exportCourse(CourseQueryConditions condition, Manager loginManager, Manager superManager) {
        try{
            // All matching courses for this manager and conditions are fetched, with null passed
            // as the third argument.
            List<CourseDto> data = courseSolrService.search(loginManager, condition, null);
            log.debug("========result.size:{}====",data.size());
            if(CollectionUtils.isEmpty(data)){
                data = Collections.emptyList();
            }
            CourseExporter exporter = new CourseExporter(condition.getCategory());
            CourseCategory category = CourseCategory.fromStatus(condition.getCategory());
            // File name is the category description plus "_yyyyMMddHHmmss" of the current time
            // plus ".xls".
            StringBuilder fileName = new StringBuilder(category.getDesc());
            SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMddHHmmss");
            fileName.append(sdf.format(new Date())).append(".xls");
            // Description has the form "[师资:<display name>_职位:<nick name>] <category
            // description>".
            StringBuilder fileDesc = new StringBuilder("[师资:").append(loginManager.getDisplayName()).append("_职位:").append(loginManager.getNickName())
                    .append("] ").append(category.getDesc());
            // Both the super manager and the login manager go to the file service together with
            // the rows and the category's exporter.
            fileManagerService.exportExcelToOSS(superManager, loginManager, fileName.toString(), fileDesc.toString(), data, (Excelable) exporter);
        }catch(Exception e){
            log.error("Error while exportCourse in an async method:", e);
        }
        
    }
}
