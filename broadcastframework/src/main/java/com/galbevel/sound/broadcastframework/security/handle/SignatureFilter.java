/*
 * Guards the open API. Every request first passes a license-expiry check. Unless its URI starts
 * with an excluded prefix, it must also carry corpId, appKey, nonceStr and signature headers. The
 * signature must equal EncryptUtil.md5Encode of appKey and nonceStr, and the corpId/appKey pair
 * must lead through a developer record to a department. On success, the department and signature
 * data are stored as request attributes. License and signature failures get a JSON failure body,
 * and the chain stops. Exceptions from later filters or handlers go to the MVC exception resolver.
 * The three services are looked up in init, so doFilter relies on init having run first.
 */
package com.galbevel.sound.broadcastframework.security.handle;

import com.alibaba.fastjson.JSON;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.system.DeveloperManage;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.exception.access.LicenseException;
import com.galbevel.sound.broadcastcommon.exception.validate.SignatureException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.EncryptUtil;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastsystem.service.system.IDeveloperService;
import com.galbevel.sound.broadcastsystem.service.system.ISysDeptService;
import com.galbevel.sound.broadcastsystem.service.system.ISysPermService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerExceptionResolver;

@Component
public class SignatureFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(SignatureFilter.class);
    @Autowired
    @Qualifier("handlerExceptionResolver")
    private HandlerExceptionResolver handlerExceptionResolver;

    /**
     * Filled in init through SpringUtils lookups rather than by injection.
     */
    IDeveloperService developerService;
    ISysDeptService sysDeptService;
    ISysPermService sysPermService;
    /**
     * Matching is by prefix, so /open-api/upload also covers /open-api/upload/a and
     * /open-api/uploadX.
     */
    private static final List<String> excludedUrls = Arrays.asList(
            "/open-api/system/v1/generateSignature",
            "/open-api/intelligent-link",
            "/open-api/upload"
    );


    @Override
    public void init(FilterConfig filterConfig) {
        developerService = SpringUtils.getBean(IDeveloperService.class);
        sysDeptService = SpringUtils.getBean(ISysDeptService.class);
        sysPermService = SpringUtils.getBean(ISysPermService.class);
    }


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException {
        // 处理API请求
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;

        try {
            // Runs before the exclusion check, so excluded paths still need an unexpired license.
            // A LicenseException is answered with code 200001.
            sysPermService.validateLicenseExpire();

            if (!isIgnoreFilter(httpRequest.getRequestURI())) {
                SignatureDto signatureDto = checkSignature(httpRequest);
                SysDept dept = getSysDept(signatureDto);
                // A null department gets the same code 99 as a signature failure, but with a fixed
                // message.
                if (dept == null) {
                    response.setCharacterEncoding("UTF-8");
                    response.getWriter().write(JSON.toJSONString(CommonResponse.failReturn(99, "验签失败")));
                    return;
                }
                // 验签成功，处理API请求
                httpRequest.setAttribute("sysDept", dept);
                httpRequest.setAttribute("signature", signatureDto);
            }
        } catch (LicenseException e) {
            e.printStackTrace();
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(JSON.toJSONString(CommonResponse.failReturn(200001, e.getMessage())));
            return;
        } catch (SignatureException e) {
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(JSON.toJSONString(CommonResponse.failReturn(99, e.getMessage())));
            return;
        }

        try{
            // Reached only when no check returned early. Downstream exceptions go to the resolver
            // with a null handler, so they are handled like controller exceptions.
            chain.doFilter(request, response);
        }catch (Exception e){
            e.printStackTrace();
            handlerExceptionResolver.resolveException(httpRequest, httpServletResponse, null, e);
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Headers are checked in the order corpId, appKey, nonceStr, signature, so the first one
     * missing names the error. For example, appKey k1 with nonceStr n1 requires the signature
     * header to equal md5Encode(k1, n1).
     */
    private SignatureDto checkSignature(HttpServletRequest httpServletRequest) {
        try {
            SignatureDto signatureDto = new SignatureDto()
                    .setSignature(httpServletRequest.getHeader("signature"))
                    .setAppKey(httpServletRequest.getHeader("appKey"))
                    .setCorpId(httpServletRequest.getHeader("corpId"))
                    .setNonceStr(httpServletRequest.getHeader("nonceStr"));

            if (StringUtils.isNull(signatureDto.getCorpId())) {
                throw new SignatureException("缺少企业请求ID");
            }
            if (StringUtils.isNull(signatureDto.getAppKey())) {
                throw new SignatureException("缺少APPKEY");
            }
            if (StringUtils.isNull(signatureDto.getNonceStr())) {
                throw new SignatureException("缺少随机字符串");
            }
            if (StringUtils.isNull(signatureDto.getSignature())) {
                throw new SignatureException("缺少加密签名");
            }
            //校验签名是否与appKey和随机字符串计算的结果一致
            if (!signatureDto.getSignature().equals(EncryptUtil.md5Encode(signatureDto.getAppKey(), signatureDto.getNonceStr()))) {
                throw new SignatureException("鉴权失败");
            }

            return signatureDto;
        } catch (SignatureException exception) {
            // SignatureException and ValidateException keep their messages. Anything else, such as
            // an error inside md5Encode, is logged and reported as a generic parse failure.
            throw new SignatureException(exception.getMessage());
        } catch (ValidateException exception) {
            throw new SignatureException(exception.getMessage());
        } catch (Exception exception) {
            logger.error("签名解析失败: " + exception.getMessage(), exception);
            throw new SignatureException("签名解析失败");
        }
    }

    /**
     * 判断appKey和corpId是否与数据库一致
     */
    private SysDept getSysDept(SignatureDto signatureDto) {
        // The lookup uses corpId and appKey together. No record throws SignatureException, which
        // doFilter answers with code 99.
        DeveloperManage developerManage = developerService.selectDeveloperManage(signatureDto.getCorpId(), signatureDto.getAppKey());
        if (developerManage == null) {
            throw new SignatureException("开发者账号不存在");
        }
        // Returns whatever the department check gives, and doFilter treats a null result as a
        // failed signature.
        return sysDeptService.checkDeptIsExistAndStatusWithExpire(developerManage.getDeptId());
    }

    private boolean isIgnoreFilter(String url) {
        // Scans the three prefixes in order and returns true on the first match.
        for (String excludedUrl : excludedUrls) {
            if (url.startsWith(excludedUrl)) {
                return true;
            }
        }
        return false;
    }

}
