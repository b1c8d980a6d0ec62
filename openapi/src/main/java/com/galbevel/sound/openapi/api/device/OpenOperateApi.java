/*
 * Declares the POST routes of the device operation open API under /open-api/device/operate,
 * covering playback, speech synthesis, upload, delete, volume, stop, reboot, relay power,
 * information board setup and microphone recording. Each route binds the servlet request and
 * response plus a JSON CommonRequest of its own payload type, and returns a CommonResponse. Unlike
 * the other two interfaces, it does not extend BaseService.
 */
package com.galbevel.sound.openapi.api.device;

import com.galbevel.sound.broadcastcommon.core.domain.CommonRequest;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceMicRecordVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenInfoBoardSetVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenRelayOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenRemoteAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenVolumeSetVO;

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
 * 设备操作开放API
 * </p>
 */
@Api(tags = {"设备操作开放API"})
@RestController
@RequestMapping(value = "/open-api/device/operate")
public interface OpenOperateApi {

  // Clients post the CommonRequest shape for every operation here.
  @ApiOperation(value = "音频文件播放")
  @RequestMapping(value = "/audioPlay", method = RequestMethod.POST)
  CommonResponse AudioPlay(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenAudioPlayVO> commonRequest);

  // The Swagger notes tell clients that this route is served through recorded shouting, so the
  // device stores no copy of the played file. The declaration itself enforces nothing about
  // storage.
  @ApiOperation(value = "网络音频文件播放", notes = "实际调用的是录音喊话,所以设备端是不做存储的")
  @RequestMapping(value = "/remoteAudioPlay", method = RequestMethod.POST)
  CommonResponse RemoteAudioPlay(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenRemoteAudioPlayVO> commonRequest);

  // OpenSpeechSynthesisPlayVO here and CloudSpeechSynthesisPlayVO on the cloud API are separate
  // types, so the two speech routes can diverge in the fields they accept.
  @ApiOperation(value = "语音合成播放")
  @RequestMapping(value = "/speechSynthesisPlay", method = RequestMethod.POST)
  CommonResponse SpeechSynthesisPlay(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenSpeechSynthesisPlayVO> commonRequest);

  // Only a JSON body is bound and no multipart part is read, so file bytes cannot be posted to
  // this route directly.
  @ApiOperation(value = "音频文件上传至设备端")
  @RequestMapping(value = "/audioUpload", method = RequestMethod.POST)
  CommonResponse AudioUpload(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenAudioUploadVO> commonRequest);

  // Binds OpenAudioDeleteVO. The cloud API's AudioDelete takes CloudAudioDeleteVO, so the same
  // method name serves two payload shapes on two paths.
  @ApiOperation(value = "删除设备端的音频文件")
  @RequestMapping(value = "/audioDelete", method = RequestMethod.POST)
  CommonResponse AudioDelete(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenAudioDeleteVO> commonRequest);

  // As with every route here, only POST is mapped, and Spring refuses any other HTTP method on
  // this path with method not allowed.
  @ApiOperation(value = "调节音量")
  @RequestMapping(value = "/volumeSet", method = RequestMethod.POST)
  CommonResponse VolumeSet(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenVolumeSetVO> commonRequest);

  // audioStop and reboot take the same OpenBaseOperateVO, so only the path tells the
  // implementation which action to perform.
  @ApiOperation(value = "停止播放")
  @RequestMapping(value = "/audioStop", method = RequestMethod.POST)
  CommonResponse AudioStop(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenBaseOperateVO> commonRequest);

  // This route shares its payload type with audioStop and the management API's
  // queryUploadAudioList, so a field change in OpenBaseOperateVO reaches all three.
  @ApiOperation(value = "重启设备")
  @RequestMapping(value = "/reboot", method = RequestMethod.POST)
  CommonResponse Reboot(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenBaseOperateVO> commonRequest);

  // The Swagger notes identify this power operation as a relay switch. The fields that select the
  // state come from OpenRelayOperateVO.
  @ApiOperation(value = "电源操作", notes = "继电器开关")
  @RequestMapping(value = "/relayOperate", method = RequestMethod.POST)
  CommonResponse RelayOperate(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenRelayOperateVO> commonRequest);

  // The information board settings travel in OpenInfoBoardSetVO. The Swagger summary for this
  // route is the Chinese value text shown in the annotation.
  @ApiOperation(value = "情报板配置")
  @RequestMapping(value = "/informationBoardSet", method = RequestMethod.POST)
  CommonResponse InformationBoardSet(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenInfoBoardSetVO> commonRequest);

  // The notes tell clients to wait for a result callback, so the recording outcome is reported
  // after this call returns, not in the CommonResponse.
  @ApiOperation(value = "设备端录音采集指令下发", notes = "等待结果回调")
  @RequestMapping(value = "/deviceMicRecordCollection", method = RequestMethod.POST)
  CommonResponse DeviceMicRecordCollection(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<OpenDeviceMicRecordVO> commonRequest);
}
