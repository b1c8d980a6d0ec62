/*
 * Downloads WeChat temporary media over HTTP using a cached access token. downloadMedia builds the
 * media URL from getAccessToken, which returns the token cached in Redis under a per-appId key, or
 * else requests a new one and caches it for slightly less than its lifetime. fetchMedia either
 * streams the body into the target file or hands back the JSON error body. downloadMedia maps
 * error codes to a one-time token refresh, a ValidateException for bad media, or a
 * ServiceException. open and apiUrl build each GET request.
 */
package com.galbevel.sound.broadcastsystem.service.system.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.system.WxSdkService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 微信SDK服务实现: 通过HTTP调用微信公众平台接口
 * <p>
 * GET {base}/cgi-bin/token?grant_type=client_credential&amp;appid=..&amp;secret=.. 取得access_token(按其有效期缓存在Redis);
 * GET {base}/cgi-bin/media/get?access_token=..&amp;media_id=.. 下载临时素材, 出错时返回 {"errcode":..,"errmsg":..}.
 */
@Service
public class WxSdkServiceImpl implements WxSdkService {

    private static final Logger logger = LoggerFactory.getLogger(WxSdkServiceImpl.class);

    /** access_token 缓存键前缀(后接 appId) */
    private static final String ACCESS_TOKEN_KEY = "WX_ACCESS_TOKEN:";

    /** access_token 提前失效的秒数 */
    private static final int ACCESS_TOKEN_EXPIRE_MARGIN = 60;

    /** 微信未返回有效期时的默认有效期(秒) */
    private static final int ACCESS_TOKEN_DEFAULT_EXPIRE = 7200;

    /** 连接超时(毫秒) */
    private static final int CONNECT_TIMEOUT = 5000;

    /** 读取超时(毫秒) */
    private static final int READ_TIMEOUT = 30000;

    /** access_token 无效或过期的错误码 */
    private static final List<Integer> TOKEN_INVALID_CODES = Arrays.asList(40001, 40014, 42001);

    /** 媒体ID无效、不存在媒体数据的错误码 */
    private static final List<Integer> MEDIA_INVALID_CODES = Arrays.asList(40007, 46001);

    /** 微信接口地址 */
    @Value("${wx.base-url:http://127.0.0.1:8090}")
    private String baseUrl;

    /** 公众号appId */
    @Value("${wx.app-id:}")
    private String appId;

    /** 公众号appSecret */
    @Value("${wx.app-secret:}")
    private String appSecret;

    @Autowired
    RedisCache redisCache;

    /** 获取接口调用凭证access_token（在Redis中缓存至其过期） */
    private String getAccessToken() {
        // A cached token is returned before the configuration is checked, so a null appId still
        // keys on the bare prefix.
        String cacheKey = ACCESS_TOKEN_KEY.concat(appId == null ? "" : appId);
        String accessToken = redisCache.getCacheObject(cacheKey);
        if (StringUtils.isNotEmpty(accessToken)) {
            return accessToken;
        }
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appSecret)) {
            throw new ServiceException("未配置微信公众号appId或appSecret");
        }
        // Both values are URL-encoded so reserved characters in the secret cannot split the query.
        String url = apiUrl("/cgi-bin/token?grant_type=client_credential&appid=")
                .concat(encode(appId)).concat("&secret=").concat(encode(appSecret));
        JSONObject result;
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServiceException("获取微信access_token失败: HTTP " + status);
            }
            try (InputStream inputStream = connection.getInputStream()) {
                result = JSONObject.parseObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException exception) {
            logger.error("获取微信access_token失败: " + exception.getMessage(), exception);
            throw new ServiceException("获取微信access_token失败");
        } finally {
            // The connection is released on every outcome, including the HTTP status error thrown
            // inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // An error reply carries errcode and errmsg but no access_token; that case and an empty
        // body both end as a ServiceException.
        if (result == null || StringUtils.isEmpty(result.getString("access_token"))) {
            String errmsg = result == null ? "" : result.getString("errmsg");
            logger.error("获取微信access_token失败: " + (result == null ? "" : result.toJSONString()));
            throw new ServiceException("获取微信access_token失败: " + errmsg);
        }
        accessToken = result.getString("access_token");
        Integer expiresIn = result.getInteger("expires_in");
        // A missing or non-positive expires_in falls back to 7200. Lifetimes above 120 seconds are
        // cut by 60 so the cache drops the token first: 7200 is cached for 7140 seconds, while 100
        // is not above 120 and stays at 100.
        int expire = expiresIn == null || expiresIn <= 0 ? ACCESS_TOKEN_DEFAULT_EXPIRE : expiresIn;
        if (expire > ACCESS_TOKEN_EXPIRE_MARGIN * 2) {
            expire -= ACCESS_TOKEN_EXPIRE_MARGIN;
        }
        redisCache.setCacheObject(cacheKey, accessToken, expire, TimeUnit.SECONDS);
        return accessToken;
    }

    @Override
    public void downloadMedia(String serverId, File targetFile) {
        if (StringUtils.isEmpty(serverId)) {
            throw new ValidateException("微信语音ID不能为空");
        }
        // A token the server no longer accepts is dropped from the cache and fetched again once.
        for (int attempt = 0; ; attempt++) {
            // The token is looked up on each pass, so after the cache key is deleted the second
            // pass requests a fresh one.
            String url = apiUrl("/cgi-bin/media/get?access_token=").concat(encode(getAccessToken()))
                    .concat("&media_id=").concat(encode(serverId));
            JSONObject error = fetchMedia(url, targetFile);
            if (error == null) {
                return;
            }
            Integer errcode = error.getInteger("errcode");
            String errmsg = error.getString("errmsg");
            logger.error("微信语音下载失败: serverId=" + serverId + ", " + error.toJSONString());
            // Only the first attempt retries. For example, if attempt 0 gets 40001, the key is
            // deleted and the loop repeats. If attempt 1 also gets 40001, neither branch matches
            // and a ServiceException ends the loop.
            if (errcode != null && TOKEN_INVALID_CODES.contains(errcode) && attempt == 0) {
                redisCache.deleteObject(ACCESS_TOKEN_KEY.concat(appId == null ? "" : appId));
                continue;
            }
            // Bad or expired media ids become a ValidateException rather than a ServiceException.
            if (errcode != null && MEDIA_INVALID_CODES.contains(errcode)) {
                throw new ValidateException("微信语音不存在或已过期");
            }
            // An error JSON without errcode, such as the empty object from an empty body, also
            // lands here.
            throw new ServiceException("微信语音下载失败: " + (errmsg == null ? "" : errmsg));
        }
    }

    /**
     * 下载素材到目标文件; 微信返回JSON(错误信息)时不写文件, 返回该JSON
     */
    private JSONObject fetchMedia(String url, File targetFile) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServiceException("微信语音下载失败: HTTP " + status);
            }
            // WeChat can answer an error with HTTP 200 and a JSON body, so the content type, not
            // the status, tells media from error.
            String contentType = connection.getContentType();
            try (InputStream inputStream = connection.getInputStream()) {
                // text/ types are parsed as error JSON too; a body that is not JSON raises
                // JSONException, which is caught below and rethrown as a ServiceException.
                if (contentType != null && (contentType.contains("json") || contentType.startsWith("text/"))) {
                    JSONObject result = JSONObject.parseObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
                    // An empty body parses to null; an empty object is returned instead, so the
                    // caller still sees a failure, with a null errcode.
                    return result == null ? new JSONObject() : result;
                }
                // getAbsoluteFile gives a bare relative name a parent. If the parent cannot be
                // created, the call aborts before any bytes are written.
                File parent = targetFile.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("创建目录失败: " + parent);
                }
                // An existing file is overwritten, and an I/O error partway through may leave an
                // incomplete file at targetFile.
                Files.copy(inputStream, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return null;
            }
        } catch (IOException exception) {
            logger.error("微信语音下载失败: " + exception.getMessage(), exception);
            throw new ServiceException("微信语音下载失败");
        } catch (com.alibaba.fastjson.JSONException exception) {
            logger.error("微信语音下载失败, 无法解析的响应: " + exception.getMessage());
            throw new ServiceException("微信语音下载失败");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        // The connect timeout is 5 s and the read timeout 30 s, so a stalled server fails the call
        // instead of hanging the thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    private String apiUrl(String pathAndQuery) {
        String base = baseUrl == null ? "" : baseUrl;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base.concat(pathAndQuery);
    }

    private static String encode(String value) {
        // Form encoding turns spaces into + and reserved characters into percent escapes.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
