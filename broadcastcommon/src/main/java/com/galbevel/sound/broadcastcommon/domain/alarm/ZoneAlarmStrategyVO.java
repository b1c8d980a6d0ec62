/*
 * Describes what a zone does for one alert event through three independent outputs, each in its
 * own nested class so that any one can be left null: an audio clip played for duration minutes, a
 * relay state, and text shown on info boards. The same object carries issueType and confirm when
 * an operator issues it by hand, and ManualAlarmProcessPO extends it to add an alarm ID. Because
 * confirm is a primitive boolean, it reads false when not set.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 区域预警策略(下发用): 区域、事件及音频/继电器/情报板三路策略;
 * 手动下发时也携带下发类型与二次确认标志
 */
@Getter
@Setter
@Accessors(chain = true)
public class ZoneAlarmStrategyVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 策略ID */
    @ApiModelProperty("策略ID")
    private Integer strategyId;

    /** 区域ID */
    @ApiModelProperty("区域ID")
    private Integer zoneId;

    /** 预警事件ID */
    @ApiModelProperty("预警事件ID")
    private Integer eventId;

    /** 预警事件类型(DEFAULT 为默认/恢复策略) */
    @ApiModelProperty("预警事件类型")
    private String eventType;

    /** 音频播放时长(分钟) */
    @ApiModelProperty("音频播放时长(分钟)")
    private Integer duration;

    /** 音频策略 */
    @ApiModelProperty("音频策略")
    private AudioStrategy audioStrategy;

    /** 继电器策略 */
    @ApiModelProperty("继电器策略")
    private RelayStrategy relayStrategy;

    /** 情报板策略 */
    @ApiModelProperty("情报板策略")
    private IbStrategy ibStrategy;

    /** 下发类型(见 EnumIssueType, 缺省为手动下发) */
    @ApiModelProperty("下发类型")
    private Integer issueType;

    /** 是否确认下发(确认后覆盖区域正在进行的预警) */
    @ApiModelProperty("是否确认下发(覆盖正在进行的预警)")
    private boolean confirm;

    /**
     * 音频策略: 播放的媒体库音频
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public static class AudioStrategy implements Serializable {

        /**
         * Each nested class implements Serializable because serializing the outer object also
         * writes these fields, and a non-serializable value there would fail with
         * NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        /** 媒体库ID */
        private Long mediaId;

        /** 音频文件名称 */
        private String audioName;

        /** 下载地址 */
        private String downloadUrl;
    }

    /**
     * 继电器策略
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public static class RelayStrategy implements Serializable {

        /**
         * Only the target state is carried, not which relay port it applies to.
         */
        private static final long serialVersionUID = 1L;

        /** 继电器状态(见 EnumRelayStatus) */
        private Integer relayStatus;
    }

    /**
     * 情报板策略
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public static class IbStrategy implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 显示内容 */
        private String content;

        /** 显示特效(见 EnumEffectType) */
        private Integer effectType;

        /** 字体颜色(见 EnumFontColor) */
        private String fontColor;
    }
}
