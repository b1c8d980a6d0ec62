package com.galbevel.sound.broadcastcommon.dao.system;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 操作日志
 */
@Getter
@Setter
@Accessors(chain = true)
public class SysOpeLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 日志ID */
    private Long id;
    /** 模块标题 */
    private String title;
    /** 业务类型（BusinessType 序号） */
    private Integer businessType;
    /** 操作人类别（OperatorType 序号） */
    private Integer operatorType;
    /** 状态：1 成功，2 失败 */
    private Integer status;
    /** 请求参数 */
    private String opeParam;
    /** 返回结果 */
    private String result;
    /** 请求方式 */
    private String method;
    /** 请求地址 */
    private String opeUrl;
    /** 耗时（毫秒） */
    private Long costTime;
    /** 操作时间（秒） */
    private Long createAt;
}
