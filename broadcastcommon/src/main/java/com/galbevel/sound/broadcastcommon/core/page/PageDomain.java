/*
 * Paging request and result: page and pageSize come in with the request, and total is set from the
 * query result when a response is built.
 */
package com.galbevel.sound.broadcastcommon.core.page;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 分页信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class PageDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 当前页码(从1开始) */
    private Integer page;

    /** 每页条数 */
    private Integer pageSize;

    /** 总条数 */
    private Long total;
}
