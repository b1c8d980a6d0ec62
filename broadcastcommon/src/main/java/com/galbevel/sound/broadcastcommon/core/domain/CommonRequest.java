/*
 * Wraps a request payload with optional paging. requestData must be non-null and is validated in
 * cascade through @Valid, while page may be absent.
 */
package com.galbevel.sound.broadcastcommon.core.domain;

import com.galbevel.sound.broadcastcommon.core.page.PageDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * 通用请求体: 请求数据与分页信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class CommonRequest<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 请求数据 */
    @NotNull(message = "缺少请求体")
    @Valid
    private T requestData;

    /** 分页信息 */
    private PageDomain page;
}
