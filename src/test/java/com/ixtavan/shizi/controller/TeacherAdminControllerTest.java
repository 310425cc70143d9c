/*
 * Calls the teacher handlers through MockMvc with no filter, setting the login in
 * ThreadLocalHelper directly; this works because MockMvc runs the handler on the test's own
 * thread. Each test starts with teacher TID seeded under manager 2, and tearDown deletes every row
 * in the id range 990000 to 990099 from the teacher tables. The add test also serves the site's
 * HTTP calls from a local server and points the program's settings at it until the test ends.
 */
package com.ixtavan.shizi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.util.PropertiesReader;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.site.SiteStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.rubyeye.xmemcached.MemcachedClient;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The teacher handlers, from the program's own context, over teachers of manager 2 (jingli).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class TeacherAdminControllerTest {

    // Lies inside the 990000 to 990099 range that tearDown deletes.
    private static final long TID = 990001L;

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private ManagerService managerService;
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbc;
    @Autowired
    private MemcachedClient memcachedClient;
    @Value("${teacher.profile.url}")
    private String profileUrl;

    private MockMvc mvc;

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // Stands in for the login filter; the handlers read the login from this thread local.
        ThreadLocalHelper.setLoginUser(managerService.getById(2));
        // Seeded before every test and removed in tearDown, so each test sees the same single
        // teacher.
        addTeacher(TID, "测试老师甲", "13900990001", 2);
    }

    @After
    public void tearDown() {
        ThreadLocalHelper.clearLoginUser();
        // The user table keys on id and the others on user_id; the user_manager_map row is removed
        // separately because it keys on uid.
        for (String table : new String[] {"teacher_modified", "sz_teacher_management_view", "user", "teacher"}) {
            jdbc.update("delete from cdb." + table + (table.equals("user") ? " where id" : " where user_id")
                    + " between 990000 and 990099");
        }
        jdbc.update("delete from cdb.user_manager_map where uid between 990000 and 990099");
    }

    private void addTeacher(long uid, String name, String mobile, int mid) {
        // Three rows make a teacher visible to the handlers: the modified record, the management
        // view row with its number, mobile and efficient status 1, and the map row filing it under
        // the manager with source 1.
        jdbc.update("insert into cdb.teacher_modified(user_id, realname, integrity, created_at) values(?,?,100,now())",
                uid, name);
        jdbc.update("insert into cdb.sz_teacher_management_view(user_id, number, mobile, efficient_status)"
                + " values(?,?,?,1)", uid, uid, mobile);
        jdbc.update("insert into cdb.user_manager_map(uid, mid, source, active, deserted) values(?,?,1,1,0)", uid, mid);
    }

    private JsonObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Requires HTTP 200 even for rejected requests, because the handlers report errors in the
        // JSON status field.
        return JsonParser.parseString(mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private List<Long> searchIds(String name, String value) throws Exception {
        JsonObject answer = call(get("/teacher/search").param(name, value));
        // The answer text is the assertion's message, so a failure shows what the handler said.
        assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
        List<Long> ids = new ArrayList<Long>();
        for (JsonElement teacher : answer.getAsJsonArray("data")) {
            ids.add(teacher.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    @Test
    public void searchFindsTeachersByEachConditionAndNeedsOne() throws Exception {
        // The key matches the name by prefix; each following search uses one condition alone:
        // status, source and manager, all matching the seeded rows.
        assertTrue(searchIds("key", "测试老师").contains(TID));
        assertTrue(searchIds("status", "1").contains(TID));
        assertTrue(searchIds("source", "1").contains(TID));
        assertTrue(searchIds("mid", "2").contains(TID));
        // No teacher in the store has status 0.
        assertTrue(searchIds("status", "0").isEmpty());
        // A search with no condition answers 400.
        assertEquals(400, call(get("/teacher/search")).get("status").getAsInt());
    }

    @Test
    public void exportWritesTheSearchedTeachersToExcel() throws Exception {
        // The key is the seeded mobile, so the export holds the seeded teacher alone.
        byte[] xls = mvc.perform(get("/teacher/export").param("key", "13900990001")).andReturn().getResponse()
                .getContentAsByteArray();
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            assertEquals("姓名", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            assertEquals("测试老师甲", book.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            // Column 10 shows efficient status 1 as its label.
            assertEquals("生效", book.getSheetAt(0).getRow(1).getCell(10).getStringCellValue());
        }
    }

    @Test
    public void addRejectsBadParamsAndStoresANewTeacher() throws Exception {
        // Each of the three requests breaks one field, so the message names that field.
        JsonObject bad = call(post("/teacher/add").param("email", "x").param("mobile", "13900990002")
                .param("password", "Abc12345"));
        assertEquals(400, bad.get("status").getAsInt());
        assertEquals("邮箱的格式不正确", bad.getAsJsonObject("error").get("message").getAsString());
        assertEquals("手机号码的格式不正确", call(post("/teacher/add").param("email", "teacher@example.com")
                .param("mobile", "12").param("password", "Abc12345")).getAsJsonObject("error").get("message").getAsString());
        assertEquals("密码的格式不正确", call(post("/teacher/add").param("email", "teacher@example.com")
                .param("mobile", "13900990002").param("password", "1")).getAsJsonObject("error").get("message").getAsString());

        // The main site's stand-in, served here over HTTP as the program calls it: it makes the account and
        // announces it on the teacher registration queue; the program files the teacher under the invite code's manager.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Bound to loopback on port 0, so the system picks a free port; the handler answers every
        // path.
        site.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            // Splits the URL-encoded form body into name and value pairs, decoding only the
            // values; a pair with no equals sign maps to an empty string.
            for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] answer = SiteStandIn.answer(jdbc, exchange.getRequestURI().getPath(), form)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        site.start();
        // The program's settings object is changed in place, so the clone is kept to put it back
        // afterwards.
        Properties settings = PropertiesReader.getProperties("shizi.properties");
        Properties saved = (Properties) settings.clone();
        String address = "http://127.0.0.1:" + site.getAddress().getPort();
        // Points the account creation and SMS calls at the local server instead of their
        // configured addresses.
        settings.setProperty("rest.teacher.create.url", address + "/rest/teacher/create");
        settings.setProperty("sms.url", address + "/sms/send");
        try {
            JsonObject added = call(post("/teacher/add").param("name", "新老师").param("email", "teacher@example.com")
                    .param("mobile", "13900990002").param("password", "Abc12345"));
            assertEquals(added.toString(), 200, added.get("status").getAsInt());
            // The answer carries no password value.
            assertTrue(added.getAsJsonObject("data").get("password").isJsonNull());
            long uid = jdbc.queryForObject("select id from cdb.user where mobile='13900990002'", Long.class);
            // The context's queue listener files the teacher; wait for it, bounded.
            for (int i = 0; i < 100 && jdbc.queryForObject(
                    "select count(*) from cdb.user_manager_map where uid=?", Integer.class, uid) == 0; i++) {
                // At most 100 waits of 100 ms, so the test fails after about ten seconds rather
                // than hanging.
                Thread.sleep(100);
            }
            // Search by mobile finds the new teacher only once the listener has filed it.
            assertTrue(searchIds("key", "13900990002").contains(uid));
        } finally {
            // Restored from the clone, so later tests see the original URLs.
            settings.clear();
            settings.putAll(saved);
            site.stop(0);
            // Drops the invite codes of manager 2.
            jdbc.update("delete from cdb.user_invite_code where mid=2");
            // These rows are found through the new user's id, so they are deleted before the user
            // row.
            for (String table : new String[] {"cdb.teacher_modified where user_id",
                    "cdb.sz_teacher_management_view where user_id", "cdb.user_manager_map where uid",
                    "yunying.global_track_record where user_id", "yunying.sz_teacher_manager_map where user_id"}) {
                jdbc.update("delete from " + table + " in (select id from cdb.user where mobile='13900990002')");
            }
            jdbc.update("delete from cdb.user where mobile='13900990002'");
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the stream in 4096-byte chunks until read signals its end.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void profileAndHomeJumpWithThePermissionOnly() throws Exception {
        // Both pages redirect (302) to a URL whose key names a jump record stored in memcached.
        for (String page : new String[] {"profile", "home"}) {
            MvcResult result = mvc.perform(get("/teacher/" + page).param("tid", String.valueOf(TID)))
                    .andExpect(status().isFound()).andReturn();
            String location = result.getResponse().getRedirectedUrl();
            // The profile jump goes to the configured profile URL with a key parameter; the home
            // jump only has to be an absolute http address.
            assertTrue(location, location.startsWith(page.equals("profile") ? profileUrl + "?key=" : "http"));
            // The five characters of ?key= are skipped to read the key after them.
            String jump = memcachedClient.get(location.substring(location.indexOf("?key=") + 5));
            assertTrue(jump, jump.contains("\"user_id\":" + TID) && jump.contains("\"sys_id\":1"));
        }
        // The admin (M99) is above the rule's M5.
        ThreadLocalHelper.setLoginUser(managerService.getById(1));
        // The same call as manager 1 answers 403, and the asserted null means no redirect was
        // sent.
        MvcResult denied = mvc.perform(get("/teacher/home").param("tid", String.valueOf(TID)))
                .andExpect(status().isForbidden()).andReturn();
        assertNull(denied.getResponse().getRedirectedUrl());
    }
}
