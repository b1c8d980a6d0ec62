/*
 * Turns open API device commands into calls on one injected IOpenDeviceServer, with one handler
 * per command. Each request body is marked @Validated with no group, and each call is logged with
 * saveOpenApiCallRecord set. The payload then goes straight through to the service. Only the
 * volume handler reshapes its input first, by looking up the device and converting the volume. No
 * state other than the injected service is kept between calls, so the handlers need no calling
 * order.
 */
package com.galbevel.sound.openapi.service.device;

import com.galbevel.sound.broadcastcommon.annotation.Log;
import com.galbevel.sound.broadcastcommon.core.domain.CommonRequest;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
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
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudVolumeSetVO;
import com.galbevel.sound.openapi.api.device.OpenOperateApi;
import com.galbevel.sound.openapi.iserver.IOpenDeviceServer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Open API device commands. Each handler passes the validated request data and the caller's
 * department, read from the "sysDept" request attribute, to IOpenDeviceServer and returns that
 * response unchanged. The attribute is null when no earlier step set it. The Duplicates
 * suppression silences the IDE warning on these near-identical bodies.
 */
@Service("OpenOperateApi")
@SuppressWarnings("Duplicates")
public class OpenOperateServer implements OpenOperateApi {

    /**
     * This is the only collaborator, and every handler shares it. It is field-injected, so it
     * stays null if the class is built with new instead of by Spring.
     */
    @Autowired
    IOpenDeviceServer openDeviceService;

    /**
     * Validation here uses the default group, unlike the QueryDetail and QueryList groups used by
     * the query handlers in OpenManageServer.
     */
    @Log(title = "音频文件播放",saveOpenApiCallRecord = true)
    public CommonResponse AudioPlay(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenAudioPlayVO> commonRequest) {
        // The cast throws ClassCastException if the attribute holds another type. A missing
        // attribute gives null, which is passed to the service unchecked.
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The service's response is returned unchanged, so success codes and messages are set
        // entirely by audioPlay.
        return  openDeviceService.audioPlay(commonRequest.getRequestData(),sysDept);
    }

    /**
     * This plays audio from a network source rather than from a file already on the device,
     * through remoteAudioPlay.
     */
    @Log(title = "网络音频文件并播放",saveOpenApiCallRecord = true)
    public CommonResponse RemoteAudioPlay(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenRemoteAudioPlayVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.remoteAudioPlay(commonRequest.getRequestData(),sysDept);
    }

    /**
     * The speech synthesis payload goes as is to speechSynthesisPlay, with no text handling at
     * this layer.
     */
    @Log(title = "语音合成播放",saveOpenApiCallRecord = true)
    public CommonResponse SpeechSynthesisPlay(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenSpeechSynthesisPlayVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.speechSynthesisPlay(commonRequest.getRequestData(),sysDept);
    }

    /**
     * The handler name and the service method differ: AudioUpload forwards to remoteAudioUpload.
     */
    @Log(title = "音频文件上传至设备端",saveOpenApiCallRecord = true)
    public CommonResponse AudioUpload(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenAudioUploadVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.remoteAudioUpload(commonRequest.getRequestData(),sysDept);
    }

    /**
     * Deletion forwards to audioDelete. Any check that the file exists is left to the service.
     */
    @Log(title = "删除设备端音频文件",saveOpenApiCallRecord = true)
    public CommonResponse AudioDelete(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenAudioDeleteVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.audioDelete(commonRequest.getRequestData(),sysDept);
    }

    /**
     * This is the only handler that does not forward its payload object. It builds a
     * CloudVolumeSetVO and calls volumeSetV1 instead.
     */
    @Log(title = "调节设备音量",saveOpenApiCallRecord = true)
    public CommonResponse VolumeSet(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenVolumeSetVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The request names the device by deviceId and holds volume as a string, while
        // CloudVolumeSetVO names it by snCode and takes a numeric volume. The device (with the
        // department check) gives the snCode, and volume is set explicitly after parsing.
        CloudVolumeSetVO cloudVolumeSetVO= new CloudVolumeSetVO();
        // The device lookup runs before the volume is parsed, so a bad deviceId fails here even
        // when the volume text is also invalid. If the lookup returned null, getDeviceCode would
        // throw NullPointerException.
        cloudVolumeSetVO.setSnCode(openDeviceService.selectDeviceAndCheckSysDept(commonRequest.getRequestData().getDeviceId(),sysDept).getDeviceCode());
        // Integer.parseInt throws NumberFormatException for null, blank, padded, decimal or
        // out-of-int-range text such as " 5", "50.5" or "3000000000", so such input fails before
        // volumeSetV1 is reached. No range is checked here: "-5" parses to -5.
        cloudVolumeSetVO.setVolume(Integer.parseInt(commonRequest.getRequestData().getVolume()));
        // Only snCode and volume are copied into the new object. Any other field of the request
        // payload is dropped, and sysDept is passed along again.
        return  openDeviceService.volumeSetV1(cloudVolumeSetVO,sysDept);
    }

    /**
     * AudioStop and Reboot both take the plain OpenBaseOperateVO payload, which carries only what
     * identifies the device.
     */
    @Log(title = "停止设备播放",saveOpenApiCallRecord = true)
    public CommonResponse AudioStop(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenBaseOperateVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.audioStop(commonRequest.getRequestData(),sysDept);
    }

    /**
     * The reboot command goes through deviceReboot. Its result is returned as the service built
     * it.
     */
    @Log(title = "设备重启",saveOpenApiCallRecord = true)
    public CommonResponse Reboot(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenBaseOperateVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.deviceReboot(commonRequest.getRequestData(),sysDept);
    }

    /**
     * Power operations are forwarded to relayOperate with the validated OpenRelayOperateVO.
     */
    @Log(title = "设备端电源操作",saveOpenApiCallRecord = true)
    public CommonResponse RelayOperate(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenRelayOperateVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.relayOperate(commonRequest.getRequestData(),sysDept);
    }

    /**
     * The information board content is handed to infoBoardSet without being changed.
     */
    @Log(title = "情报板下发",saveOpenApiCallRecord = true)
    public CommonResponse InformationBoardSet(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenInfoBoardSetVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.infoBoardSet(commonRequest.getRequestData(),sysDept);
    }

    /**
     * This starts microphone collection on the device through getDeviceMicRecord. The recordings
     * it produces are read later through the record list and detail handlers in OpenManageServer.
     */
    @Log(title = "设备端录音采集开始下发",saveOpenApiCallRecord = true)
    public CommonResponse DeviceMicRecordCollection(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated CommonRequest<OpenDeviceMicRecordVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return  openDeviceService.getDeviceMicRecord(commonRequest.getRequestData(),sysDept);
    }

}
