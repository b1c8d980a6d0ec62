/*
 * Before any method annotated with DataScope runs, rewrites the "dataScope" entry in the params
 * map of the method's first argument, if that argument is a BaseEntity. The entry is first reset
 * to an empty string. Then, unless there is no login user or the user is super, a SQL fragment
 * limiting dept_id is built and stored there. Because clearing always runs first, a value the
 * caller put in "dataScope" never reaches the query, and the empty string remains whenever
 * filtering is skipped.
 */
package com.galbevel.sound.broadcastframework.aspect;

import com.galbevel.sound.broadcastcommon.annotation.DataScope;
import com.galbevel.sound.broadcastcommon.core.domain.BaseEntity;
import com.galbevel.sound.broadcastcommon.dao.system.SysUser;
import com.galbevel.sound.broadcastcommon.enums.aspect.datascope.ScopeDeptType;
import com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole;
import com.galbevel.sound.broadcastcommon.utils.SecurityUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 数据过滤处理
 */
@Aspect
@Component
public class DataScopeAspect
{


    /**
     * 数据范围过滤参数键
     */
    public static final String DATA_SCOPE = "dataScope";

    /**
     * 设置切点
     */
    @Pointcut("@annotation(com.galbevel.sound.broadcastcommon.annotation.DataScope)")
    public void pointcut()
    {

    }

    /**
     * 前置通知 用于拦截操作，在执行方法之前进行执行
     *
     * @param joinPoint 连接点
     */
    @Before("@annotation(dataScope)")
    public void beforeAdvice(JoinPoint joinPoint, DataScope dataScope) throws Exception
    {
        // Clearing must come before filtering; reversed, the empty string would overwrite the
        // fragment just built.
        try
        {
            // 清除dataScope，后面重新设置值
            clearDataScope(joinPoint);
            // 获得注解 设置数据范围参数etc..
            dataScope(joinPoint, dataScope);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The wrapped exception carries only the original message text; the stack trace is
            // printed on the line above.
            throw new Exception("Aop DataScope Error:" + e.getMessage());
        }
    }



    protected void dataScope(final JoinPoint joinPoint, DataScope dataScope)
    {
        /** 获取接口访问的用户信息 并设置数据范围参数*/
        //获取登录用户类型
        SysUser sysUser=SecurityUtils.getLoginUser().getUser();

        // With no user, the empty "dataScope" set by clearDataScope stays, so no dept condition is
        // added.
        if (sysUser == null){
            return;
        }
        //SUPER超管、不限制数据
        if(SecurityUtils.isSuper()){
            return;
        }

        //执行过滤
        dataScopeFilter(joinPoint, dataScope,sysUser );

    }

    /**
     * 数据范围过滤
     *
     * @param joinPoint 切点
     * @param dataScope
     * @param user 当前登录用户
     */
    public static void dataScopeFilter(JoinPoint joinPoint, DataScope dataScope, SysUser user)
    {
        // Stays empty for an ADMIN whose annotation names neither dept scope, in which case
        // nothing is written below.
        StringBuilder sqlString = new StringBuilder();
        // ADMIN users follow the annotation's deptScope; every other role is limited to its own
        // dept.
        if(user.getRoleId().equals(EnumUserRole.ADMIN.getCode())){
            if (dataScope.deptScope().equals(ScopeDeptType.DATA_SCOPE_DEPT_AND_CHILD))
            {
                // With deptAlias "d." and deptId 5 this yields " and d.dept_id IN ( SELECT dept_id
                // FROM sys_dept WHERE dept_id = 5 or find_in_set( 5 , ancestors ) )", matching
                // dept 5 and every dept whose ancestors list contains 5.
                sqlString.append(StringUtils.format(" and {}dept_id IN ( SELECT dept_id FROM sys_dept WHERE dept_id = {} or find_in_set( {} , ancestors ) )",
                        dataScope.deptAlias(), user.getDeptId(), user.getDeptId()));
            }
            else if (dataScope.deptScope().equals(ScopeDeptType.DATA_SCOPE_DEPT))
            {
                // With deptAlias "d." and deptId 5 this yields " and d.dept_id = 5".
                sqlString.append(StringUtils.format(" and {}dept_id = {}", dataScope.deptAlias(), user.getDeptId()));
            }
        }else{
            sqlString.append(StringUtils.format(" and {}dept_id = {}", dataScope.deptAlias(), user.getDeptId()));
        }


        // A method with no arguments has nothing to filter.
        if (StringUtils.isNotEmpty(sqlString.toString()) && joinPoint.getArgs().length > 0)
        {
            Object params = joinPoint.getArgs()[0];
            if (StringUtils.isNotNull(params) && params instanceof BaseEntity)
            {
                BaseEntity baseEntity = (BaseEntity) params;
                // Stores the StringBuilder object itself, replacing the empty string put there by
                // clearDataScope.
                baseEntity.getParams().put(DATA_SCOPE, sqlString);
            }
        }
    }

    /**
     * 拼接权限sql前先清空params.dataScope参数防止注入
     */
    private void clearDataScope(final JoinPoint joinPoint)
    {
        if(joinPoint.getArgs().length==0){
            return;
        }
        // 获取第一个参数
        Object params = joinPoint.getArgs()[0];
        if (StringUtils.isNotNull(params) && params instanceof BaseEntity)
        {
            BaseEntity baseEntity = (BaseEntity) params;
            // Creating the map here lets dataScopeFilter put into it without a null check.
            if(baseEntity.getParams()==null){
                baseEntity.setParams(new HashMap<>());
            }
            baseEntity.getParams().put(DATA_SCOPE, "");
        }
    }
}
