package com.galbevel.sound.broadcastsystem.mapper.openapi;

import com.galbevel.sound.broadcastcommon.dao.openapi.OpenApiCallRecord;

/**
 * 开放接口调用记录 数据层
 */
public interface OpenApiCallRecordMapper {

    /**
     * 新增开放接口调用记录
     *
     * @param openApiCallRecord 调用记录
     * @return 结果
     */
    int insertOpenApiCallRecord(OpenApiCallRecord openApiCallRecord);
}
