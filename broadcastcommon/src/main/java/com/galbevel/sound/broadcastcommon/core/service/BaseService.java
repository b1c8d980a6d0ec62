package com.galbevel.sound.broadcastcommon.core.service;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.github.pagehelper.PageInfo;

/**
 * 通用服务: 分页
 */
public interface BaseService {

    /**
     * 对紧随其后的第一条查询分页; 未给出页码或每页条数时不分页
     */
    void startPage(PageDomain pageDomain);

    /**
     * 分页查询结果转为响应: data 为当前页数据, page 为分页信息(total 为总条数)
     */
    CommonResponse getDataTable(PageDomain pageDomain, PageInfo pageInfo);
}
