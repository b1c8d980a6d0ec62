/*
 * Base for entities that carry an extra params map alongside their columns, with chained setters
 * returning this. params starts null, so readers must check it before use.
 */
package com.galbevel.sound.broadcastcommon.core.domain;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Map;

/**
 * 实体基类
 */
@Getter
@Setter
@Accessors(chain = true)
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 请求参数(数据权限过滤条件 dataScope 等) */
    private Map<String, Object> params;
}
