/*
 * Exposes signature generation over the open API by passing the validated request data to the
 * system service and wrapping its result in a CommonResponse with code 1.
 */
package com.galbevel.sound.openapi.service.system;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastsystem.service.system.ISystemService;
import com.galbevel.sound.openapi.api.system.OpenSystemApi;
import com.galbevel.sound.openapi.domain.core.OpenRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;

@Service("OpenSystemApi")
public class OpenSystemServer implements OpenSystemApi {

    @Autowired
    ISystemService systemService;
    /**
     * Unlike the other endpoints this one takes an OpenRequest rather than a CommonRequest, and
     * the SignatureDto inside it is handed on unchanged.
     */
    @Override
    public CommonResponse GenerateSignature(HttpServletRequest request, HttpServletResponse response, @RequestBody @Validated OpenRequest<SignatureDto> commonRequest) {
        return new CommonResponse(1,"生成成功",systemService.generateSignature(commonRequest.getRequestData()));
    }
}
