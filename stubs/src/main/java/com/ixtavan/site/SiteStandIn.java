// Stand-in for the main site's REST interface and its SMS gateway: servers outside the program, which it
// calls at rest.teacher.create.url and sms.url (shizi.properties). It runs in the program's own web
// application (web.xml maps it to those paths of the port the settings name), so that /teacher/add works
// on this machine; a test without a servlet container hands its requests to answer.
package com.ixtavan.site;

import com.ixtavan.commons.lang.utils.mq.mns.MnsQueue;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SiteStandIn extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LoggerFactory.getLogger(SiteStandIn.class);

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        request.setCharacterEncoding("UTF-8");
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
            form.put(param.getKey(), param.getValue()[0]);
        }
        JdbcTemplate jdbc = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext())
                .getBean("jdbcTemplateProd", JdbcTemplate.class);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(answer(jdbc, request.getServletPath(), form));
    }

    /**
     * /rest/teacher/create: for a mobile not yet taken, the account (cdb.user) and the teacher's rows,
     * announced on the teacher-regist queue with the id of the invite code, as the site does.
     * /sms/send: the message is logged as sent.
     */
    public static String answer(JdbcTemplate jdbc, String path, Map<String, String> form) {
        if (path.endsWith("/rest/teacher/create")) {
            String mobile = form.get("mobile");
            if (jdbc.queryForObject("select count(*) from cdb.user where mobile=?", Integer.class, mobile) > 0) {
                return "{\"code\":1,\"msg\":\"手机号已注册\"}";
            }
            long uid = jdbc.queryForObject("select coalesce(max(id), 0) + 1 from cdb.user", Long.class);
            jdbc.update("insert into cdb.user(id, number, mobile, email) values(?,?,?,?)", uid, uid, mobile,
                    form.get("email"));
            jdbc.update("insert into cdb.teacher_modified(user_id, created_at) values(?, now())", uid);
            jdbc.update("insert into cdb.sz_teacher_management_view(user_id, number, mobile, efficient_status)"
                    + " values(?,?,?,0)", uid, uid, mobile);
            List<Long> codeIds = jdbc.queryForList("select id from cdb.user_invite_code where code=?", Long.class,
                    form.get("inviteCode"));
            MnsQueue.get("teacher-regist").send("{\"userId\":" + uid + ",\"userInviteCodeId\":"
                    + (codeIds.isEmpty() ? null : codeIds.get(0)) + ",\"time\":" + System.currentTimeMillis() / 1000
                    + ",\"backParam\":\"" + form.get("backParam") + "\"}");
        } else {
            LOG.info("sms to {}: {}", form.get("mobile"), form.get("content"));
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }
}
