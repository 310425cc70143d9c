package com.ixtavan.shizi.controller;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.TeacherDto;
import com.ixtavan.shizi.po.Manager;
import com.ixtavan.shizi.po.Teacher;
import com.ixtavan.shizi.service.TeacherService;
import com.ixtavan.shizi.util.ParamValidateUtils;
import com.ixtavan.shizi.util.PasswordHash;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/teacher")
public class TeacherAdminController extends CommonController<TeacherDto>{

    @Autowired
    private TeacherService teacherService;

    private final Logger log = LoggerFactory.getLogger(TeacherAdminController.class);

    @RequestMapping("search")
    @ResponseBody
    public Response searchTeacher(String key, Integer status, Integer source, Long mid) {
        Response response = new Response();
        if(key == null && status == null && source == null && mid == null) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("查询条件不充足");
        } else {
            List<TeacherDto> result = teacherService.search(ThreadLocalHelper.getLoginUser(), key, status, source, mid);
            response.setData(result);
            response.setStatus(Response.Status.OK);
        }
        return response;
    }

    @RequestMapping("export")
    public void export(HttpServletRequest request, HttpServletResponse response, String key, Integer status, Integer source, Long mid) {
        exportToExcel(request, response, teacherService.search(ThreadLocalHelper.getLoginUser(), key, status, source, mid),
                TeacherDto.FIELDS_TO_EXPORT, TeacherDto.FIELDS_NAME);
    }

    @RequestMapping("profile")
    public void jumpToProfile(@RequestParam long tid) {
    }

    @RequestMapping("home")
    public void jumpToHomePage(HttpServletResponse response, @RequestParam long tid) {
    }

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
    public Response addTeacher(HttpSession session, TeacherDto teacherDto) {
        Response response = validateParam(teacherDto);
        if(response.getStatus() != Response.Status.OK.getCode()) {
            return response;
        }
        Manager manager = ThreadLocalHelper.getLoginUser();
        if(manager == null) {
            response.setStatus(Response.Status.NO_PERMISSION);
        } else {
            Teacher t = new Teacher();
            try {
                BeanUtils.copyProperties(t, teacherDto);
                t.setPassword(PasswordHash.createHash(teacherDto.getPassword()));
                teacherService.addTeacher(manager, t);
                response.setStatus(Response.Status.OK);
                BeanUtils.copyProperties(teacherDto, t);
                teacherDto.setPassword(null);
                response.setData(teacherDto);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchAlgorithmException | InvalidKeySpecException e) {
                log.error("Error while add teacher", e);
            }
        }
        return response;
    }

}
