/*
 * Exposes the cloud open API for the broadcast platform: playing audio or synthesized speech on
 * devices, pushing, deleting and listing device audio, setting volume, stopping playback,
 * rebooting, and managing the platform media library. Every handler reads the caller's department
 * and hands it, with the unwrapped request payload, to one of the two injected servers, which do
 * the real work. The list handlers share one sequence: start paging from the request, run the
 * query, wrap the rows in a PageInfo, swap the rows for their VO forms and build the paged
 * response. The two multipart handlers first check that a file or a download URL is present. Every
 * handler carries @Log with saveOpenApiCallRecord set, so each call is logged as an open API call
 * record.
 */
package com.galbevel.sound.openapi.service.cloud;

import com.galbevel.sound.broadcastcommon.annotation.Log;
import com.galbevel.sound.broadcastcommon.core.domain.CommonRequest;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.service.impl.BaseServiceImpl;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudMediaVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudQueryUploadAudioVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudRecordPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudVolumeSetVO;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastcommon.validated.Delete;
import com.galbevel.sound.openapi.api.cloud.CloudOpenApi;
import com.galbevel.sound.openapi.domain.core.OpenRequest;
import com.galbevel.sound.openapi.iserver.IOpenDeviceServer;
import com.galbevel.sound.openapi.iserver.IOpenMediaServer;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring bean named "OpenCloudOperateApi" implementing CloudOpenApi. Every endpoint reads the
 * caller's department from the request attribute "sysDept" and passes it on with the request data
 * to the device or media server, so each operation is scoped to that department.
 */
@Service("OpenCloudOperateApi")
public class CloudOpenApiServer extends BaseServiceImpl implements CloudOpenApi {

    //--------------------------------------------------------------------依赖注入--------------------------------------------------------------------

    @Autowired
    IOpenDeviceServer openDeviceServer;

    /**
     * Backs the media library handlers (QueryAudioList, MultiMediaUpload and DeleteMedia); every
     * other handler goes through openDeviceServer.
     */
    @Autowired
    IOpenMediaServer openMediaServer;

    //--------------------------------------------------------------------业务方法--------------------------------------------------------------------


    @Override
    @Log(title = "音频文件播放V1",saveOpenApiCallRecord = true)
    public CommonResponse CloudAudioPlayV1(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudAudioPlayVO> commonRequest) {
        // The attribute is cast without a check. If it is missing, null is passed on, and the
        // device server receives a null department.
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // Only the payload inside the CommonRequest envelope and the department reach the device
        // server, and its CommonResponse is returned unchanged.
        return openDeviceServer.audioPlayV1(commonRequest.getRequestData(),sysDept);
    }

    /**
     * Same flow as audio play, but with a speech synthesis payload instead of an audio file
     * reference.
     */
    @Override
    @Log(title = "语音合成播放V1",saveOpenApiCallRecord = true)
    public CommonResponse CloudSpeechSynthesisPlayV1(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudSpeechSynthesisPlayVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return openDeviceServer.speechSynthesisPlayV1(commonRequest.getRequestData(),sysDept);
    }

    @Override
    @Log(title = "音频上传至设备端V1",saveOpenApiCallRecord = true)
    public CommonResponse CloudAudioUploadV1(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudAudioUploadVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The device server decides what is pushed to which device from the upload VO; this
        // handler adds only the department.
        return openDeviceServer.audioUploadV1(commonRequest.getRequestData(),sysDept);
    }

    /**
     * Despite the name, this handler maps to the device server's audioDeleteV1 and removes audio
     * stored on the device, not in the platform media library (see DeleteMedia for that).
     */
    @Override
    @Log(title = "删除设备端的音频文件V1",saveOpenApiCallRecord = true)
    public CommonResponse  AudioDelete(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudAudioDeleteVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return openDeviceServer.audioDeleteV1(commonRequest.getRequestData(),sysDept);
    }

    @Override
    @Log(title = "调节设备音量V1",saveOpenApiCallRecord = true)
    public CommonResponse CloudVolumeSetV1(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudVolumeSetVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The volume value travels inside CloudVolumeSetVO; any range check is left to the device
        // server and to validation of that VO.
        return openDeviceServer.volumeSetV1(commonRequest.getRequestData(),sysDept);
    }

    /**
     * Stop and reboot both take the bare CloudBaseOperateVO, so the payload identifies the target
     * and carries no extra settings.
     */
    @Override
    @Log(title = "停止设备播放V1",saveOpenApiCallRecord = true)
    public CommonResponse  CloudAudioStop(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudBaseOperateVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        return openDeviceServer.audioStopV1(commonRequest.getRequestData(),sysDept);
    }

    @Override
    @Log(title = "设备重启V1",saveOpenApiCallRecord = true)
    public CommonResponse  CloudReboot(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse, @RequestBody @Validated CommonRequest<CloudBaseOperateVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The reboot request is passed on as-is; this handler does nothing of its own before or
        // after the call.
        return openDeviceServer.deviceRebootV1(commonRequest.getRequestData(),sysDept);
    }



    /**
     * Unlike the JSON handlers above, this one reads multipart form fields, so a caller may send
     * either an uploaded file or a download URL for the device to play.
     */
    @Override
    @Log(title = "文件上传并播放V1",saveOpenApiCallRecord = true)
    public CommonResponse  CloudRecordPlay(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,@RequestParam(value = "multipartFile",required = false) MultipartFile multipartFile,@RequestParam(value = "downloadUrl",required = false) String downloadUrl,@RequestParam("snCode") String snCode, @RequestParam("duration") Integer duration){
        //参数校验
        if (multipartFile == null && StringUtils.isEmpty(downloadUrl)) {
            // Raised before the department is read or any server is called. For example,
            // multipartFile null with downloadUrl "" is rejected, while a file with downloadUrl
            // null passes.
            throw new ValidateException("文件内容不能为空");
        }
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // This endpoint takes form parameters rather than a JSON body, so the VO is assembled by
        // hand. snCode and duration are required request parameters, and Spring rejects the call
        // if either is missing.
        CloudRecordPlayVO cloudRecordPlayVO = new CloudRecordPlayVO();
        cloudRecordPlayVO.setSnCode(snCode);
        // The three setters return the VO, so they chain. After the check above, at most one of
        // downloadUrl and multipartFile is null here, and both may be set, leaving the device
        // server to choose between them.
        cloudRecordPlayVO.setDuration(duration).setDownloadUrl(downloadUrl).setMultipartFile(multipartFile);
        return openDeviceServer.audioUploadAndPlayV1(cloudRecordPlayVO,sysDept);
    }

    //--------------------------------------------------------------------开放设备接口--------------------------------------------------------------------

    @Override
    @Log(title = "查询设备列表V1",saveOpenApiCallRecord = true)
    public CommonResponse QueryDeviceListV1(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @Validated @RequestBody OpenRequest<CloudQueryDeviceVO> commonRequest) {
        // This handler takes an OpenRequest rather than a CommonRequest, but it reads the page
        // settings and payload the same way.
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // Paging is started right before the list query so the page settings from the request
        // apply to that query and not to another one.
        startPage(commonRequest.getPage());
        List<Device> deviceList = openDeviceServer.selectDeviceListV1(commonRequest.getRequestData(),sysDept);
        // The PageInfo is built from the list returned by the paged query, so its totals and page
        // counts come from that query. setList below replaces the list with the device views.
        PageInfo pageInfo = new PageInfo<>(deviceList);
        // Each Device is converted through the device server, so the response carries the open API
        // view of a device and not the stored Device entity.
        pageInfo.setList(deviceList.stream()
                .map(device -> openDeviceServer.getCloudOpenDeviceVO(device))
                .collect(Collectors.toList()));
        // The paged response is built by the inherited getDataTable from the same page settings
        // given to startPage and from the converted PageInfo.
        return getDataTable(commonRequest.getPage(),pageInfo);
    }

    /**
     * Only the serial number from the payload is used; the query takes no page settings.
     */
    @Override
    @Log(title = "查询已上传至设备端音频列表V1",saveOpenApiCallRecord = true)
    public CommonResponse  QueryUploadAudioListV1(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @Validated @RequestBody OpenRequest<CloudQueryUploadAudioVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The serial number is taken from the request data and combined with the department to
        // look up the upload records. The result is returned unpaged with code 1.
        return new CommonResponse(1,"查询成功",openDeviceServer.selectAudioUploadRecord(commonRequest.getRequestData().getSnCode(),sysDept));
    }

    @Override
    @Log(title = "查询平台媒体库音频列表V1",saveOpenApiCallRecord = true)
    public CommonResponse  QueryAudioList(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @RequestBody  CommonRequest commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // Only the MediaInfo filter is built between startPage and selectMediaList, and building
        // it runs no query, so the paging still applies to the media list query.
        startPage(commonRequest.getPage());
        // Unlike the other endpoints, this one dereferences sysDept directly, so a request without
        // the "sysDept" attribute fails here with a NullPointerException. The media query is
        // limited to the caller's department id.
        MediaInfo query = new MediaInfo().setDeptId(sysDept.getDeptId());
        List<MediaInfo> mediaInfoList = openMediaServer.selectMediaList(query);
        PageInfo pageInfo = new PageInfo<>(mediaInfoList);
        // The media rows are swapped for their VO forms, as in the device list, while the totals
        // stay those of the paged query.
        pageInfo.setList(mediaInfoList.stream().map(mediaInfo -> openMediaServer.getOpenMediaVO(mediaInfo)).collect(Collectors.toList()));
        return getDataTable(commonRequest.getPage(),pageInfo);
    }

    /**
     * Takes the same file-or-URL form fields as CloudRecordPlay, but stores the audio in the
     * platform media library instead of sending it to a device.
     */
    @Override
    @Log(title = "音频上传至平台媒体库V1",saveOpenApiCallRecord = true)
    public CommonResponse  MultiMediaUpload(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @RequestParam(value = "multipartFile",required = false) MultipartFile multipartFile,@RequestParam(value = "downloadUrl",required = false) String downloadUrl) {
        //参数校验
        if (multipartFile == null && StringUtils.isEmpty(downloadUrl)) {
            // Same rule as in CloudRecordPlay: no file and an empty downloadUrl means nothing to
            // upload.
            throw new ValidateException("文件内容不能为空");
        }
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The result of mediaUpload is returned as the payload with code 1; any failure during
        // upload propagates from mediaUpload instead of producing this response.
        return new CommonResponse(1,"上传成功",openMediaServer.mediaUpload(sysDept,multipartFile,downloadUrl));
    }

    @Override
    @Log(title = "删除平台媒体库音频V1",saveOpenApiCallRecord = true)
    public CommonResponse DeleteMedia(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, @Validated(Delete.class) @RequestBody CommonRequest<CloudMediaVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The media id is paired with the department, so the media server receives both the item
        // to delete and the caller's department.
        openMediaServer.deleteMedia(commonRequest.getRequestData().getMediaId(),sysDept);
        // The return value of deleteMedia is not used; success is reported whenever the call
        // returns without throwing.
        return CommonResponse.success("删除成功");
    }


}
