/*
 * Wraps each method annotated with Log: it records the start time, captures the request
 * parameters, runs the method and turns any thrown exception into a CommonResponse with a numeric
 * code instead of propagating it. Afterwards, depending on the annotation's flags, it builds an
 * operation log row, an open-API call record or both, and hands them to AsyncManager for
 * asynchronous storage. The start time lives in a thread-local shared by the timing log and both
 * records, and is removed in finally so a pooled thread does not carry it into the next request.
 * The annotated method must return a CommonResponse, since its result is cast.
 */
package com.galbevel.sound.broadcastframework.aspect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.annotation.Log;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.openapi.OpenApiCallRecord;
import com.galbevel.sound.broadcastcommon.dao.system.SysOpeLog;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.enums.system.HttpMethod;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.access.AccessException;
import com.galbevel.sound.broadcastcommon.exception.access.LicenseException;
import com.galbevel.sound.broadcastcommon.exception.data.DataDeleteException;
import com.galbevel.sound.broadcastcommon.exception.data.DataUpdateException;
import com.galbevel.sound.broadcastcommon.exception.mqtt.AudioUnUploadException;
import com.galbevel.sound.broadcastcommon.exception.mqtt.CallbackException;
import com.galbevel.sound.broadcastcommon.exception.mqtt.PublishUnSuccessException;
import com.galbevel.sound.broadcastcommon.exception.toast.ToastException;
import com.galbevel.sound.broadcastcommon.exception.user.UserException;
import com.galbevel.sound.broadcastcommon.exception.user.UserRegisterFailException;
import com.galbevel.sound.broadcastcommon.exception.validate.ConvertException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.SecurityUtils;
import com.galbevel.sound.broadcastcommon.utils.ServletUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastframework.manager.AsyncManager;
import com.galbevel.sound.broadcastframework.manager.factory.AsyncFactory;

import java.rmi.ServerException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.NamedThreadLocal;
import org.springframework.stereotype.Component;

/**
 * 操作日志记录处理
 */
@Aspect
@Component
public class LogAspect
{
    private static final Logger logger = LoggerFactory.getLogger(LogAspect.class);

    /**
     * 记录耗时的代码
     */
    private static final ThreadLocal<Long> TIME_THREADLOCAL = new NamedThreadLocal<Long>("Cost Time");

    /**
     * Runs once when the component is created; the printed line only confirms the aspect was
     * instantiated.
     */
    public LogAspect()
    {
        System.out.println("AOP日志切面初始化");
    }

    /**
     * 获取Params信息
     * @param joinPoint
     * @return
     */
    private JSONObject getParams(JoinPoint joinPoint) {
        // Reads the current servlet request, so the advice assumes it runs inside an active HTTP
        // request.
        Map<?, ?> paramsMap =  ServletUtils.getParamMap(ServletUtils.getRequest());
        JSONObject params = new JSONObject();
        String requestMethod = ServletUtils.getRequest().getMethod();
        Object[] paramsArray = joinPoint.getArgs();
        // Stays empty unless one of the method arguments is itself the HttpServletRequest.
        String uri = "";
        // With no query or form parameters on a PUT or POST, the body-bound arguments are used
        // instead.
        if(StringUtils.isEmpty(paramsMap) && (HttpMethod.PUT.name().equals(requestMethod) || HttpMethod.POST.name().equals(requestMethod))){
            if(paramsArray!=null){
                for(Object o: paramsArray){
                    if(o instanceof HttpServletRequest){
                        HttpServletRequest request = (HttpServletRequest) o;
                        uri = request.getRequestURI();
                    }
                    if( StringUtils.isNotNull(o) ){
                        try{
                            // Each argument's JSON fields are merged into one object, so a later
                            // argument overwrites an earlier one's key of the same name; an
                            // argument that does not serialize to a JSON object makes parseObject
                            // throw and is dropped.
                            params.putAll(JSONObject.parseObject(JSONObject.toJSONString(o)));
                        }catch (Exception exception){
                            // 无法转换为JSON对象的参数忽略
                        }
                    }
                }
            }
        }else{
            // For GET and other methods, or when parameters exist, the request parameter map alone
            // is logged.
            params = JSONObject.parseObject(JSON.toJSONString(paramsMap));
        }
        JSONObject object = new JSONObject();
        object.put("params",params);
        object.put("URI",uri);
        return object;
    }

    @Around(value = "@annotation(serverLog)")
    public CommonResponse around(ProceedingJoinPoint proceedingJoinPoint, Log serverLog){
        CommonResponse commonResponse = new CommonResponse();
        // Starts as an empty object so the log builders below get null from getString rather than
        // failing when getParams throws.
        JSONObject requestObj = new JSONObject();
        try {
            logger.info("******** 环绕通知之前");
            // Set before getParams so the thread-local holds a value even if parameter capture
            // fails.
            TIME_THREADLOCAL.set(System.currentTimeMillis());
            requestObj = getParams(proceedingJoinPoint);
            logger.info("CommonRequest: " + JSONObject.toJSONString(requestObj));
            // A return value that is not a CommonResponse throws ClassCastException, which lands
            // in the unknown branch below with code 99999.
            commonResponse = (CommonResponse) proceedingJoinPoint.proceed();
            logger.info("******** 环绕通知之后, 接口用时: " + (System.currentTimeMillis() - TIME_THREADLOCAL.get()));
        }catch (Throwable throwable){
            /** 捕获业务异常 */
            if(throwable.getClass().equals(ValidateException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100001);
            }else if(throwable.getClass().equals(ConvertException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100002);
            }else if(throwable.getClass().equals(ServerException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(99999);
            }else if(throwable.getClass().equals(CallbackException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100003);
            }else if(throwable.getClass().equals(ServiceException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100007);
            }else if(throwable.getClass().equals(UserException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100008);
            }else if(throwable.getClass().equals(PublishUnSuccessException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100004);
             }else if(throwable.getClass().equals(DataDeleteException.class)){
                // Delete and update failures share code 100012.
                commonResponse.setMsg(throwable.getMessage()).setCode(100012);
            }else if(throwable.getClass().equals(DataUpdateException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100012);
            }else if(throwable.getClass().equals(AudioUnUploadException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100014);
            }else if(throwable.getClass().equals(UserRegisterFailException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100009);
            }else if(throwable.getClass().equals(ToastException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(200000);
            }else if(throwable.getClass().equals(AccessException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(100000);
            }else if(throwable.getClass().equals(LicenseException.class)){
                commonResponse.setMsg(throwable.getMessage()).setCode(200001);
            }else{
                // Only unlisted exceptions are logged with a stack trace, and the client sees the
                // generic message instead of the exception text.
                logger.error("拦截未知异常信息: " + throwable.getMessage(), throwable);
                commonResponse.setCode(99999).setMsg("未知错误");
            }
        }
        // Any failure while building or queuing the records is only logged, so the caller still
        // receives the response.
        try{
            if(serverLog.saveRequestData()){
                /** *========记录操作日志========= */
                SecurityUtils.getLoginUser();
                SysOpeLog sysOpeLog = new SysOpeLog()
                        .setTitle(serverLog.title())
                        .setBusinessType(serverLog.businessType().ordinal())
                        .setOperatorType(serverLog.operatorType().ordinal())
                        .setStatus( commonResponse!=null && commonResponse.getCode().equals(1) ? commonResponse.getCode() : 2)
                        .setOpeParam(requestObj.getString("params"))
                        .setResult(JSONObject.toJSONString(commonResponse))
                        .setMethod(ServletUtils.getRequest().getMethod())
                        .setOpeUrl(StringUtils.substring(ServletUtils.getRequest().getRequestURI(), 0, 255))
                        .setCostTime( System.currentTimeMillis() - TIME_THREADLOCAL.get() );

                /** 异步记录日志到数据库，不阻塞操作流程 */
                AsyncManager.me().execute(AsyncFactory.recordOperate(sysOpeLog));
            }

            if(serverLog.saveOpenApiCallRecord()){
                // The record is written only when the request carries a SignatureDto under the
                // attribute "signature"; otherwise it is skipped without any log.
                SignatureDto signatureDto = (SignatureDto) ServletUtils.getRequest().getAttribute("signature");
                if(signatureDto!=null){
                    OpenApiCallRecord record = new OpenApiCallRecord()
                            .setApiName(serverLog.title())
                            .setCorpId(signatureDto.getCorpId())
                            .setSignature(JSONObject.toJSONString(signatureDto))
                            .setUri(requestObj.getString("URI"))
                            .setParams(requestObj.getString("params"))
                            .setResponse(JSONObject.toJSONString(commonResponse))
                            .setStatus(commonResponse!=null ? commonResponse.getCode() : 0)
                            .setCostTime(System.currentTimeMillis() - TIME_THREADLOCAL.get());

                    /** 异步记录日志到数据库，不阻塞操作流程 */
                    AsyncManager.me().execute(AsyncFactory.recordOpenApiCall(record));
                }
            }


        }catch (Exception  exception){
            logger.error("存储操作日志失败: " + exception.getMessage() , exception);
        }finally {
            /** 释放 */
            TIME_THREADLOCAL.remove();
        }
        // The method never throws to its caller; every outcome ends as this returned response.
        logger.info("CommonResponse: " + JSONObject.toJSONString(commonResponse));
        return commonResponse;
    }
}
