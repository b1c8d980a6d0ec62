/*
 * Serves the open API's device queries: the device list, the audio uploaded to a device, a
 * device's microphone recordings and the details of one recording. Each method reads the SysDept
 * stored under the request attribute "sysDept" and passes it to IOpenDeviceServer, which scopes
 * each query to that department. The list methods call startPage with the request's page settings
 * just before their list query, then wrap the result with getDataTable. The detail method does no
 * paging and wraps its result directly in a CommonResponse.
 */
package com.galbevel.sound.openapi.service.device;

import com.galbevel.sound.broadcastcommon.annotation.Log;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.service.impl.BaseServiceImpl;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceRecordPO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.validated.QueryDetail;
import com.galbevel.sound.broadcastcommon.validated.QueryList;
import com.galbevel.sound.openapi.api.device.OpenManageApi;
import com.galbevel.sound.openapi.domain.core.OpenRequest;
import com.galbevel.sound.openapi.iserver.IOpenDeviceServer;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;

@Service("OpenManageApi")
public class OpenManageServer extends BaseServiceImpl  implements OpenManageApi {

    /**
     * Does all the data work here: device and record lookups, the department check, and building
     * the device view objects.
     */
    @Autowired
    IOpenDeviceServer openDeviceServer;

    @Log(title = "查询设备列表",saveOpenApiCallRecord = true)
    public CommonResponse QueryDeviceList(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody OpenRequest<OpenQueryDeviceVO> commonRequest) {
        // The cast assumes the attribute holds a SysDept, and the value is null when nothing set
        // it.
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // startPage comes right before selectDeviceList, so the page settings are in place for
        // that query.
        startPage(commonRequest.getPage());
        List<Device> deviceList = openDeviceServer.selectDeviceList(commonRequest.getRequestData(), sysDept);
        // PageInfo is built from the list the paged query returned, so its total and page numbers
        // reflect that query. setList below replaces the Device objects with their
        // getIntranetOpenDeviceVO views.
        PageInfo pageInfo = new PageInfo<>(deviceList);
        pageInfo.setList(
                deviceList.stream()
                        .map(
                                device -> openDeviceServer.getIntranetOpenDeviceVO(device)
                        )
                        .collect(Collectors.toList())
        );
        // The same page object given to startPage goes to getDataTable together with the converted
        // PageInfo.
        return getDataTable(commonRequest.getPage(),pageInfo);
    }

    @Log(title = "查询已上传至设备端音频列表",saveOpenApiCallRecord = true)
    public CommonResponse QueryUploadAudioList(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated(QueryDetail.class) OpenRequest<OpenBaseOperateVO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The device is looked up and checked against the department before startPage, so the
        // paging step sits between the lookup and the upload-record query.
        Device device = openDeviceServer.selectDeviceAndCheckSysDept(commonRequest.getRequestData().getDeviceId(),sysDept);
        startPage(commonRequest.getPage());
        // The record query receives the checked Device rather than the raw deviceId from the
        // request.
        return getDataTable(commonRequest.getPage(),openDeviceServer.selectAudioUploadRecord(device,sysDept));
    }

    @Log(title = "查询设备端录音采集文件列表",saveOpenApiCallRecord = true)
    public CommonResponse QueryDeviceRecordList(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated(QueryList.class) OpenRequest<OpenDeviceRecordPO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // The deviceId must belong to the caller's department before any recordings are listed.
        Device device = openDeviceServer.selectDeviceAndCheckSysDept(commonRequest.getRequestData().getDeviceId(),sysDept);
        startPage(commonRequest.getPage());
        return getDataTable(commonRequest.getPage(),openDeviceServer.selectDeviceMicRecordList(device,sysDept));
    }

    @Log(title = "查询设备端录音采集详情",saveOpenApiCallRecord = true)
    public CommonResponse QueryDeviceRecordInfo(HttpServletRequest httpServletRequest
            , HttpServletResponse httpServletResponse
            , @RequestBody @Validated(QueryDetail.class) OpenRequest<OpenDeviceRecordPO> commonRequest) {
        SysDept sysDept = (SysDept) httpServletRequest.getAttribute("sysDept");
        // No page is started, and a single record is returned with status code 1 and a success
        // message.
        return new CommonResponse(1,"查询成功",openDeviceServer.selectDeviceMicRecordInfo(commonRequest.getRequestData(),sysDept));
    }

}
