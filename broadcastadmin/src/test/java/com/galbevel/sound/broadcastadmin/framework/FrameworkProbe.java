/*
 * Gives FrameworkTest methods that carry the framework's annotations, so calls go through the
 * Spring proxy. call either rethrows what it is given or returns a response with message ok, under
 * @Log. The other methods have empty bodies; only the @Access or @DataScope rule they carry
 * matters.
 */
package com.galbevel.sound.broadcastadmin.framework;

import com.galbevel.sound.broadcastcommon.annotation.*;
import com.galbevel.sound.broadcastcommon.core.domain.*;
import com.galbevel.sound.broadcastcommon.enums.aspect.datascope.ScopeDeptType;
import com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole;

import org.springframework.stereotype.Component;

/** A test-only bean carrying the framework's annotations, as a caller's bean would. */
@Component
public class FrameworkProbe {
    /**
     * Shared with the test, which finds this method's log and call records by this title.
     */
    static final String TITLE = "框架探针";

    @Log(title = TITLE, saveOpenApiCallRecord = true, saveRequestData = true)
    public CommonResponse call(Throwable thrown) throws Throwable {
        // A null argument takes the success path.
        if (thrown != null) {
            throw thrown;
        }
        return new CommonResponse<>().setMsg("ok");
    }

    @Access(role = EnumUserRole.SUPER)
    public void superOnly() {
    }

    @Access(role = EnumUserRole.ADMIN)
    public void admin() {
    }

    @Access(role = EnumUserRole.OPERATOR)
    public void operator() {
    }

    @Access(license = true)
    public void licensed() {
    }

    /**
     * Default department scope, with columns prefixed d., matching the alias in the test's query.
     */
    @DataScope(deptAlias = "d.")
    public void deptAndChildren(BaseEntity query) {
    }

    /**
     * The same as above but limited to the user's own department.
     */
    @DataScope(deptScope = ScopeDeptType.DATA_SCOPE_DEPT, deptAlias = "d.")
    public void deptOnly(BaseEntity query) {
    }

    /**
     * No BaseEntity argument, so the aspect has nothing to write its filter into.
     */
    @DataScope(deptAlias = "d.")
    public void noArguments() {
    }
}
