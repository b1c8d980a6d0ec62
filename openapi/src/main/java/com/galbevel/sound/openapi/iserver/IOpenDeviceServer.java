package com.galbevel.sound.openapi.iserver;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceMicRecordVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceRecordPO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceRecordVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenInfoBoardSetVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenRelayOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenRemoteAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudDeviceAudioUploadPO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudRecordPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudVolumeSetVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 *  @Description: 开放云设备服务
 */
public interface IOpenDeviceServer {
    /**
     * 音频播放接口（本地音频）
     * @param cloudAudioPlayVO
     * @param sysDept
     * @return
     */
    CommonResponse audioPlayV1(CloudAudioPlayVO cloudAudioPlayVO, SysDept sysDept);

    /**
     * 音频播放接口（本地音频)
     * @param openAudioPlayVO
     * @param sysDept
     * @return
     */
    CommonResponse audioPlay(OpenAudioPlayVO openAudioPlayVO, SysDept sysDept);

    /**
     * 音频播放接口（远程音视频音频）
     * @param openRemoteAudioPlayVO
     * @param sysDept
     * @return
     */
    CommonResponse remoteAudioPlay(OpenRemoteAudioPlayVO openRemoteAudioPlayVO, SysDept sysDept);

    /**
     * 音频播放接口（语音合成）
     * @param cloudSpeechSynthesisPlayVO
     * @param sysDept
     * @return
     */
    CommonResponse speechSynthesisPlayV1(CloudSpeechSynthesisPlayVO cloudSpeechSynthesisPlayVO, SysDept sysDept);

    /**
     * 音频播放接口（语音合成）
     * @param openSpeechSynthesisPlayVO
     * @param sysDept
     * @return
     */
    CommonResponse speechSynthesisPlay(OpenSpeechSynthesisPlayVO openSpeechSynthesisPlayVO, SysDept sysDept);

    /**
     * 音频文件上传接口（本地音频）
     * @param cloudAudioUploadVO
     * @param sysDept
     * @return
     */
    CommonResponse audioUploadV1(CloudAudioUploadVO cloudAudioUploadVO, SysDept sysDept);

    /**
     * 音频文件上传接口（远程更新）
     * @param openAudioUploadVO
     * @param sysDept
     * @return
     */
    CommonResponse remoteAudioUpload(OpenAudioUploadVO openAudioUploadVO, SysDept sysDept);

    /**
     * 音频文件删除接口（多选删除）
     * @param cloudAudioDeleteVO
     * @param sysDept
     * @return
     */
    CommonResponse audioDeleteV1(CloudAudioDeleteVO cloudAudioDeleteVO, SysDept sysDept);

    /**
     * 音频文件删除接口（单选删除）
     * @param openAudioDeleteVO
     * @param sysDept
     * @return
     */
    CommonResponse audioDelete(OpenAudioDeleteVO openAudioDeleteVO, SysDept sysDept);

    /**
     * 音量设置接口
     * @param cloudVolumeSetVO
     * @param sysDept
     * @return
     */
    CommonResponse volumeSetV1(CloudVolumeSetVO cloudVolumeSetVO, SysDept sysDept);

    /**
     * 音频停止播放接口（多选停止播放）
     * @param cloudBaseOperateVO
     * @param sysDept
     * @return
     */
    CommonResponse audioStopV1(CloudBaseOperateVO cloudBaseOperateVO, SysDept sysDept);

    /**
     * 音频停止播放接口（单选停止播放）
     * @param openBaseOperateVO
     * @param sysDept
     * @return
     */
    CommonResponse audioStop(OpenBaseOperateVO openBaseOperateVO, SysDept sysDept);

    /**
     * 设备重启接口（多选重启）
     * @param cloudBaseOperateVO
     * @param sysDept
     * @return
     */
    CommonResponse deviceRebootV1(CloudBaseOperateVO cloudBaseOperateVO, SysDept sysDept);

    /**
     * 设备重启接口（单选重启）
     * @param openBaseOperateVO
     * @param sysDept
     * @return
     */
    CommonResponse deviceReboot(OpenBaseOperateVO openBaseOperateVO, SysDept sysDept);

    /**
     * 音频录制接口
     * @param cloudRecordPlayVO
     * @param sysDept
     * @return
     */
    CommonResponse audioUploadAndPlayV1(CloudRecordPlayVO cloudRecordPlayVO, SysDept sysDept);

    /**
     * 继电器操作接口
     * @param openRelayOperateVO
     * @param sysDept
     * @return
     */
    CommonResponse relayOperate(OpenRelayOperateVO openRelayOperateVO, SysDept sysDept);

    /**
     * 信息板设置接口
     * @param openInfoBoardSetVO
     * @param sysDept
     * @return
     */
    CommonResponse infoBoardSet(OpenInfoBoardSetVO openInfoBoardSetVO, SysDept sysDept);

    /**
     * 音麦录音接口
     * @param openDeviceMicRecordVO
     * @param sysDept
     * @return
     */
    CommonResponse getDeviceMicRecord(OpenDeviceMicRecordVO openDeviceMicRecordVO, SysDept sysDept);

    /**
     * 根据sysDept查询该开发者下的全部数据
     * @param openQueryDeviceVO
     * @param sysDept
     * @return
     */
    List<Device> selectDeviceList(OpenQueryDeviceVO openQueryDeviceVO, SysDept sysDept);

    /**
     * 根据sysDept查询该开发者下的全部数据
     * @param cloudQueryDeviceVO
     * @param sysDept
     * @return
     */
    List<Device> selectDeviceListV1(CloudQueryDeviceVO cloudQueryDeviceVO, SysDept sysDept);

    /**
     * 校验设备存在并且属于该开发者下
     * 并返回对应数据
     * @param deviceId
     * @param sysDept
     * @return
     */
    Device selectDeviceAndCheckSysDept(Long deviceId, SysDept sysDept);

    /**
     * 校验设备存在并且属于该开发者下
     * 并返回对应数据
     * @param deviceCode
     * @param sysDept
     * @return
     */
    Device selectDeviceAndCheckSysDept(String deviceCode, SysDept sysDept);

    /**
     * 校验设备存在并且属于该开发者下
     * 并返回对应数据
     * @param cloudBaseOperateVO
     * @param sysDept
     * @return
     */
    Device selectDeviceAndCheckSysDept(CloudBaseOperateVO cloudBaseOperateVO, SysDept sysDept);

    /**
     * 查询设备音频上传记录（分页）
     * @param device
     * @param sysDept
     * @return
     */
    PageInfo selectAudioUploadRecord(Device device, SysDept sysDept);

    /**
     * 查询设备音频上传记录
     * @param deviceCode
     * @param sysDept
     * @return
     */
    List<CloudDeviceAudioUploadPO> selectAudioUploadRecord(String deviceCode, SysDept sysDept);

    /**
     * 查询设备音麦语音记录
     * @param device
     * @param sysDept
     * @return
     */
    PageInfo selectDeviceMicRecordList(Device device, SysDept sysDept);

    /**
     * 查询设备录音详情
     * @param openDeviceRecordPO
     * @param sysDept
     * @return
     */
    OpenDeviceRecordVO selectDeviceMicRecordInfo(OpenDeviceRecordPO openDeviceRecordPO, SysDept sysDept);

    /**
     * 开放云设备信息
     * @param device
     * @return
     */
    CloudDeviceVO getCloudOpenDeviceVO(Device device);

    /**
     * 内网穿透信息
     * @param device
     * @return
     */
    OpenDeviceVO getIntranetOpenDeviceVO(Device device);

    /**
     * 设备录音信息
     * @param device
     * @param micRecord
     * @return
     */
    OpenDeviceRecordVO getDeviceMicRecordInfo(Device device, MicRecord micRecord);
}
