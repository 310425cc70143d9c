/*
 * Serves the /teacher admin endpoints: searching and exporting the login manager's teachers,
 * redirecting to a teacher's profile or home page, and adding a teacher. Search and export share
 * the private search, which builds TeacherQueryConditions with today's daily statistics, asks
 * TeacherService and flattens each result into this package's TeacherDto. The two jump endpoints
 * check a permission for the login user from ThreadLocalHelper and redirect through
 * MemcachedJumpUtil to an address taken from configuration. Adding validates the form, finds or
 * creates an invite code for the manager and leaves the rest to TeacherService.
 */
package com.ixtavan.shizi.controller;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.ProfileVerifyInfo;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.TeacherDto;
import com.ixtavan.shizi.dto.VerifyInfo;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.InviteCode;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.InviteCodeService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.TeacherService;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.MemcachedJumpUtil;
import com.ixtavan.shizi.util.ParamValidateUtils;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Extends CommonController typed to TeacherDto, whose exportToExcel writes the export response.
 */
@Controller
@RequestMapping("/teacher")
public class TeacherAdminController extends CommonController<TeacherDto>{

    @Autowired
    private TeacherService teacherService;
    @Autowired
    private ManagerService managerService;
    @Autowired
    private InviteCodeService inviteCodeService;
    /**
     * Target address for profile jumps, injected from the property teacher.profile.url.
     */
    @Value("${teacher.profile.url}")
    private String teacherProfileUrl;
    /**
     * Target address for home page jumps, injected from the property teacher.home.url.
     */
    @Value("${teacher.home.url}")
    private String teacherHomeUrl;

    private final Logger log = LoggerFactory.getLogger(TeacherAdminController.class);

    @RequestMapping("search")
    @ResponseBody
    public Response searchTeacher(String key, Integer status, Integer source, Long mid) {
        Response response = new Response();
        // Only a null parameter counts as missing: an empty key such as "" still passes and
        // reaches the search.
        if(key == null && status == null && source == null && mid == null) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("查询条件不充足");
        } else {
            List<TeacherDto> result = search(key, status, source, mid);
            response.setData(result);
            response.setStatus(Response.Status.OK);
        }
        return response;
    }

    @RequestMapping("export")
    public void export(HttpServletRequest request, HttpServletResponse response, String key, Integer status, Integer source, Long mid) {
        // Unlike searchTeacher, export runs the search even when every condition is null.
        exportToExcel(request, response, search(key, status, source, mid),
                TeacherDto.FIELDS_TO_EXPORT, TeacherDto.FIELDS_NAME);
    }

    @RequestMapping("profile")
    public void jumpToProfile(HttpServletResponse response, @RequestParam long tid) throws Exception {
        // The profile and home jumps differ only in the permission checked and the configured
        // target address.
        jump(response, PermissionsUtil.ACCESS_TEACHER_PROFILE, teacherProfileUrl, tid);
    }

    @RequestMapping("home")
    public void jumpToHomePage(HttpServletResponse response, @RequestParam long tid) throws Exception {
        jump(response, PermissionsUtil.ACCESS_TEACHER_HOME_PAGE, teacherHomeUrl, tid);
    }

    /**
     * With the permission, stores the jump to the teacher (user_id) in memcached and sends the
     * browser to the target address with its key; without it, answers 403.
     */
    private void jump(HttpServletResponse response, String permission, String targetUrl, long tid) throws Exception {
        Manager manager = ThreadLocalHelper.getLoginUser();
        if (!PermissionsUtil.hasPermission(manager, permission)) {
            // The return is needed so that no redirect is attempted after the 403 has been sent.
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // Collections.singletonMap gives an immutable one-entry map carrying tid under the key
        // user_id; the last argument is passed as null.
        response.sendRedirect(MemcachedJumpUtil.jumpToUtil(BizConf.SHIZI_SYS_ID, manager.getId(), manager.getType(),
                Collections.<String, Object>singletonMap("user_id", tid), targetUrl, null));
    }

    /**
     * The login manager's teachers (those of the manager mid when given) matching the key, status
     * and source, as the list and the export show them.
     */
    private List<TeacherDto> search(String key, Integer status, Integer source, Long mid) {
        TeacherQueryConditions condition = new TeacherQueryConditions();
        condition.setKey(key);
        condition.validate();
        condition.setStatus(status);
        condition.setSource(source);
        // The list joins one period of statistics: today's.
        condition.setStatisticalInterval(Interval.DAY.getKey());
        condition.setStatisticalStart(DateUtils.getTodayWithoutTime());
        // intValue narrows the id to the int that getById takes; without mid the search gets a
        // null manager.
        Manager manager = mid == null ? null : managerService.getById(mid.intValue());
        List<TeacherDto> result = new ArrayList<TeacherDto>();
        List<com.ixtavan.shizi.dto.teacher.TeacherDto> teachers;
        try {
            // The last argument is passed as null, and only the list taken from the returned
            // result is used.
            teachers = teacherService.search(ThreadLocalHelper.getLoginUser(), manager, condition, null).getList();
        } catch (Exception e) {
            log.error("Error while search teacher", e);
            throw new RuntimeException(e);
        }
        // A null list from the service gives an empty result.
        if (teachers == null) {
            return result;
        }
        for (com.ixtavan.shizi.dto.teacher.TeacherDto teacher : teachers) {
            TeacherDto dto = new TeacherDto();
            dto.setId(teacher.getId());
            dto.setName(teacher.getName());
            dto.setMobile(teacher.getMobile());
            dto.setSource(teacher.getSource());
            // ManagerHover may be null, and then the manager column stays null; the status and
            // profile hovers are read directly.
            dto.setStatus(teacher.getStatusHover().getStatus());
            dto.setManager(teacher.getManagerHover() == null ? null : teacher.getManagerHover().getValue());
            dto.setProfile(new ProfileVerifyInfo(teacher.getProfileHover().getValue(),
                    (String) teacher.getProfileHover().getTips()));
            // The DTO's own verifyInfos array is changed in place: each slot keeps its default
            // unless the teacher has an entry of the same type, which replaces it. Example: with
            // slots of types A and B and only A known for the teacher, slot A is replaced and slot
            // B keeps its default.
            VerifyInfo[] verifyInfos = dto.getVerifyInfos();
            for (int i = 0; i < verifyInfos.length; i++) {
                if (teacher.getVerifyInfoByType(verifyInfos[i].getType()) != null) {
                    verifyInfos[i] = teacher.getVerifyInfoByType(verifyInfos[i].getType());
                }
            }
            result.add(dto);
        }
        return result;
    }

    /**
     * Same order of checks as the manager form, email, then mobile, then password, but with the
     * teacher email rule; the first failure sets PARAM_ERROR.
     */
    private Response validateParam(TeacherDto teacherDto) {
        Response response = new Response();
        if(!ParamValidateUtils.validateTeacherEmail(teacherDto.getEmail())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("邮箱的格式不正确");
        } else if(!ParamValidateUtils.validateMobile(teacherDto.getMobile())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("手机号码的格式不正确");
        } else if(!ParamValidateUtils.validatePassword(teacherDto.getPassword())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("密码的格式不正确");
        }
        return response;
    }

    @RequestMapping("add")
    @ResponseBody
    public Response addTeacher(HttpSession session, HttpServletRequest request, TeacherDto teacherDto) {
        Response response = validateParam(teacherDto);
        if(response.getStatus() != Response.Status.OK.getCode()) {
            return response;
        }
        // Without a login user the reply is NO_PERMISSION with no message.
        Manager manager = ThreadLocalHelper.getLoginUser();
        if(manager == null) {
            response.setStatus(Response.Status.NO_PERMISSION);
        } else {
            // The teacher joins the manager through one of its invite codes.
            InviteCode code = inviteCodeService.getOne(manager.getId());
            // Uses the code that getOne returns, or else generates codes for the manager and takes
            // the first of the returned list.
            String inviteCode = code != null ? code.getCode()
                    : inviteCodeService.generateInviteCodes(manager.getId(), 1, 1).get(0).getCode();
            // The Response from TeacherService replaces the validation Response, so its status and
            // error are what the caller sees.
            response = teacherService.addTeacher(manager, inviteCode, teacherDto.getMobile(), teacherDto.getEmail(),
                    request.getRemoteAddr());
            if (response.getStatus() == Response.Status.OK.getCode()) {
                // Clears the password before the form is echoed back as data.
                teacherDto.setPassword(null);
                response.setData(teacherDto);
            }
        }
        return response;
    }

}
