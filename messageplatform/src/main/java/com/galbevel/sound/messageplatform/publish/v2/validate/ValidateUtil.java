/*
 * Checks the parameters of device commands before they are pushed. Most static methods inspect one
 * request bean and throw ValidateException with a message on the first broken rule, returning
 * normally when every rule passes. Many checks resolve codes through an enum's find method and
 * treat a null result as unsupported. Two methods also produce data: the relay check fills in a
 * default relay mode and returns the list, and the info-board check builds the
 * InfoBoardOperateBean, with its command string, from the VO and the board's screen data.
 */
package com.galbevel.sound.messageplatform.publish.v2.validate;

import com.galbevel.sound.broadcastcommon.dao.infoBoard.InfoBoard;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioDeleteBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioUploadBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AxSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.BasePlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.BatchAudioUploadBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.IoSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.MicRecordBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PtzOperateBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RelayListBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.ServiceSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.SignalSwitchBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.SpeechSynthesisPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeSetBean;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IotVersionSetVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumIotVersion;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayType;
import com.galbevel.sound.broadcastcommon.enums.device.EnumTimeType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumEffectType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumFontColor;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumScreenType;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayMode;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayStatus;
import com.galbevel.sound.broadcastcommon.enums.signal.EnumIOSignalModel;
import com.galbevel.sound.broadcastcommon.enums.signal.EnumMonitorStatus;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.infoboard.impl.IInfoBoardServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * 推送指令参数校验
 */
@Component
public class ValidateUtil {

    /**
     * Shared play checks, in order: a device code is present, playType equals the expected type's
     * code, timeType is known to EnumTimeType, and duration is positive. A TTS bean sent with the
     * audio type fails the second check. A duration of 0 or null fails, while 1 passes.
     */
    private static void BasePlayVOValidate(BasePlayBean basePlayDto, EnumPlayType enumPlayType) {
        if (StringUtils.isEmpty(basePlayDto.getDeviceCode())) {
            throw new ValidateException("缺少设备信息");
        }
        if (basePlayDto.getPlayType() == null || !enumPlayType.getCode().equals(basePlayDto.getPlayType())) {
            throw new ValidateException("不支持的播放模式");
        }
        if (EnumTimeType.find(basePlayDto.getTimeType()) == null) {
            throw new ValidateException("不支持的播放类型");
        }
        if (basePlayDto.getDuration() == null || basePlayDto.getDuration() <= 0) {
            throw new ValidateException("播放时长不正确");
        }
    }

    /**
     * Audio play needs at least one of audioName or downloadUrl; either one alone passes.
     */
    public static void ValidateAudioPlay(AudioPlayBean audioPlayDto) {
        BasePlayVOValidate(audioPlayDto, EnumPlayType.AUDIO);
        if (StringUtils.isEmpty(audioPlayDto.getAudioName()) && StringUtils.isEmpty(audioPlayDto.getDownloadUrl())) {
            throw new ValidateException("缺少播放内容");
        }
    }

    /**
     * The TTS overload runs the shared checks against the TTS type, then requires non-empty text
     * content.
     */
    public static void ValidateAudioPlay(SpeechSynthesisPlayBean speechSynthesisPlayDto) {
        BasePlayVOValidate(speechSynthesisPlayDto, EnumPlayType.TTS);
        if (StringUtils.isEmpty(speechSynthesisPlayDto.getContent())) {
            throw new ValidateException("缺少播放内容");
        }
    }

    /**
     * Only the presence of a volume value is checked.
     */
    public static void ValidateVolumeSet(VolumeSetBean volumeSetBean) {
        if(StringUtils.isEmpty(volumeSetBean.getVolume())){
            throw new ValidateException("缺少音量值");
        }
    }

    /**
     * All three of audioName, mediaId and downloadUrl are required.
     */
    public static void ValidateAudioUpload(AudioUploadBean audioUploadBean){
        if(StringUtils.isEmpty(audioUploadBean.getAudioName()) || audioUploadBean.getMediaId() == null || StringUtils.isEmpty(audioUploadBean.getDownloadUrl())){
            throw new ValidateException("上传文件参数校验失败");
        }
    }

    /**
     * Applies the single-upload rule to each item, and the first bad item ends the check; an empty
     * list passes.
     */
    public static void ValidateAudioUpload(BatchAudioUploadBean batchAudioUploadBean){
        for(AudioUploadBean audioUploadBean : batchAudioUploadBean.getAudioUploadList()){
            if(StringUtils.isEmpty(audioUploadBean.getAudioName()) || audioUploadBean.getMediaId() == null || StringUtils.isEmpty(audioUploadBean.getDownloadUrl())){
                throw new ValidateException("上传文件参数校验失败");
            }
        }
    }

    /**
     * A null or empty list is rejected. Each entry needs an id and a relayStatus known to
     * EnumRelayStatus. A missing or unknown relayMode is not an error: it is set to CUSTOM on the
     * same RelayInfo object, so the caller's list sees the change. The returned list holds those
     * same objects in the same order.
     */
    public static List<RelayInfo> ValidateRelayList(RelayListBean relayListBean){
        if(relayListBean.getRelayList() == null || relayListBean.getRelayList().size() == 0){
            throw new ValidateException("缺少电源操作参数");
        }
        List<RelayInfo> relayInfoList = new ArrayList<>();
        for(RelayInfo relayInfo : relayListBean.getRelayList()){
            if(relayInfo.getId() == null || relayInfo.getRelayStatus() == null || EnumRelayStatus.find(relayInfo.getRelayStatus()) == null){
                throw new ValidateException("电源操作参数校验失败");
            }
            if(relayInfo.getRelayMode() == null || EnumRelayMode.find(relayInfo.getRelayMode()) == null){
                relayInfo.setRelayMode(EnumRelayMode.CUSTOM.getCode());
            }
            relayInfoList.add(relayInfo);
        }
        return relayInfoList;
    }

    public static void ValidatePtzOperate(PtzOperateBean ptzOperateBean){
        return;
    }

    /**
     * Deletion fails only when both mediaId and storageName are absent; either one is enough.
     */
    public static void ValidateAudioDelete(AudioDeleteBean audioDeleteBean){
        if(audioDeleteBean.getMediaId() == null && StringUtils.isEmpty(audioDeleteBean.getStorageName())){
            throw new ValidateException("缺少文件删除必要条件");
        }
    }

    /**
     * Both a duration and an upload URL must be present.
     */
    public static void ValidateMicRecord(MicRecordBean micRecordBean){
        if(micRecordBean.getDuration() == null || StringUtils.isEmpty(micRecordBean.getUploadUrl())){
            throw new ValidateException("缺少录音采集必要条件");
        }
    }

    /**
     * An unknown monitorStatus fails. Under OPEN at least one of the red, green or green-blink
     * audio names must be set. Other statuses need no audio.
     */
    public static void ValidateAxSignalSet(AxSignalSetBean axSignalSetBean){
        EnumMonitorStatus enumMonitorStatus = EnumMonitorStatus.find(axSignalSetBean.getMonitorStatus());
        if(enumMonitorStatus == null){
            throw new ValidateException("校验失败：不符合要求的状态");
        }else if(enumMonitorStatus.equals(EnumMonitorStatus.OPEN)){
            if(StringUtils.isEmpty(axSignalSetBean.getRedAudioName()) && StringUtils.isEmpty(axSignalSetBean.getGreenAudioName()) && StringUtils.isEmpty(axSignalSetBean.getGreenBlinkAudioName())){
                throw new ValidateException("校验失败: 打开状态，播放音频不能设置为空");
            }
        }
    }

    /**
     * Checks run in this order: a non-empty list, then no repeated screenNum, then the per-entry
     * rules. Duplicates are found by comparing the distinct count with the size; for example
     * screens 1,1,2 give 2 distinct against 3 entries and fail. Null screen numbers count as one
     * distinct value, so two nulls fail as duplicates before the per-entry null check is reached.
     */
    public static void ValidateHkSignalSet(HkSignalSetBean hkSignalSetBean){
        if(hkSignalSetBean.getConfigList() == null || hkSignalSetBean.getConfigList().size() == 0){
            throw new ValidateException("校验失败：未下发配置列表");
        }
        if(hkSignalSetBean.getConfigList().stream().map(HkSignalSetInfoBean::getScreenNum).distinct().count() < hkSignalSetBean.getConfigList().size()){
            throw new ValidateException("校验失败：配置列表中存在重复的屏幕");
        }
        for(HkSignalSetInfoBean hkSignalSetInfoBean : hkSignalSetBean.getConfigList()){
            EnumMonitorStatus enumMonitorStatus = EnumMonitorStatus.find(hkSignalSetInfoBean.getMonitorStatus());
            if(enumMonitorStatus == null){
                throw new ValidateException("校验失败：不符合要求的状态");
            }else if(enumMonitorStatus.equals(EnumMonitorStatus.OPEN)){
                // Under OPEN the red audio object must exist and carry a storageName.
                if(hkSignalSetInfoBean.getRedAudio() == null || StringUtils.isEmpty(hkSignalSetInfoBean.getRedAudio().getStorageName())){
                    throw new ValidateException("校验失败: 打开状态，播放音频不能设置为空");
                }
            }
            if(hkSignalSetInfoBean.getScreenNum() == null){
                throw new ValidateException("校验失败: 配置列表中存在屏幕号为空");
            }
            // The red countdown must be positive, so null, zero and negative values all fail.
            if(hkSignalSetInfoBean.getRedCountdown() == null || hkSignalSetInfoBean.getRedCountdown() <= 0){
                throw new ValidateException("校验失败: 配置列表中存在红灯倒计时为空");
            }
        }
    }

    /**
     * Fails only when all three hold: status is OPEN, model is immediate play, and no audio name
     * is set. Other models may leave the audio empty.
     */
    public static void ValidateIOSignalSet(IoSignalSetBean ioSignalSetBean){
        if(ioSignalSetBean.getMonitorStatus().equals(EnumMonitorStatus.OPEN.getCode()) && ioSignalSetBean.getModelType().equals(EnumIOSignalModel.IMMEDIATEPLAY.getCode()) && StringUtils.isEmpty(ioSignalSetBean.getAudioName())){
            throw new ValidateException("打开状态需要配置音频文件");
        }
    }

    /**
     * Only checks that the monitor status is known to EnumMonitorStatus.
     */
    public static void ValidateSignalSwitch(SignalSwitchBean signalSwitchBean) {
        EnumMonitorStatus enumMonitorStatus = EnumMonitorStatus.find(signalSwitchBean.getMonitorStatus());
        if(enumMonitorStatus == null){
            throw new ValidateException("不支持的设置操作");
        }
    }

    /**
     * A null bean fails as well. The port and the server address, username, password, publish
     * topic and subscribe topic are all required.
     */
    public static void ValidateServiceInfo(ServiceSetBean serviceSetBean){
        if(serviceSetBean == null || serviceSetBean.getPort() == null
                || StringUtils.isEmpty(serviceSetBean.getServerAddress())
                || StringUtils.isEmpty(serviceSetBean.getUsername())
                || StringUtils.isEmpty(serviceSetBean.getPassword())
                || StringUtils.isEmpty(serviceSetBean.getPubTopic())
                || StringUtils.isEmpty(serviceSetBean.getSubTopic())){
            throw new ValidateException("参数校验失败，请检查必填参数");
        }
    }

    /**
     * The status must be known. Then every schema interval needs min not above max: 30/30 passes
     * and 40/30 fails.
     */
    public static void ValidateVolumeAdaSchema(VolumeAdaptationSchemaSetBean volumeAdaptationSchemaSetBean){
        EnumMonitorStatus enumMonitorStatus = EnumMonitorStatus.find(volumeAdaptationSchemaSetBean.getMonitorStatus());
        if(enumMonitorStatus == null){
            throw new ValidateException("不支持的设置操作");
        }
        for(VolumeAdaptationSchemaInfo volumeAdaptationSchemaInfo : volumeAdaptationSchemaSetBean.getSchema()){
            if(volumeAdaptationSchemaInfo.getMin() > volumeAdaptationSchemaInfo.getMax()){
                throw new ValidateException("校验失败，区间最大音量需大于最小音量");
            }
        }
    }

    /**
     * The COMMON version must be in the list. At most one IO, AX or HK signal version may appear,
     * counted with a filter. For example IO with HK counts 2 and fails, and a repeated IO entry
     * also counts twice.
     */
    public static void ValidateIotVersionSetInfo(IotVersionSetVO iotVersionSetVO){
        if(!iotVersionSetVO.getIotVersionList().contains(EnumIotVersion.COMMON.getIotVersion())){
            throw new ValidateException("默认配置必选");
        }
        if(iotVersionSetVO.getIotVersionList().stream().filter(item->item.equals(EnumIotVersion.IOSIGNAL.getIotVersion()) || item.equals(EnumIotVersion.AXSIGNAL.getIotVersion())|| item.equals(EnumIotVersion.HKSIGNAL.getIotVersion())).count() > 1){
            throw new ValidateException("通用信号机/海康信号机/IO不能同时配置");
        }
        if(iotVersionSetVO.getIotVersionList().stream().filter(item->item.equals(EnumIotVersion.IOSIGNAL.getIotVersion()) || item.equals(EnumIotVersion.AXSIGNAL.getIotVersion())).count() > 1){
            throw new ValidateException("通用信号机/IO不能同时配置");
        }
    }

    /**
     * Resolves operateType first, so an unknown type fails before the VO is changed or copied. The
     * result goes out with the enum's id as operateType and the VO's device code.
     */
    public static InfoBoardOperateBean ValidateInfoBoardSetInfo(InfoBoard infoBoard, InfoBoardOperateVO infoBoardOperateVO){
        EnumOperateType enumOperateType = EnumOperateType.find(infoBoardOperateVO.getOperateType());
        if(enumOperateType == null){
            throw new ValidateException("无效的操作");
        }
        // The default colour is set before the copy, so the bean that is sent and stored has it.
        if(infoBoardOperateVO.getFontColor() == null){
            // This writes the default into the caller's VO as well.
            infoBoardOperateVO.setFontColor(EnumFontColor.RED.getCmd());
        }
        InfoBoardOperateBean infoBoardOperateBean = new InfoBoardOperateBean();
        BeanUtils.copyProperties(infoBoardOperateVO, infoBoardOperateBean);
        // Only ROWTWO checks colour and effect and takes the board's screen type and size. Every
        // other type sends the type's description as the content instead.
        if(enumOperateType.equals(EnumOperateType.ROWTWO)){
            // The monochrome check runs before the colour lookup. An unknown colour on a
            // monochrome board therefore gets the red-only message, not the unsupported-colour
            // one.
            if(infoBoard.getScreenType().equals(EnumScreenType.MONOCHROME.getCmd()) && !infoBoardOperateVO.getFontColor().equals(EnumFontColor.RED.getCmd())){
                throw new ValidateException("单色屏只能支持红色字体");
            }
            EnumFontColor enumFontColor = EnumFontColor.find(infoBoardOperateVO.getFontColor());
            if(enumFontColor == null){
                throw new ValidateException("不支持的字体颜色");
            }
            EnumEffectType enumEffectType = EnumEffectType.find(infoBoardOperateVO.getEffectType());
            if(enumEffectType == null){
                throw new ValidateException("不支持的特效模式");
            }
            infoBoardOperateBean.setEffectType(enumEffectType.getId()).setScreenType(infoBoard.getScreenType()).setScreenSize(infoBoard.getScreenSize());
        }else{
            infoBoardOperateBean.setContent(enumOperateType.getDes());
        }
        // The command is built from the filled bean, so it must come after the content or effect
        // and screen fields are set. operateType and deviceCode are set only after the command is
        // built.
        String command =  new IInfoBoardServiceImpl().getCommand(infoBoardOperateBean);
        infoBoardOperateBean.setCommand(command).setOperateType(enumOperateType.getId())
                .setDeviceCode(infoBoardOperateVO.getDeviceCode());
        return infoBoardOperateBean;
    }
}
