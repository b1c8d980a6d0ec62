/*
 * Declares the POST routes of the device management open API under /open-api/device/manage. Each
 * route binds a JSON body into an OpenRequest of its own payload type, together with the servlet
 * request and response, and returns a CommonResponse; the implementing class supplies the lookups.
 */
package com.galbevel.sound.openapi.api.device;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.service.BaseService;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceRecordPO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenQueryDeviceVO;
import com.galbevel.sound.openapi.domain.core.OpenRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 设备管理开放API
 * </p>
 */
@Api(tags = {"设备管理开放API"})
@RestController
@RequestMapping(value = "/open-api/device/manage")
public interface OpenManageApi extends BaseService {

  // Takes OpenQueryDeviceVO, a different type from the CloudQueryDeviceVO of the cloud API's
  // device list route, so a change to one payload does not reach the other.
  @ApiOperation(value = "查询设备列表")
  @RequestMapping(value = "/queryDeviceList", method = RequestMethod.POST)
  CommonResponse QueryDeviceList(HttpServletRequest request, HttpServletResponse response,
      @RequestBody OpenRequest<OpenQueryDeviceVO> openRequest);

  // The payload is OpenBaseOperateVO, the same type the operate API uses for audioStop and reboot,
  // so a field added there also appears in this query's JSON.
  @ApiOperation(value = "查询已上传至设备端的音频文件列表")
  @RequestMapping(value = "/queryUploadAudioList", method = RequestMethod.POST)
  CommonResponse QueryUploadAudioList(HttpServletRequest request, HttpServletResponse response,
      @RequestBody OpenRequest<OpenBaseOperateVO> openRequest);

  // This route and queryDeviceRecordInfo share OpenDeviceRecordPO, so only the path and the
  // Swagger summary separate the list query from the single-record one.
  @ApiOperation(value = "查询设备端录音采集文件列表")
  @RequestMapping(value = "/queryDeviceRecordList", method = RequestMethod.POST)
  CommonResponse QueryDeviceRecordList(HttpServletRequest request, HttpServletResponse response,
      @RequestBody OpenRequest<OpenDeviceRecordPO> openRequest);

  // Bound exactly like queryDeviceRecordList, so any difference in how the two treat the same
  // payload has to come from the implementing class.
  @ApiOperation(value = "查询设备端录音采集文件信息")
  @RequestMapping(value = "/queryDeviceRecordInfo", method = RequestMethod.POST)
  CommonResponse QueryDeviceRecordInfo(HttpServletRequest request, HttpServletResponse response,
      @RequestBody OpenRequest<OpenDeviceRecordPO> openRequest);
}
