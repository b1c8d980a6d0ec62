/*
 * Clears temporary state and builds request signatures. deleteTemporaryCache empties the upload
 * temp directory, then for each pattern in TEMPORARY_KEY_PATTERNS calls deleteKeys. deleteKeys
 * serializes the pattern and, inside one Redis callback, collects matching keys with scanKeys
 * before removing them with one DEL. Failures are logged per item rather than thrown, so the
 * remaining steps still run.
 */
package com.galbevel.sound.broadcastsystem.service.system.impl;

import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.utils.EncryptUtil;
import com.galbevel.sound.broadcastsystem.service.system.ISystemService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Service;

/**
 * 系统工具服务实现
 */
@SuppressWarnings({"unchecked", "rawtypes"})
@Service
public class ISystemServiceImpl implements ISystemService {

    private static final Logger logger = LoggerFactory.getLogger(ISystemServiceImpl.class);

    /** 程序关闭时清除的临时缓存：指令下发、设备回调、音频上传、音频列表的等待 */
    private static final String[] TEMPORARY_KEY_PATTERNS = {"PUBLISH:*", "RECEIVER:*", "DEVICE_UPLOAD_PROCESS:*", "AUDIOLIST:*"};

    @Autowired
    FileUploadConfig fileUploadConfig;

    /** 与 RedisCache 相同的模板（按名称注入），键按其键序列化方式匹配 */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * 签名 = md5Encode(appKey, nonceStr)，与签名过滤器的校验一致
     */
    @Override
    public String generateSignature(SignatureDto signatureDto) {
        return EncryptUtil.md5Encode(signatureDto.getAppKey(), signatureDto.getNonceStr());
    }

    /**
     * 删除临时目录下的文件（保留目录本身）和临时缓存键
     */
    @Override
    public void deleteTemporaryCache() {
        deleteTmpFiles();
        // Each pattern has its own try, so a Redis error on one pattern is logged and later
        // patterns are still cleared.
        for (String pattern : TEMPORARY_KEY_PATTERNS) {
            try {
                long count = deleteKeys(pattern);
                logger.info("清除临时缓存 " + pattern + ": " + count);
            } catch (Exception exception) {
                logger.error("清除临时缓存失败: " + pattern + ", " + exception.getMessage());
            }
        }
    }

    private void deleteTmpFiles() {
        Path tmpPath = Paths.get(fileUploadConfig.getTmpPath());
        // A missing path or a plain file is skipped without logging.
        if (!Files.isDirectory(tmpPath)) {
            return;
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(tmpPath)) {
            // The root is filtered out so the directory itself survives. Reversing the order puts
            // children before parents, because a parent sorts before the paths it prefixes:
            // tmp/a/x.wav comes before tmp/a, so each directory is already empty when it is
            // reached.
            paths = walk.filter(path -> !path.equals(tmpPath))
                    .sorted(Comparator.reverseOrder())
                    .collect(Collectors.toList());
        } catch (IOException exception) {
            logger.error("读取临时目录失败: " + tmpPath + ", " + exception.getMessage());
            return;
        }
        for (Path path : paths) {
            try {
                // A failure is logged and the loop goes on; a directory whose child failed then
                // fails as non-empty and is logged too.
                Files.deleteIfExists(path);
            } catch (IOException exception) {
                logger.error("删除临时文件失败: " + path + ", " + exception.getMessage());
            }
        }
    }

    private long deleteKeys(String pattern) {
        RedisSerializer keySerializer = redisTemplate.getKeySerializer();
        // Matching works on raw bytes, so the pattern is serialized with the same key serializer
        // that wrote the keys.
        byte[] rawPattern = keySerializer.serialize(pattern);
        Long deleted = (Long) redisTemplate.execute((RedisCallback<Long>) connection -> {
            List<byte[]> keys = scanKeys(connection, rawPattern);
            if (keys.isEmpty()) {
                return 0L;
            }
            // A single DEL removes every collected key; a null reply counts as zero.
            Long count = connection.del(keys.toArray(new byte[0][]));
            return count == null ? 0L : count;
        });
        return deleted == null ? 0L : deleted;
    }

    private List<byte[]> scanKeys(RedisConnection connection, byte[] rawPattern) {
        List<byte[]> keys = new ArrayList<>();
        // SCAN walks the keyspace in batches rather than blocking like KEYS, and count(1000) is
        // only a per-call hint. All matches are held in memory until DEL runs.
        ScanOptions options = ScanOptions.scanOptions().match(rawPattern).count(1000).build();
        try (Cursor<byte[]> cursor = connection.scan(options)) {
            while (cursor.hasNext()) {
                keys.add(cursor.next());
            }
        }
        return keys;
    }
}
