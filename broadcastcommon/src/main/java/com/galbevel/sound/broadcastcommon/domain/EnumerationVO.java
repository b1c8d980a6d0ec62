/*
 * A plain number and text pair used to return enum entries as drop-down options.
 */
package com.galbevel.sound.broadcastcommon.domain;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 枚举项(下拉选项): 编号与名称
 */
@Getter
@Setter
@Accessors(chain = true)
public class EnumerationVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 枚举编号 */
    private Integer id;

    /** 枚举名称(描述) */
    private String name;
}
