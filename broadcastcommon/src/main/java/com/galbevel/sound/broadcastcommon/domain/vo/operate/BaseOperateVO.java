/*
 * Supplies the target device code to every request that extends it. Under Bean Validation, a null,
 * empty or whitespace-only code fails with the given message.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import javax.validation.constraints.NotBlank;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备操作请求的公共参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class BaseOperateVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    @NotBlank(message = "设备编号不能为空")
    private String deviceCode;
}
