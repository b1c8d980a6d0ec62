/*
 * Wraps PageHelper paging. startPage arms paging for the next query on the current thread, and
 * getDataTable turns the resulting PageInfo into a CommonResponse.
 */
package com.galbevel.sound.broadcastcommon.core.service.impl;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.galbevel.sound.broadcastcommon.core.service.BaseService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

/**
 * 通用服务实现: 分页
 */
public class BaseServiceImpl implements BaseService {

    @Override
    public void startPage(PageDomain pageDomain) {
        // Paging starts only when both page and pageSize are present. Otherwise the query returns
        // every row.
        if (pageDomain != null && pageDomain.getPage() != null && pageDomain.getPageSize() != null) {
            PageHelper.startPage(pageDomain.getPage(), pageDomain.getPageSize());
        }
    }

    @Override
    public CommonResponse getDataTable(PageDomain pageDomain, PageInfo pageInfo) {
        // Requested values take precedence over PageInfo's. Example: a request for page 2 with no
        // pageSize and a PageInfo pageSize of 10 gives page 2, pageSize 10. pageInfo must not be
        // null.
        PageDomain page = new PageDomain()
                .setPage(pageDomain != null && pageDomain.getPage() != null ? pageDomain.getPage() : pageInfo.getPageNum())
                .setPageSize(pageDomain != null && pageDomain.getPageSize() != null ? pageDomain.getPageSize() : pageInfo.getPageSize())
                .setTotal(pageInfo.getTotal());
        return new CommonResponse<>().setCode(1).setMsg("查询成功").setData(pageInfo.getList()).setPage(page);
    }
}
