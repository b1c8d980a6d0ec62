/*
 * One entry in a command list: a command name and its parameters of any type T. Java serialization
 * of an entry succeeds only if the data object is itself serializable.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * V2下发列表中的单条指令：指令名与其参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class PublishBeanEntity<T> implements Serializable {

    /**
     * Serialization version shared by all type arguments, since generics are erased at runtime.
     */
    private static final long serialVersionUID = 1L;

    /** 指令 */
    private String cmd;

    /** 指令参数 */
    private T data;
}
