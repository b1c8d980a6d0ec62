/*
 * Sends one generic command to one device on the thread pool and gathers the results of many such
 * sends. exec resolves the bean's cmd through EnumMqttCmd.find and casts the payload to the VO
 * that command expects. It then calls the matching PublishServer method and wraps the device, bean
 * and response into a BatchPublishCollectVO. A caller submits exec once per device through the
 * Spring proxy, then passes the futures to getFutureResultList, which waits for each in turn.
 */
package com.galbevel.sound.messageplatform.async;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PublishBeanEntity;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.BatchPublishCollectVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmd;
import com.galbevel.sound.messageplatform.service.PublishServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class AsyncInvokeService {


    private static final Logger logger = LoggerFactory.getLogger(AsyncInvokeService.class);

    /**
     * 通用执行方法
     *
     * @param device
     * @param publishBean
     * @return
     */
    @Async("threadPoolTaskExecutor")
    public Future<BatchPublishCollectVO> exec(Device device, PublishBeanEntity publishBean) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // Looked up from the context on every call instead of being injected.
            PublishServer publishServer = SpringUtils.getBean(PublishServer.class);
            // find maps the raw cmd value to an enum constant. Only AUDIOPLAY, TTSPLAY, RELAYSET
            // and INFOBOARDSET are acted on below.
            EnumMqttCmd mqttCmd = EnumMqttCmd.find(publishBean.getCmd());
            // A cmd that find does not recognise, like a recognised but unhandled one, gets 100010.
            if (mqttCmd == null) {
                commonResponse.setCode(100010).setMsg("不支持的操作");
            } else {
                // Unlike AsyncExecutorService, no dependency validation or null-device check comes
                // before these calls.
                switch (mqttCmd) {
                    case AUDIOPLAY:
                        // data must match the command's VO type. A mismatch throws
                        // ClassCastException and ends as 99999.
                        commonResponse = publishServer.audioPlay(device, (AudioPlayVO) publishBean.getData());
                        break;
                    case TTSPLAY:
                        commonResponse = publishServer.speechSynthesisPlay(device, (SpeechSynthesisPlayVO) publishBean.getData());
                        break;
                    case RELAYSET:
                        commonResponse = publishServer.relayOperate(device, (RelayListVO) publishBean.getData());
                        break;
                    case INFOBOARDSET:
                        commonResponse = publishServer.infoBoardOperate(device, (InfoBoardOperateVO) publishBean.getData());
                        break;
                    default:
                        commonResponse.setCode(100010).setMsg("不支持的操作");
                }
            }
        } catch (Exception e) {
            // Every failure, ValidateException included, collapses into 99999 here, and the stack
            // trace goes to standard error rather than the logger.
            e.printStackTrace();
            commonResponse.setCode(99999).setMsg("下发处理失败");
        }

        // Each result carries only the single publishBean it was run with.
        return new AsyncResult<>(new BatchPublishCollectVO().setDevice(device)
                .setPublishVOList(Collections.singletonList(publishBean))
                .setCommonResponse(commonResponse));
    }

    /**
     * 获取所有线程结果
     *
     * @param futureList
     * @return
     */
    public List<BatchPublishCollectVO> getFutureResultList(List<Future<BatchPublishCollectVO>> futureList) {
        List<BatchPublishCollectVO> retList = new ArrayList<>();
        try {
            // Futures are read in list order, so retList lines up with futureList. A slow early
            // future delays collecting later ones, though they keep running.
            for (Future<BatchPublishCollectVO> future : futureList) {
                while (true) {
                    // 判断是否执行完毕
                    if (future.isDone() && !future.isCancelled()) {
                        // 获取结果
                        retList.add(future.get());
                        break;
                    } else {
                        // Polls every 100 ms instead of blocking on get. An interrupt during the
                        // sleep ends the wait through the catch.
                        Thread.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("获取多线程结果失败: " + e.getMessage(), e);
            // Any failure discards the results already collected and replaces them with this
            // exception.
            throw new ServiceException("获取操作结果失败");
        }
        // An empty futureList returns an empty list without waiting.
        return retList;
    }

}
