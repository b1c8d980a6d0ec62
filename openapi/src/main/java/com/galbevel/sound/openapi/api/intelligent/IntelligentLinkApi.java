/*
 * Declares the HTTP contract for alarm and linkage events: POST endpoints under
 * /open-api/intelligent-link whose mapping annotations carry over to the controller class that
 * implements this interface. Two intake endpoints accept an untyped JSONObject payload inside
 * CommonRequest and answer with a raw JSONObject, so the reply shape is decided by the
 * implementation. The strategy endpoints use typed payloads and the shared CommonResponse
 * envelope.
 */
package com.galbevel.sound.openapi.api.intelligent;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonRequest;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.domain.alarm.ManualAlarmProcessPO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each method path is appended to this prefix, so QueryAlarmProcessInfo answers POST
 * /open-api/intelligent-link/strategy/queryAlarmProcessInfo.
 */
@Api(tags = "智能联动公共API")
@RestController
@RequestMapping("/open-api/intelligent-link")
public interface IntelligentLinkApi {

    /**
     * The payload stays a JSONObject, so no field binding or type check happens before the
     * implementation reads it.
     */
    @ApiOperation("高信智能联动告警处理")
    @RequestMapping(value = "/cico/v2/eventHandler", method = RequestMethod.POST)
    public JSONObject EventHandlerV2(HttpServletRequest httpRequest, HttpServletResponse httpResponse, @RequestBody CommonRequest<JSONObject> commonRequest);

    /**
     * Same untyped request and reply shape as EventHandlerV2, on a separate v1 path.
     */
    @ApiOperation("原云平台雷达告警处理")
    @RequestMapping(value = "/leis/v1/alarmReport", method = RequestMethod.POST)
    public JSONObject AlarmReportV1(HttpServletRequest httpRequest, HttpServletResponse httpResponse, @RequestBody CommonRequest<JSONObject> commonRequest);

    /**
     *  告警手动处理二次确认数据获取
     * @param httpRequest
     * @param httpResponse
     * @param commonRequest
     * @return
     */
    @ApiOperation("获取告警手动处理二次确认数据")
    @RequestMapping(value = "/strategy/queryAlarmProcessInfo", method = RequestMethod.POST)
    public CommonResponse QueryAlarmProcessInfo(HttpServletRequest httpRequest, HttpServletResponse httpResponse, @RequestBody CommonRequest<AlarmEscalationRecord> commonRequest);

    /**
     * 二次处置页面 一键处置/放弃处置
     * @param httpRequest
     * @param httpResponse
     * @param commonRequest
     * @return
     */
    @ApiOperation("二次处置页面 一键处置/放弃处置")
    @RequestMapping(value = "/strategy/manualAlarmProcess", method = RequestMethod.POST)
    public CommonResponse ManualAlarmProcess(HttpServletRequest httpRequest, HttpServletResponse httpResponse, @RequestBody CommonRequest<ManualAlarmProcessPO> commonRequest);

    @RequestMapping(value = "/alarm/sdkTest", method = RequestMethod.POST)
    public CommonResponse SdkTest(HttpServletRequest httpRequest, HttpServletResponse httpResponse, @RequestBody CommonRequest<AlarmEscalationRecord> commonRequest);

}
