/*
 * Drives the manager handlers through MockMvc, with LoginCheckFilter in front of the listed paths
 * and logins made over /manager/login.action so each MockHttpSession carries its manager. Most
 * tests parse the JSON answer and read its status, data and error.message fields. New managers get
 * unique names and mobiles, so the tests can run again on the same store without hitting the
 * taken-field checks. The allot and token tests seed their own rows in the prod and service
 * databases and delete them in finally blocks.
 */
package com.ixtavan.shizi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtavan.shizi.dao.PermissionCache;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.filter.LoginCheckFilter;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.TokenService;
import com.mashape.unirest.http.options.Option;
import com.mashape.unirest.http.options.Options;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.scheduling.config.FixedRateTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The manager handlers behind LoginCheckFilter (mapped as web.xml maps it), on the account
 * store's hierarchy admin (1) > jingli (2, M2) > zhuguan (3, M1).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class ManagerControllerTest {

    // Paths the test puts the filter on; /manager/login.action is not among them, so logging in
    // never passes through the filter.
    private static final String[] FILTERED = { "/manager/add", "/manager/update", "/manager/getById",
            "/manager/search", "/manager/export", "/manager/list", "/manager/allot", "/teacher/*" };
    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private PermissionCache permissionCache;
    @Autowired
    private TeacherManagerMapDao teacherManagerMapDao;
    @Autowired
    private ScheduledTaskHolder scheduledTasks;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcService;
    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbcProd;

    private MockMvc mvc;

    @Before
    public void setUp() {
        // Built anew before each test, so no session or filter state carries over between tests.
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilter(new LoginCheckFilter(), FILTERED).build();
    }

    private MockHttpServletResponse perform(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse();
    }

    // Reads the body as UTF-8, since the answers carry Chinese error messages.
    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.readTree(perform(request).getContentAsString(StandardCharsets.UTF_8));
    }

    // A fresh session is passed to the login call so the handler stores the login in it; later
    // requests reuse that session to pass the filter.
    private MockHttpSession login(String username, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        JsonNode answer = call(post("/manager/login.action").param("username", username).param("password", password)
                .session(session));
        // Fails at the login itself on a wrong account, not later in the test with a redirect.
        assertEquals(200, answer.get("status").asInt());
        return session;
    }

    private static String unique(String prefix) {
        // Adding 100000000 before dropping the first digit pads the remainder to eight digits: a
        // remainder of 42 gives 100000042, then 00000042, so unique("139") is the eleven-character
        // 13900000042.
        return prefix + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
    }

    /** A new manager's form: user name, email, mobile and password free in the store, but for the pair given. */
    private static MockHttpServletRequestBuilder addForm(String username, String... field) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("username", username);
        form.put("displayName", "专员");
        form.put("email", username + "@company.example");
        form.put("mobile", unique("139"));
        form.put("password", "Pass1234");
        // Only a name and value pair overrides a default; any other number of extra arguments
        // leaves the form as it is.
        if (field.length == 2) {
            form.put(field[0], field[1]);
        }
        MockHttpServletRequestBuilder request = post("/manager/add");
        for (Map.Entry<String, String> entry : form.entrySet()) {
            request.param(entry.getKey(), entry.getValue());
        }
        return request;
    }

    // Scans the data array of a list or search answer for an entry whose field, read as text,
    // equals the value.
    private static boolean hasManager(JsonNode list, String field, String value) {
        for (JsonNode manager : list.get("data")) {
            if (value.equals(manager.get(field).asText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void filterRedirectsWithoutLoginAndHandsTheLoginToTheHandler() throws Exception {
        // With no session the filter answers a redirect to the login page, not a JSON error.
        assertEquals("/login.html", perform(get("/manager/list")).getRedirectedUrl());
        // The same path with jingli's session reaches the handler, whose list holds the
        // sub-manager zhuguan.
        assertTrue(hasManager(call(get("/manager/list").session(login("jingli", "Jingli123"))), "username", "zhuguan"));
    }

    @Test
    public void loginAnswersTheManagerWithoutItsPasswordElseNoPermission() throws Exception {
        String ok = perform(post("/manager/login.action").param("username", "jingli").param("password", "Jingli123"))
                .getContentAsString(StandardCharsets.UTF_8);
        assertEquals(2, JSON.readTree(ok).get("data").get("id").asInt());
        // Checks the raw text, so a password field or the marker 1000: anywhere in the answer
        // fails the test.
        assertFalse(ok.contains("password") || ok.contains("1000:"));
        JsonNode wrong = call(post("/manager/login.action").param("username", "jingli").param("password", "Wrong123"));
        // A wrong password answers status 403 in the JSON body, with the handler's message.
        assertEquals(403, wrong.get("status").asInt());
        assertEquals("用户名或者密码不正确！", wrong.get("error").get("message").asText());
    }

    @Test
    public void addStoresASubManagerThatListSearchAndGetByIdFind() throws Exception {
        MockHttpSession jingli = login("jingli", "Jingli123");
        String username = unique("mg");
        // Status 200 means the manager was stored under jingli.
        assertEquals(200, call(addForm(username).session(jingli)).get("status").asInt());

        assertTrue(hasManager(call(get("/manager/list").session(jingli)), "username", username));
        JsonNode found = call(get("/manager/search").param("key", username).session(jingli)).get("data");
        // The unique name matches exactly one manager, so search finds the new one alone.
        assertEquals(1, found.size());
        JsonNode byId = call(get("/manager/getById").param("mid", found.get(0).get("id").asText()).session(jingli));
        assertEquals(username, byId.get("data").get("username").asText());
        // The new manager's parent is the login that added it, jingli with id 2.
        assertEquals(2, byId.get("data").get("parentId").asInt());
    }

    @Test
    public void addRejectsBadOrTakenFieldsWithTheHandlersError() throws Exception {
        MockHttpSession jingli = login("jingli", "Jingli123");
        String username = unique("mb");
        // Each row holds the field to replace, its value, the expected status and the expected
        // message: format errors answer 400, values already used by jingli or zhuguan answer 409.
        Object[][] cases = {
            { "email", "x@gmail.com", 400, "邮箱的格式不正确" },
            { "mobile", "12345", 400, "手机号码的格式不正确" },
            { "password", "abc123", 400, "密码的格式不正确" },
            { "password", "", 400, "密码的格式不正确" },
            { "email", "jingli@company.example", 409, "邮箱已被注册!" },
            { "mobile", "13800000002", 409, "手机已被注册!" },
            { "username", "zhuguan", 409, "用户名已被注册!" } };
        for (Object[] c : cases) {
            JsonNode answer = call(addForm(username, (String) c[0], (String) c[1]).session(jingli));
            // The message is checked before the status, so a failure shows which check the handler
            // chose.
            assertEquals(c[3], answer.get("error").get("message").asText());
            assertEquals(c[2], answer.get("status").asInt());
        }
        // None of the rejected forms stored a manager under the name.
        assertEquals(0, call(get("/manager/search").param("key", username).session(jingli)).get("data").size());
    }

    @Test
    public void updateChangesTheLoginsOwnDetailsUnderTheSameChecks() throws Exception {
        String username = unique("mu");
        assertEquals(200, call(addForm(username).session(login("jingli", "Jingli123"))).get("status").asInt());
        MockHttpSession self = login(username, "Pass1234");
        // Reads the logged-in manager from the session attribute the login handler sets, to update
        // the login's own record.
        String id = String.valueOf(((Manager) self.getAttribute("_login_user_session")).getId());
        String mobile = unique("137");

        JsonNode updated = call(post("/manager/update").param("id", id).param("email", username + "@school.example")
                .param("mobile", mobile).param("password", "Newpass99").session(self));
        assertEquals(200, updated.get("status").asInt());
        assertEquals(mobile, updated.get("data").get("mobile").asText());
        // Logging in with the new password proves the update changed it; login asserts status 200.
        login(username, "Newpass99");
        // its own email and mobile, kept, are not taken
        assertEquals(200, call(post("/manager/update").param("id", id).param("email", username + "@school.example")
                .param("mobile", mobile).param("password", "Newpass99").session(self)).get("status").asInt());
        // zhuguan's email is taken, so the update is refused even though the mobile is new.
        JsonNode taken = call(post("/manager/update").param("id", id).param("email", "zhuguan@company.example")
                .param("mobile", unique("137")).param("password", "Newpass99").session(self));
        assertEquals("邮箱已经被注册", taken.get("error").get("message").asText());
    }

    @Test
    public void getByIdAnswersOnlyManagersTheLoginMayActOn() throws Exception {
        MockHttpSession jingli = login("jingli", "Jingli123");
        // Manager 3 is below jingli, so jingli may read it.
        assertEquals(3, call(get("/manager/getById").param("mid", "3").session(jingli)).get("data").get("id").asInt());
        // Manager 1 is above jingli, so the answer is 403.
        assertEquals(403, call(get("/manager/getById").param("mid", "1").session(jingli)).get("status").asInt());
    }

    @Test
    public void searchTakesKeysOfFiveToTwelveBytes() throws Exception {
        MockHttpSession admin = login("admin", "Admin123");
        // zhugu is five bytes, the shortest key accepted, and matches zhuguan as a prefix.
        assertTrue(hasManager(call(get("/manager/search").param("key", "zhugu").session(admin)), "id", "3"));
        // Four bytes is below the range, so 400.
        assertEquals(400, call(get("/manager/search").param("key", "zhug").session(admin)).get("status").asInt());
        // Thirteen bytes is above the twelve-byte limit, so 400.
        assertEquals(400, call(get("/manager/search").param("key", "zhuguanzhugu1").session(admin)).get("status").asInt());
    }

    @Test
    public void listGivesTheSubManagersAtEveryDepth() throws Exception {
        JsonNode list = call(get("/manager/list").session(login("admin", "Admin123")));
        // admin sees jingli, its direct sub-manager, and zhuguan, one level further down.
        assertTrue(hasManager(list, "id", "2") && hasManager(list, "id", "3"));
    }

    @Test
    public void exportWritesAnExcelWorkbookOfTheSubManagers() throws Exception {
        MockHttpServletResponse response = perform(get("/manager/export").session(login("admin", "Admin123")));
        assertEquals("application/vnd.ms-excel", response.getContentType());
        // The response bytes must parse as an HSSF workbook, the binary Excel form that matches
        // the content type.
        try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals("用户名", sheet.getRow(0).getCell(1).getStringCellValue());
            // getLastRowNum is zero-based, so at least three rows: the header and one row each for
            // jingli and zhuguan.
            assertTrue(sheet.getLastRowNum() >= 2);
        }
    }

    @Test
    public void allotMovesTeachersToTheManagerInTheTeacherManagerMap() throws Exception {
        Long[] tids = { 990000001L, 990000002L };
        for (Long tid : tids) {
            // Both teachers start under manager 2, so the allot has something to move.
            jdbcProd.update("insert into cdb.user_manager_map (mid, uid, deserted) values (2, ?, 0)", tid);
        }
        try {
            // The tids[] parameter takes both ids; jingli may give teachers to zhuguan, who is
            // below it.
            assertEquals(200, call(post("/manager/allot").param("tids[]", "990000001", "990000002")
                    .param("mid", "3").session(login("jingli", "Jingli123"))).get("status").asInt());
            Map<Long, Integer> mids = teacherManagerMapDao.getMidsMapByTids(Arrays.asList(tids));
            assertEquals(Integer.valueOf(3), mids.get(tids[0]));
            assertEquals(Integer.valueOf(3), mids.get(tids[1]));
        } finally {
            // Removes the seeded rows even when an assertion fails, so the next run can insert the
            // same ids.
            jdbcProd.update("delete from cdb.user_manager_map where uid in (990000001, 990000002)");
        }
    }

    @Test
    public void startLoadsTokensEveryTenMinutesPermissionsAndThePanamaClient() throws Exception {
        boolean scheduled = false;
        // Finds the fixed-rate task scheduled for TokenServiceImpl.loadNew; if none is found,
        // scheduled stays false and the test fails.
        for (ScheduledTask task : scheduledTasks.getScheduledTasks()) {
            if (task.getTask() instanceof FixedRateTask && task.toString().endsWith("TokenServiceImpl.loadNew")) {
                // 600000 ms is ten minutes.
                scheduled = ((FixedRateTask) task.getTask()).getInterval() == 600000L;
            }
        }
        assertTrue(scheduled);
        String insert = "insert into yunying.sz_token (app_id, secure_key, access_reg, updated_at) values (?, 'k', ?, ?)";
        // A token updated an hour ago is old, so only a full load picks it up.
        jdbcService.update(insert, "managers_old", "list.*", new Date(System.currentTimeMillis() - 3600000L));
        try {
            // init is called on the object behind any Spring proxy, by reflection, to rerun the
            // full load done at startup.
            ReflectionTestUtils.invokeMethod((Object) AopTestUtils.getTargetObject(tokenService), "init");
            // The token's access rule list.* admits list.do.
            assertTrue(tokenService.getByAppId("managers_old").validateAccessPermit("list.do"));
            // Updated a minute ahead, this row is newer than anything loaded so far, so the
            // incremental loadNew picks it up.
            jdbcService.update(insert, "managers_new", "export.*", new Date(System.currentTimeMillis() + 60000L));
            tokenService.loadNew();
            // The rule export.* does not admit list.do.
            assertFalse(tokenService.getByAppId("managers_new").validateAccessPermit("list.do"));
        } finally {
            // The backslash escapes the underscore so LIKE matches a literal underscore, deleting
            // only the rows this test inserted.
            jdbcService.update("delete from yunying.sz_token where app_id like 'managers\\_%'");
        }
        // Startup also filled the permission cache and set an object mapper in the Unirest
        // options.
        assertNotNull(permissionCache.getPermissionById(1));
        assertNotNull(Options.getOption(Option.OBJECT_MAPPER));
    }
}
