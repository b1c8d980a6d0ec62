/*
 * Receives alarm events from two outside platforms, turns each into an AlarmEscalationRecord, has
 * the alarm manage service build a BatchAlarmEntity from it, and then asks the alarm operate
 * service to issue a strategy automatically, answering with a JSON object of code, msg and data.
 * The two event handlers make the same calls in the same order and differ only in which JSON keys
 * they read and which source type they stamp. The remaining endpoints pass the request body
 * straight to the same services to look up a pending alarm, process one by hand, or run the alarm
 * handler alone.
 */
package com.galbevel.sound.openapi.service.intelligent;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonRequest;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.domain.alarm.ManualAlarmProcessPO;
import com.galbevel.sound.broadcastcommon.domain.alarm.StrategyIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationSourceType;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;
import com.galbevel.sound.messageplatform.service.AlarmOperateService;
import com.galbevel.sound.openapi.api.intelligent.IntelligentLinkApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;

@Service("IntelligentLinkApi")
public class IntelligentLinkServer implements IntelligentLinkApi {

    private static final Logger logger = LoggerFactory.getLogger(IntelligentLinkApi.class);

    @Autowired
    IAlarmManageService alarmManageService;

    @Autowired
    AlarmOperateService alarmOperateService;

    /**
     * Maps the payload keys eventTypeId, id and deviceId onto the record and keeps the whole
     * payload as its content string. A null request data object makes the first getString throw,
     * which ends in the general failure branch with code 99999.
     */
    @Override
    public JSONObject EventHandlerV2(HttpServletRequest request, HttpServletResponse response, @RequestBody CommonRequest<JSONObject> commonRequest) {
        JSONObject resObj = new JSONObject();
        try {
            JSONObject data = commonRequest.getRequestData();
            AlarmEscalationRecord dto = new AlarmEscalationRecord()
                    .setContent(JSONObject.toJSONString(data))
                    .setEventType(data.getString("eventTypeId"))//事件类型
                    .setAlarmId(data.getString("id"))//告警ID
                    .setSourceType(EnumEscalationSourceType.CICO.getCode())//告警平台：见 EnumEscalationSourceType
                    .setDiscoveryCode(data.getString("deviceId"));

            //获取告警信息构建BatchAlarmEntity对象
            BatchAlarmEntity alarmEntity = alarmManageService.autoAlarmHandlerAndGetAlarmData(dto);

            //自动下发策略，如手动关联告警，则返回待处理告警URL
            StrategyIssueRecordVO strategyIssueResultVO = alarmOperateService.autoIssueStrategy(alarmEntity);

            // Code 1 marks success, and the data slot first holds the strategy issue result.
            resObj.put("code",1);
            resObj.put("msg","处理完成");
            resObj.put("data",strategyIssueResultVO);

            // A non-empty process URL on the entity replaces the strategy result in data, so the
            // caller gets either the URL for handling the alarm by hand or the issue result, never
            // both.
            if(StringUtils.isNotEmpty(alarmEntity.getAlarmProcessUrl())){
                resObj.put("data",alarmEntity.getAlarmProcessUrl());
            }

        } catch (ValidateException e) {
            logger.error("高信智能联动处理校验失败: " + e.getMessage());
            // Validation failures answer with code 100001 and pass the exception message back to
            // the caller, while any other exception gets 99999 and a fixed message, with the stack
            // trace logged.
            resObj.put("code",100001);
            resObj.put("msg",e.getMessage());
        } catch (Exception e) {
            logger.error("高信智能联动处理失败: " + e.getMessage(), e);
            resObj.put("code",99999);
            resObj.put("msg","处理失败");
        }
        // Reached on every path, because each catch fills resObj instead of rethrowing.
        logger.info("Response: " + JSONObject.toJSONString(resObj));
        return resObj;
    }

    /**
     * Same flow as EventHandlerV2, but it reads the keys type, id and device_id and records the
     * LEISE source type, so the alarm service can tell the two platforms apart.
     */
    @Override
    public JSONObject AlarmReportV1(HttpServletRequest request, HttpServletResponse response, @RequestBody CommonRequest<JSONObject> commonRequest) {

        JSONObject resObj = new JSONObject();
        try {
            JSONObject data = commonRequest.getRequestData();
            AlarmEscalationRecord dto = new AlarmEscalationRecord()
                    .setContent(JSONObject.toJSONString(data))
                    .setEventType(data.getString("type"))//事件类型
                    .setAlarmId(data.getString("id"))//告警ID
                    .setSourceType(EnumEscalationSourceType.LEISE.getCode())//告警平台：见 EnumEscalationSourceType
                    .setDiscoveryCode(data.getString("device_id"));

            //获取告警信息构建BatchAlarmEntity对象
            BatchAlarmEntity alarmEntity = alarmManageService.autoAlarmHandlerAndGetAlarmData(dto);

            //自动下发策略，如手动关联告警，则返回待处理告警URL
            StrategyIssueRecordVO strategyIssueResultVO = alarmOperateService.autoIssueStrategy(alarmEntity);

            resObj.put("code",1);
            resObj.put("msg","处理完成");
            resObj.put("data",strategyIssueResultVO);

            if(StringUtils.isNotEmpty(alarmEntity.getAlarmProcessUrl())){
                resObj.put("data",alarmEntity.getAlarmProcessUrl());
            }

        } catch (ValidateException e) {
            logger.error("高信智能联动处理校验失败: " + e.getMessage(),e);
            resObj.put("code",100001);
            resObj.put("msg",e.getMessage());
        } catch (Exception e) {
            logger.error("高信智能联动处理失败: " + e.getMessage(), e);
            resObj.put("code",99999);
            resObj.put("msg","处理失败");
        }
        logger.info("Response: " + JSONObject.toJSONString(resObj));
        return resObj;
    }

    /**
     * Reads only the alarm id from the body, which is marked for validation under the QueryProcess
     * group of AlarmEscalationRecord.
     */
    @Override
    public CommonResponse QueryAlarmProcessInfo(HttpServletRequest request, HttpServletResponse response,@RequestBody @Validated(AlarmEscalationRecord.QueryProcess.class)CommonRequest<AlarmEscalationRecord> commonRequest) {

        return new CommonResponse(1,"查询成功",alarmManageService.getPendingProcessAlarmByAlarmId(commonRequest.getRequestData().getAlarmId()));
    }

    @Override
    public CommonResponse ManualAlarmProcess(HttpServletRequest request, HttpServletResponse response, @RequestBody @Validated  CommonRequest<ManualAlarmProcessPO> commonRequest) {

        // Hands the whole ManualAlarmProcessPO to the operate service and wraps its result with
        // code 1.
        return new CommonResponse(1,"查询成功",alarmOperateService.manualAlarmProcess(commonRequest.getRequestData()));
    }

    /**
     * Runs only the alarm handler on a record supplied as is, skipping both the JSON mapping and
     * the strategy issue, and returns the built BatchAlarmEntity.
     */
    @Override
    public CommonResponse SdkTest(HttpServletRequest request, HttpServletResponse response, @RequestBody CommonRequest<AlarmEscalationRecord> commonRequest) {

        return new CommonResponse(1,"success",alarmManageService.autoAlarmHandlerAndGetAlarmData(commonRequest.getRequestData()));
    }
}
