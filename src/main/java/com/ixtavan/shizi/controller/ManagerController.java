/*
 * Serves the /manager endpoints for signing in and for managing manager accounts below the
 * signed-in manager. Login checks the password against the stored hash and puts the Manager entity
 * in the session under _login_user_session. Update and add read that session entry back and let
 * AuthUtils.canOpt decide whether the caller may act on the target, while get, search, list,
 * export and allot take the login user from ThreadLocalHelper. Writes first pass validateParam,
 * and every JSON reply is a Response whose status tells the outcome. Listing, search and export
 * all go through searchSubManagers with the login user's id.
 */
package com.ixtavan.shizi.controller;

import com.ixtavan.shizi.dto.manager.ManagerDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.util.AuthUtils;
import com.ixtavan.shizi.util.ParamValidateUtils;
import com.ixtavan.shizi.util.PasswordHash;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Extends CommonController typed to ManagerDto, whose exportToExcel writes the export responses.
 */
@Controller
@RequestMapping("/manager")
public class ManagerController extends CommonController<ManagerDto> {

    @Autowired
    private ManagerService managerService;

    private final Logger log = LoggerFactory.getLogger(ManagerController.class);

    @RequestMapping(value="login.action", method=RequestMethod.POST)
    @ResponseBody
    public Response login(HttpServletRequest request, HttpServletResponse response,
            @RequestParam String username, @RequestParam String password)
            throws IOException {
        // Named response2 because the servlet response parameter already holds the name response.
        Response response2 = new Response();
        Manager manager = managerService.getManagerByUsername(username);
        try {
            // An unknown username and a wrong password fall into the same else branch, so both
            // give NO_PERMISSION with the same message.
            if(manager != null && PasswordHash.validatePassword(password, manager.getPassword())) {
                ManagerDto managerDto = new ManagerDto();
                // BeanUtils.copyProperties takes the destination first, so the entity's fields,
                // hash included, go into the DTO.
                BeanUtils.copyProperties(managerDto, manager);
                // The session keeps the full Manager entity, and updateInfo and addManager read it
                // back under this same key for their permission checks.
                request.getSession().setAttribute("_login_user_session", manager);
                // The hash is cleared only on the DTO sent back, after the copy, so the entity
                // held in the session keeps it.
                managerDto.setPassword(null);
                response2.setStatus(Response.Status.OK);
                response2.setData(managerDto);
            } else {
                response2.setStatus(Response.Status.NO_PERMISSION);
                response2.setError("用户名或者密码不正确！");
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalAccessException |
                InvocationTargetException e) {
            // Failures in hashing or in copying properties end as SYSTEM_ERROR with no error
            // message set.
            log.error("Error while validate login:" + e.getLocalizedMessage(), e);
            response2.setStatus(Response.Status.SYSTEM_ERROR);
        }
        return response2;
    }

    /**
     * Checks email, then mobile, then password, and stops at the first bad one with PARAM_ERROR
     * and a message; otherwise the Response is returned as constructed, and callers compare its
     * status with OK's code to decide whether to go on.
     */
    private Response validateParam(ManagerDto manager) {
        Response response = new Response();

        if(!ParamValidateUtils.validateManagerEmail(manager.getEmail())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("邮箱的格式不正确");
        } else if(!ParamValidateUtils.validateMobile(manager.getMobile())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("手机号码的格式不正确");
        } else if(!ParamValidateUtils.validatePassword(manager.getPassword())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("密码的格式不正确");
        }
        return response;
    }

    @RequestMapping(value="update", method=RequestMethod.POST)
    @ResponseBody
    public Response updateInfo(HttpSession session, ManagerDto managerDto) {
        Response response = validateParam(managerDto);
        if(response.getStatus() != Response.Status.OK.getCode()) {
            return response;
        }
        Manager manager = new Manager();
        try {
            // The request DTO is copied into a new entity, which is what gets saved.
            BeanUtils.copyProperties(manager, managerDto);
            // The type comes from the login user, not from the request, so this endpoint never
            // changes a manager's type through that field.
            manager.setType(ThreadLocalHelper.getLoginUser().getType());
            // The stored record supplies the current email, mobile and password hash that the
            // request is compared against.
            Manager original = managerService.getById(manager.getId());
            Manager loginManager = (Manager)session.getAttribute("_login_user_session");
            response = validateParam(managerDto);

            // A missing record and a refused permission both end as NO_PERMISSION with the same
            // message.
            if(original != null && AuthUtils.canOpt(loginManager, manager)) {
                if(!StringUtils.equals(managerDto.getEmail(), original.getEmail())
                        && managerService.getManagerByEmail(managerDto.getEmail()) != null) {
                    response.setStatus(Response.Status.PARAM_ERROR);
                    response.setError("邮箱已经被注册");
                } else if(!StringUtils.equals(managerDto.getMobile(), original.getMobile())
                        && managerService.getManagerByMobile(managerDto.getMobile()) != null) {
                    response.setStatus(Response.Status.PARAM_ERROR);
                    response.setError("手机号已经被注册");
                } else {
                    // A blank password keeps the stored hash, so other fields can be updated
                    // without sending the password again.
                    if(StringUtils.isNotBlank(managerDto.getPassword())) {
                        manager.setPassword(PasswordHash.createHash(managerDto.getPassword()));
                    } else {
                        manager.setPassword(original.getPassword());
                    }
                    managerService.updateManager(manager);
                    // Copies the saved entity back into the DTO so the reply shows what was
                    // written, then clears the hash.
                    BeanUtils.copyProperties(managerDto, manager);
                    managerDto.setPassword(null);
                    response.setStatus(Response.Status.OK);
                    response.setData(managerDto);
                }
            } else {
                response.setStatus(Response.Status.NO_PERMISSION);
                response.setError("对不起，您没有权限操作此用户!");
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            log.error("Error while create manager:" + e.getLocalizedMessage(), e);
            response.setStatus(Response.Status.SYSTEM_ERROR);
        }
        return response;
    }

    @RequestMapping(value="add", method=RequestMethod.POST)
    @ResponseBody
    public Response addManager(HttpSession session, ManagerDto manager) {
        Response response = validateParam(manager);
        if(response.getStatus() != Response.Status.OK.getCode()) {
            return response;
        }
        // The model's type is set to M0 by getManagerModelFromDto, whatever the request sent.
        Manager managerModel = getManagerModelFromDto(manager);
        Manager loginManager = (Manager)session.getAttribute("_login_user_session");
        // The password format was checked in validateParam; this branch also makes the password
        // mandatory for a new account.
        if(StringUtils.isBlank(manager.getPassword())) {
            response.setStatus(Response.Status.PARAM_ERROR);
            response.setError("密码不能为空！");
        } else if(AuthUtils.canOpt(loginManager, managerModel)) {
            try {
                // Email, mobile and username are checked in that order, and only the first clash
                // is reported.
                if(managerService.getManagerByEmail(manager.getEmail()) != null) {
                    response.setStatus(Response.Status.FAIL);
                    response.setError("邮箱已被注册!");
                } else if(managerService.getManagerByMobile(manager.getMobile()) != null) {
                    response.setStatus(Response.Status.FAIL);
                    response.setError("手机已被注册!");
                } else if(managerService.getManagerByUsername(manager.getUsername()) != null) {
                    response.setStatus(Response.Status.FAIL);
                    response.setError("用户名已被注册!");
                } else {
                    // Only the hash of the submitted password is stored.
                    managerModel.setPassword(PasswordHash.createHash(manager.getPassword()));
                    managerService.addManager(managerModel);
                }
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                // A hashing failure is only logged, and the response keeps the status it already
                // had.
                log.error("Error while add manager", e);
            }
        }
        return response;
    }

    /**
     * Builds the entity from the DTO and fixes its type to M0; a failed copy is logged and the
     * partly filled entity is still returned.
     */
    private Manager getManagerModelFromDto(ManagerDto managerDto) {
        Manager manager = new Manager();
        try {
            BeanUtils.copyProperties(manager, managerDto);
        } catch (IllegalAccessException | InvocationTargetException e) {
            log.error("Error while create manager:" + e.getLocalizedMessage(), e);
        }
        manager.setType(ManagerType.M0.getCode());
        return manager;
    }

    @RequestMapping("getById")
    @ResponseBody
    public Response getManagerById(HttpSession session, @RequestParam long mid) {
        Response response = new Response();
        // The caller is taken from ThreadLocalHelper here, not from the session attribute used by
        // update and add.
        Manager manager = ThreadLocalHelper.getLoginUser();
        // The long id is narrowed with an int cast because getById takes an int.
        Manager target = managerService.getById((int) mid);
        // An unknown id and a refused permission give the same NO_PERMISSION, with no error
        // message.
        if(target == null || !AuthUtils.canOpt(manager, target)) {
            response.setStatus(Response.Status.NO_PERMISSION);
        } else {
            response.setStatus(Response.Status.OK);
            response.setData(target);
        }

        return response;
    }

    /**
     * 不空，>=5个字符,<=12个字符
     */
    @RequestMapping("search")
    @ResponseBody
    public Response search(HttpSession session, @RequestParam String key) {
        Response response = new Response();
        // Length is counted in bytes of the platform default charset, not in characters: "abcd" (4
        // bytes) is rejected, "abcdef" (6) passes, and any key over 12 bytes is rejected.
        if(StringUtils.isBlank(key) || key.getBytes().length < 5 || key.getBytes().length > 12) {
            response.setStatus(Response.Status.PARAM_ERROR);
            // The message is put in data, not in error.
            response.setData("搜索內容不符合规范");
        } else {
            response.setStatus(Response.Status.OK);
            response.setData(managerService.searchSubManagers(ThreadLocalHelper.getLoginUser().getId(), key, -1));
        }
        return response;
    }

    @RequestMapping("export")
    public void export(HttpServletRequest request, HttpServletResponse response, String key) {
        //no key param, export all team manager
        if(StringUtils.isBlank(key)) {
            // A blank key, including an empty or whitespace-only one, is passed as null so the
            // search has no key filter; the byte-length rule of search does not apply to export.
            exportToExcel(request, response, managerService.searchSubManagers(ThreadLocalHelper.getLoginUser().getId(), null, -1),
                    ManagerDto.FIELDS_TO_EXPORT, ManagerDto.FIELDS_NAME);
        } else {
            exportToExcel(request, response, managerService.searchSubManagers(ThreadLocalHelper.getLoginUser().getId(), key, -1),
                    ManagerDto.FIELDS_TO_EXPORT, ManagerDto.FIELDS_NAME);
        }
    }

    @RequestMapping("list")
    @ResponseBody
    public Response list() {
        Response response = new Response();
        response.setStatus(Response.Status.OK);
        // Same query as the unfiltered export, returned as JSON.
        response.setData(managerService.searchSubManagers(ThreadLocalHelper.getLoginUser().getId(), null, -1));
        return response;
    }

    @RequestMapping("allot")
    @ResponseBody
    public Response allot(@RequestParam("tids[]") Long[] tids, @RequestParam long mid) {
        // The id array becomes a HashSet, so a repeated id is passed only once; the reply is a
        // fresh Response with nothing set on it.
        managerService.allot(ThreadLocalHelper.getLoginUser(), new HashSet<Long>(Arrays.asList(tids)), mid);
        return new Response();
    }

}
