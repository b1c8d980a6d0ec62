/*
 * Drives SignatureFilter directly through Spring's mock servlet objects, against developer_manage
 * and sys_dept rows tied to a corp ID made for this test instance. It also checks the group and
 * enabled flag of each SwaggerConfig Docket under a faked active profile. The filter is built with
 * new, so its collaborators are set by reflection, and the licence service is a Mockito mock whose
 * check can be made to throw. The filter helper turns each run into "passed" or "code msg". The
 * signed helper builds the request headers, and sign computes the expected signature with the
 * program's own generator.
 */
package com.galbevel.sound.broadcastadmin.framework;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.dao.system.*;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.exception.access.LicenseException;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastframework.config.swagger.SwaggerConfig;
import com.galbevel.sound.broadcastframework.security.handle.SignatureFilter;
import com.galbevel.sound.broadcastsystem.config.system.DictConfig;
import com.galbevel.sound.broadcastsystem.service.system.*;
import com.galbevel.sound.broadcastsystem.service.system.impl.ISystemServiceImpl;

import java.util.UUID;
import java.util.stream.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.mock.web.*;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The signature checks behind the licence (a double here: the program has none and refuses), against developer and
 * department rows; the production Dockets.
 */
class FrameworkUnitTest extends ProgramTest {
    @Autowired IDeveloperService developers;
    @Autowired ISysDeptService depts;
    final ISysPermService perms = mock(ISysPermService.class);
    final SignatureFilter filter = new SignatureFilter();
    /**
     * A random corp ID ties every row inserted below to this instance, so lookups by corp ID find
     * only these rows.
     */
    final String corp = UUID.randomUUID().toString();
    /**
     * Computed once, at construction, with the same nonce "n1" that signed() sends, so it matches
     * a request from the 'key' developer.
     */
    final String good = sign("key");

    @Test
    void signatureFilterPassesGoodSignaturesOnly() throws Exception {
        // The three departments differ only in use_status 0 and in an expire_time one minute in
        // the past; dept keeps the column defaults.
        int dept = insert("insert into sys_dept (dept_name) values (?)", corp);
        int disabled = insert("insert into sys_dept (dept_name, use_status) values (?, 0)", corp);
        int expired = insert("insert into sys_dept (dept_name, expire_time) values (?, unix_timestamp() - 60)", corp);
        // Four developers share the corp ID: 'key' on the valid department, 'idle' and 'old' on
        // the disabled and expired ones, and 'lost' on dept_id -1, which none of the inserted
        // departments has.
        jdbc.update("insert into developer_manage (corp_id, app_key, dept_id) values (?, 'key', ?), (?, 'idle', ?), (?, 'old', ?), (?, 'lost', -1)",
                corp, dept, corp, disabled, corp, expired, corp);
        // perms does nothing on validateLicenseExpire until it is stubbed at the end, so the
        // licence check passes until then.
        ReflectionTestUtils.setField(filter, "sysPermService", perms);
        ReflectionTestUtils.setField(filter, "developerService", developers);
        ReflectionTestUtils.setField(filter, "sysDeptService", depts);

        MockHttpServletRequest request = signed(corp, "key", good);
        assertEquals("passed", filter(request));
        // A passing request carries the matched department and the parsed headers as request
        // attributes.
        assertEquals(dept, ((SysDept) request.getAttribute("sysDept")).getDeptId());
        SignatureDto s = (SignatureDto) request.getAttribute("signature");
        assertEquals(corp + " key " + good, s.getCorpId() + " " + s.getAppKey() + " " + s.getSignature());

        assertEquals("99 缺少企业请求ID", filter(signed(null, "key", good)));
        assertEquals("99 缺少APPKEY", filter(signed(corp, null, good)));
        assertEquals("99 缺少加密签名", filter(signed(corp, "key", null)));
        // Appending one digit breaks the match. A valid signature with an unknown corp ID is
        // refused as an unknown developer, not as a bad signature.
        assertEquals("99 鉴权失败", filter(signed(corp, "key", good + "0")));
        assertEquals("99 开发者账号不存在", filter(signed("other-" + corp, "key", good)));
        // a disabled, an expired or a missing department
        for (String appKey : new String[]{"idle", "old", "lost"}) {
            // Each key is signed correctly, so the refusal comes from the department check; appKey
            // is the assertion message, to tell the three apart.
            assertEquals("99 验签失败", filter(signed(corp, appKey, sign(appKey))), appKey);
        }
        // This upload path passes with no signature headers at all.
        assertEquals("passed", filter(new MockHttpServletRequest("POST", "/open-api/upload/x")));
        // the licence comes first, on exempt paths too
        doThrow(new LicenseException("无授权")).when(perms).validateLicenseExpire();
        assertEquals("200001 无授权", filter(new MockHttpServletRequest("POST", "/open-api/upload/x")));
    }

    @Test
    void docketsPerProfileAndDictionary() {
        // SpringUtils keeps its context in a static field, and the dictionary value is static
        // state too; both are saved here and put back in finally, so later tests see them
        // unchanged.
        Object context = ReflectionTestUtils.getField(SpringUtils.class, "applicationContext");
        String dictionary = DictConfig.getSwaggerOpenApi();
        MockEnvironment environment = new MockEnvironment();
        ApplicationContext profiled = mock(ApplicationContext.class);
        when(profiled.getEnvironment()).thenReturn(environment);
        // Swapping the static context for a mock that returns a MockEnvironment lets the test set
        // the active profile without restarting Spring.
        ReflectionTestUtils.setField(SpringUtils.class, "applicationContext", profiled);
        try {
            // each switched-off Docket keeps its own group (several "default" groups stop springfox)
            environment.setActiveProfiles("production");
            // Under production, an empty dictionary value disables all three Dockets, and OPEN_API
            // enables only OpenApi.
            assertEquals("CmsAPI:false MstationAPI:false OpenApi:false", dockets(""));
            assertEquals("CmsAPI:false MstationAPI:false OpenApi:true", dockets("OPEN_API"));
        } finally {
            ReflectionTestUtils.setField(SpringUtils.class, "applicationContext", context);
            new DictConfig().setSwaggerOpenApi(dictionary);
        }
    }

    /**
     * The dictionary value is set before the Dockets are built. The result is one "group:enabled"
     * per Docket, in the order cmsApi, mstationApi, openApi.
     */
    private static String dockets(String dictionary) {
        new DictConfig().setSwaggerOpenApi(dictionary);
        SwaggerConfig config = new SwaggerConfig();
        return Stream.of(config.cmsApi(), config.mstationApi(), config.openApi())
                .map(d -> d.getGroupName() + ":" + d.isEnabled()).collect(Collectors.joining(" "));
    }

    private String filter(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        JSONObject json = JSONObject.parseObject(response.getContentAsString());
        // A MockFilterChain records the request only when the filter passes it on, so a non-null
        // request means "passed". Otherwise the JSON body gives the code and msg.
        return chain.getRequest() != null ? "passed" : json.getIntValue("code") + " " + json.getString("msg");
    }

    private static String sign(String appKey) {
        // Calls the service implementation directly, outside Spring, with the fixed nonce n1.
        return new ISystemServiceImpl().generateSignature(new SignatureDto().setAppKey(appKey).setNonceStr("n1"));
    }

    private static MockHttpServletRequest signed(String corpId, String appKey, String signature) {
        // A path the filter checks, as the 99 answers for missing headers show.
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/iot/standard/device/operate/v1/audioPlay");
        request.addHeader("nonceStr", "n1");
        if (corpId != null) request.addHeader("corpId", corpId);
        if (appKey != null) request.addHeader("appKey", appKey);
        if (signature != null) request.addHeader("signature", signature);
        return request;
    }
}
