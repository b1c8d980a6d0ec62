package com.galbevel.sound.broadcastsystem.system;

import com.galbevel.sound.broadcastcommon.dao.system.DeveloperManage;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.exception.access.LicenseException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.EncryptUtil;
import com.galbevel.sound.broadcastsystem.SystemTestApplication;
import com.galbevel.sound.broadcastsystem.service.system.IDeveloperService;
import com.galbevel.sound.broadcastsystem.service.system.ISysDeptService;
import com.galbevel.sound.broadcastsystem.service.system.ISysPermService;
import com.galbevel.sound.broadcastsystem.service.system.ISystemService;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = SystemTestApplication.class)
class SystemServiceTest {

    private static final String LICENSE_KEY = "INTRANET_EXPIRE_LICENSE";

    @Autowired ISysDeptService sysDeptService;
    @Autowired IDeveloperService developerService;
    @Autowired ISysPermService sysPermService;
    @Autowired ISystemService systemService;
    @Autowired RedisCache redisCache;
    @Autowired JdbcTemplate jdbcTemplate;

    private final String tag = UUID.randomUUID().toString().substring(0, 8);
    private final long now = System.currentTimeMillis() / 1000;

    @Test
    void departmentTreeAndExpiry() {
        int root = insertDept(0, "0", 1, null, 0);
        int child = insertDept(root, "0," + root, 1, now + 86400, 0);
        int grandChild = insertDept(child, "0," + root + "," + child, 1, null, 0);
        int disabled = insertDept(root, "0," + root, 0, null, 0);
        int expired = insertDept(root, "0," + root, 1, now - 60, 0);
        int deleted = insertDept(root, "0," + root, 1, null, 1);

        // every descendant through ancestors, not the department itself nor deleted ones
        assertEquals(List.of(child, grandChild, disabled, expired), ids(sysDeptService.selectChildDeptList(root)));
        assertEquals(List.of(grandChild), ids(sysDeptService.selectChildDeptList(child)));
        assertTrue(sysDeptService.selectChildDeptList(grandChild).isEmpty());

        // missing, deleted, disabled, expired -> null; enabled without expiry or not yet expired -> the department
        assertNull(sysDeptService.checkDeptIsExistAndStatusWithExpire(null));
        assertNull(sysDeptService.checkDeptIsExistAndStatusWithExpire(-1));
        assertNull(sysDeptService.checkDeptIsExistAndStatusWithExpire(deleted));
        assertNull(sysDeptService.checkDeptIsExistAndStatusWithExpire(disabled));
        assertNull(sysDeptService.checkDeptIsExistAndStatusWithExpire(expired));
        assertEquals(root, sysDeptService.checkDeptIsExistAndStatusWithExpire(root).getDeptId());
        assertEquals(child, sysDeptService.checkDeptIsExistAndStatusWithExpire(child).getDeptId());

        // the seeded inventory department: enabled, no expiry
        SysDept inventory = sysDeptService.selectInventoryDept();
        assertEquals(1, inventory.getDeptId());
        assertEquals(1, inventory.getUseStatus());
        assertNull(inventory.getExpireTime());

        // with no licence installed there is nothing to refresh
        sysDeptService.updateDeptPermsBySysPerm();
        assertEquals(now + 86400, sysDeptService.checkDeptIsExistAndStatusWithExpire(child).getExpireTime());
    }

    @Test
    void developerLookup() {
        int dept = insertDept(0, "0", 1, null, 0);
        String corpId = "corp-" + tag;
        String appKey = "key-" + tag;
        jdbcTemplate.update("insert into developer_manage (corp_id, app_key, dept_id, create_at) values (?, ?, ?, ?)",
                corpId, appKey, dept, now);

        DeveloperManage developer = developerService.selectDeveloperManage(corpId, appKey);
        assertEquals(dept, developer.getDeptId());
        assertNull(developerService.selectDeveloperManage(corpId, "other-" + tag));
        assertNull(developerService.selectDeveloperManage("other-" + tag, appKey));
    }

    @Test
    void licenceRefusedAndSignature() {
        try {
            // no licence installed (none is shipped) and nothing cached
            redisCache.deleteObject(LICENSE_KEY);
            LicenseException none = assertThrows(LicenseException.class, () -> sysPermService.validateLicenseExpire());
            assertTrue(none.getMessage().contains("未授权"));

            // an expired cached licence expiry also refuses
            redisCache.setCacheObject(LICENSE_KEY, now - 3600);
            LicenseException expired = assertThrows(LicenseException.class, () -> sysPermService.validateLicenseExpire());
            assertTrue(expired.getMessage().contains("过期"));
        } finally {
            redisCache.deleteObject(LICENSE_KEY);
        }

        SignatureDto dto = new SignatureDto().setAppKey("key-" + tag).setNonceStr("nonce-" + tag);
        assertEquals(EncryptUtil.md5Encode(dto.getAppKey(), dto.getNonceStr()), systemService.generateSignature(dto));
    }

    private int insertDept(int parentId, String ancestors, int useStatus, Long expireTime, int isDel) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement ps = connection.prepareStatement("insert into sys_dept (parent_id, ancestors, dept_name,"
                    + " use_status, expire_time, is_del, create_at) values (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            ps.setInt(1, parentId);
            ps.setString(2, ancestors);
            ps.setString(3, "测试组织-" + tag);
            ps.setInt(4, useStatus);
            ps.setObject(5, expireTime);
            ps.setInt(6, isDel);
            ps.setLong(7, now);
            return ps;
        }, keyHolder);
        return keyHolder.getKey().intValue();
    }

    private static List<Integer> ids(List<SysDept> depts) {
        return depts.stream().map(SysDept::getDeptId).collect(Collectors.toList());
    }
}
