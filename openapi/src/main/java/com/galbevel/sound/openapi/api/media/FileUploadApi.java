/*
 * Declares two multipart upload endpoints under /open-api/upload for an implementing controller.
 * One takes a file plus a kind code from the URL path and answers with CommonResponse; the other
 * takes a device identifier and recorded audio and returns its own MicRecordUploadDO instead of
 * the common envelope. In both, the file part is optional, so the implementation can receive a
 * null MultipartFile.
 */
package com.galbevel.sound.openapi.api.media;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.openapi.domain.media.MicRecordUploadDO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "音频文件上传公共API")
@RestController
@RequestMapping("/open-api/upload")
public interface FileUploadApi {

    /**
     * 文件上传至服务器
     *
     * @param request 请求对象
     * @param file    文件内容
     * @return 处理结果
     */
    @ApiOperation("文件上传至服务器")
    @ApiImplicitParams({
            // sourceType is bound from the path segment by @PathVariable, not from the body; the
            // implementation gets raw text, such as "4" for an Excel upload, and must map it to
            // one of the listed kinds itself.
            @ApiImplicitParam(name = "file", value = "文件内容(两个参数不能同时为空)", dataType = "MultipartFile", paramType = "body"),
            @ApiImplicitParam(name = "sourceType", value = "上传来源：1-音频文件；2-录音文件；3-设备录音采集；4-EXCEL文件;5-密钥文件;6-升级文件", dataType = "string", paramType = "body", defaultValue = "1"),
    })
    @RequestMapping(value = "/v1/{sourceType}/gs-8fjdsaol21-jfjfdjs9-12977jnn", method = RequestMethod.POST)
    public CommonResponse FileUpload(HttpServletRequest request
            , HttpServletResponse response
            , @RequestParam(value = "file", required = false) MultipartFile file
            , @PathVariable() String sourceType
    );

    /**
     * 设备端麦克风采集数据上传至服务器
     *
     * @param FormDataUploadFile 设备端录音采集内容
     * @return 上传结果
     */
    @ApiOperation("设备端麦克风采集数据上传至服务器")
    @ApiImplicitParams({
            // imei is not marked required=false, so a request without it is rejected before
            // reaching the implementation, while a missing FormDataUploadFile arrives as null.
            @ApiImplicitParam(name = "FormDataUploadFile", value = "设备端录音采集内容", dataType = "MultipartFile", paramType = "body"),
    })
    @RequestMapping(path = "/v1/mic-8809gst-2031jd", method = RequestMethod.POST)
    public MicRecordUploadDO MicRecordUpload(@RequestParam("imei") String imei,
                                             @RequestParam(value = "FormDataUploadFile", required = false) MultipartFile FormDataUploadFile
    );
}
