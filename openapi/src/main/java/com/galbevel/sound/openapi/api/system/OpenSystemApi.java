/*
 * Declares a single POST endpoint, /open-api/system/v1/generateSignature, which takes a
 * SignatureDto wrapped in OpenRequest and replies with CommonResponse.
 */
package com.galbevel.sound.openapi.api.system;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.openapi.domain.core.OpenRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "系统工具开放API")
@RestController
@RequestMapping("/open-api/system")
public interface OpenSystemApi {
    @ApiOperation("生成signature")
    @RequestMapping(value = "/v1/generateSignature", method = RequestMethod.POST)
    public CommonResponse GenerateSignature(HttpServletRequest request
            , HttpServletResponse response
            , @RequestBody OpenRequest<SignatureDto> openRequest);
}
