/*
 * Maps request paths under /download to files below the configured root directory. The root is
 * resolved to an absolute path once, when resource handlers are registered.
 */
package com.galbevel.sound.broadcastframework.config;

import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 上传文件的下载路径: /download/** 指向文件存储根目录, 设备从这里下载音频与升级文件
 */
@Configuration
public class ResourcesConfig implements WebMvcConfigurer {
    @Autowired
    FileUploadConfig fileUploadConfig;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The trailing slash makes Spring treat the location as a directory. e.g. a root of
        // "upload" resolves against the working directory, and /download/a/b.mp3 serves
        // upload/a/b.mp3 under it.
        registry.addResourceHandler("/download/**")
                .addResourceLocations("file:" + new File(fileUploadConfig.getRootPath()).getAbsolutePath() + "/");
    }
}
