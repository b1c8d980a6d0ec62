/*
 * Declares the device-record queries: one returns the operation enum values, and three return
 * PageHelper PageInfo pages of operation records, device hello requests and online/offline
 * history.
 */
package com.galbevel.sound.messageplatform.service;

import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.galbevel.sound.broadcastcommon.domain.EnumerationVO;
import com.galbevel.sound.broadcastcommon.domain.device.request.OperateRecordReq;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Only selectDeviceHelloList gets its paging from a separate PageDomain argument; the other two
 * paged queries receive just the OperateRecordReq.
 */
public interface MessageManageServer {

    /**
     * 集中收集操作枚举集合
     *
     * @return
     */
    List<EnumerationVO> getDeviceOperateEnumList();

    /**
     * 分页查询操作记录
     *
     * @param operateRecordReq
     */
    PageInfo selectOperateRecordList(OperateRecordReq operateRecordReq);

    /**
     * 根据设备编号查询设备请求记录
     *
     * @param request
     * @return
     */
    PageInfo selectDeviceHelloList(OperateRecordReq request, PageDomain pageDomain);

    /**
     * 查询设备上下线记录
     *
     * @param req
     * @return
     */
    PageInfo selectDeviceOnAndOfflineRecordList(OperateRecordReq req);
}
