/*
 * Declares the Spring MVC POST routes of the original cloud platform's open API under
 * /iot/standard, grouped into device operations, device management and media library calls. Every
 * method pairs the servlet request and response with a payload and returns a CommonResponse. The
 * interface fixes only paths, parameter binding and Swagger documentation, so the implementing
 * class decides what each call does. Most routes bind a JSON body into a CommonRequest of a
 * per-call payload type. The two management queries use OpenRequest instead, and recordPlay and
 * multiMediaUpload bind request parameters rather than a body.
 */
package com.galbevel.sound.openapi.api.cloud;

import com.galbevel.sound.broadcastcommon.core.domain.CommonRequest;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.service.BaseService;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudMediaVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudQueryUploadAudioVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudVolumeSetVO;
import com.galbevel.sound.openapi.domain.core.OpenRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 原云平台开放API
 * </p>
 */
@Api(tags = {"原云平台开放API"}, value = "原云平台开放API")
@RestController
@RequestMapping(value = "/iot/standard")
public interface CloudOpenApi extends BaseService {

  /*======================================== 设备操作API ==========================================*/

  @ApiOperation(value = "音频文件播放")
  @RequestMapping(value = "/device/operate/v1/audioPlay", method = RequestMethod.POST)
  CommonResponse CloudAudioPlayV1(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<CloudAudioPlayVO> commonRequest);

  // The full route is /iot/standard/device/operate/v1/speechSynthesisPlay. The
  // CloudSpeechSynthesisPlayVO type parameter decides which JSON fields the message converter
  // fills in on the CommonRequest payload.
  @ApiOperation(value = "语音合成播放")
  @RequestMapping(value = "/device/operate/v1/speechSynthesisPlay", method = RequestMethod.POST)
  CommonResponse CloudSpeechSynthesisPlayV1(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<CloudSpeechSynthesisPlayVO> commonRequest);

  // Only a JSON CommonRequest<CloudAudioUploadVO> is bound. Unlike recordPlay and
  // multiMediaUpload, no MultipartFile part is read, so a client cannot post file bytes directly
  // to this route.
  @ApiOperation(value = "音频文件上传至设备端")
  @RequestMapping(value = "/device/operate/v1/audioUpload", method = RequestMethod.POST)
  CommonResponse CloudAudioUploadV1(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<CloudAudioUploadVO> commonRequest);

  // The route differs from OpenOperateApi's audioDelete, so the two do not clash.
  @ApiOperation(value = "删除设备上的音频文件")
  @RequestMapping(value = "/device/operate/v1/audioDelete", method = RequestMethod.POST)
  CommonResponse AudioDelete(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestBody CommonRequest<CloudAudioDeleteVO> commonRequest);

  // Resolves to /iot/standard/device/operate/v1/volumeSet. As on every route in this interface,
  // only POST is mapped, so Spring answers any other HTTP method with method not allowed before
  // this method is reached.
  @ApiOperation(value = "调节音量")
  @RequestMapping(value = "/device/operate/v1/volumeSet", method = RequestMethod.POST)
  CommonResponse CloudVolumeSetV1(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<CloudVolumeSetVO> commonRequest);

  // audioStop and reboot below share CloudBaseOperateVO as their payload, so only the route tells
  // the implementation whether to stop playback or restart the device.
  @ApiOperation(value = "停止播放")
  @RequestMapping(value = "/device/operate/v1/audioStop", method = RequestMethod.POST)
  CommonResponse CloudAudioStop(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<CloudBaseOperateVO> commonRequest);

  // This route binds the same body type as audioStop, so any change to CloudBaseOperateVO affects
  // both routes at once.
  @ApiOperation(value = "重启设备")
  @RequestMapping(value = "/device/operate/v1/reboot", method = RequestMethod.POST)
  CommonResponse CloudReboot(HttpServletRequest request, HttpServletResponse response,
      @RequestBody CommonRequest<CloudBaseOperateVO> commonRequest);

  // Binds request parameters rather than a JSON body, so clients send form or multipart data.
  // snCode and duration are required, and if either is absent Spring rejects the call before this
  // method runs; a duration that is not an integer fails conversion. multipartFile and downloadUrl
  // are both optional, so binding alone accepts a call that supplies neither.
  @ApiOperation(value = "文件上传播放")
  @RequestMapping(value = "/device/operate/v1/recordPlay", method = RequestMethod.POST)
  CommonResponse CloudRecordPlay(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestParam(value = "multipartFile", required = false) MultipartFile multipartFile,
      @RequestParam(value = "downloadUrl", required = false) String downloadUrl,
      @RequestParam(value = "snCode") String snCode,
      @RequestParam(value = "duration") Integer duration);

  /*======================================== 设备管理API ==========================================*/

  @ApiOperation(value = "查询设备列表")
  @RequestMapping(value = "/device/manage/v1/queryDeviceList", method = RequestMethod.POST)
  CommonResponse QueryDeviceListV1(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestBody OpenRequest<CloudQueryDeviceVO> commonRequest);

  // Uses OpenRequest like queryDeviceList, not the CommonRequest wrapper of the operate routes, so
  // its JSON follows OpenRequest's layout.
  @ApiOperation(value = "查询已上传至设备端音频文件列表")
  @RequestMapping(value = "/device/manage/v1/queryUploadAudioList", method = RequestMethod.POST)
  CommonResponse QueryUploadAudioListV1(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestBody OpenRequest<CloudQueryUploadAudioVO> commonRequest);

  /*======================================== 媒体库API ==========================================*/

  @ApiOperation(value = "查询媒体库音频文件列表")
  @RequestMapping(value = "/device/media/v1/queryAudioList", method = RequestMethod.POST)
  CommonResponse QueryAudioList(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestBody CommonRequest commonRequest);

  // Resolves to /iot/standard/media/v1/multiMediaUpload, which lacks the /device segment that the
  // other media routes carry. The file arrives either as a multipart part or as a download
  // address, and both are bound as request parameters.
  @ApiOperation(value = "音频文件上传至平台媒体库")
  @ApiImplicitParams({
      // These implicit params only shape the Swagger page. Spring reads neither paramType body nor
      // the defaultValue, because it binds through @RequestParam, so a missing downloadUrl arrives
      // as null. The note on multipartFile says the two may not both be empty, but the binding
      // does not check this.
      @ApiImplicitParam(name = "multipartFile", value = "文件内容(两个参数不能同时为空)", dataType = "MultipartFile", paramType = "body"),
      @ApiImplicitParam(name = "downloadUrl", value = "文件下载地址", dataType = "string", paramType = "body", defaultValue = "http://media.example:58080/data/audio/a3f2c96907df410069f8a82fdbc8ed6b.mp3")
  })
  @RequestMapping(value = "/media/v1/multiMediaUpload", method = RequestMethod.POST)
  CommonResponse MultiMediaUpload(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestParam(value = "multipartFile", required = false) MultipartFile multipartFile,
      @RequestParam(value = "downloadUrl", required = false) String downloadUrl);

  // Takes CloudMediaVO inside a JSON CommonRequest. By contrast, queryAudioList above binds a raw
  // CommonRequest with no type parameter, which leaves that payload untyped.
  @ApiOperation(value = "删除媒体库音频文件")
  @RequestMapping(value = "/device/media/v1/deleteMedia", method = RequestMethod.POST)
  CommonResponse DeleteMedia(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestBody CommonRequest<CloudMediaVO> commonRequest);

}
