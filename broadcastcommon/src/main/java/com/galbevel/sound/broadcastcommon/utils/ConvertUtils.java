/*
 * Static helpers that turn fastjson objects and arrays into typed beans, split delimited strings,
 * and convert a device callback result into the common response shape. Conversion failures are
 * rethrown as ConvertException with the cause's message appended, while null arrays and empty
 * strings simply yield empty mutable lists.
 */
package com.galbevel.sound.broadcastcommon.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.exception.validate.ConvertException;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据转换工具
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * JSON对象转为指定类的对象
     *
     * @throws ConvertException JSON为空或无法转换时
     */
    public static <T> T GetClassObject(JSONObject jsonObject, Class<T> clazz) {
        // Unlike GetClassArrayList, a null object is an error here rather than an empty result.
        if (jsonObject == null) {
            throw new ConvertException("数据为空，无法转换");
        }
        try {
            return jsonObject.toJavaObject(clazz);
        } catch (Exception exception) {
            throw new ConvertException("数据转换失败: " + exception.getMessage());
        }
    }

    /**
     * JSON数组转为指定类的对象列表(可修改); 数组为null时为空列表
     *
     * @throws ConvertException 无法转换时
     */
    public static <T> List<T> GetClassArrayList(JSONArray jsonArray, Class<T> clazz) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        try {
            // Copying into a new ArrayList means the returned list can be modified whatever kind
            // of list toJavaList returns.
            return new ArrayList<>(jsonArray.toJavaList(clazz));
        } catch (Exception exception) {
            throw new ConvertException("数据转换失败: " + exception.getMessage());
        }
    }

    /**
     * 按分隔字符串(非正则)拆分为可修改的列表, 丢弃空段; 字符串为空时为空列表.
     * 例: ("A1,B2", ",") 得 [A1, B2]
     */
    public static List<String> String2StringArray(String str, String separator) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isEmpty(str)) {
            return list;
        }
        String[] items = StringUtils.split(str, separator);
        if (items != null) {
            for (String item : items) {
                // Any empty segments the split produces are filtered out here, so the list never
                // holds empty strings.
                if (StringUtils.isNotEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 设备回调处理结果转为通用响应: 响应码与数据原样保留, 信息为空时按响应码补为"操作成功"/"操作失败"
     */
    public static CommonResponse GetCommonResponse(CallBackResponse callBackResponse) {
        if (callBackResponse == null) {
            // A missing callback becomes a failure response with code 100005 and a no-response
            // message instead of null.
            return CommonResponse.failReturn(100005, "设备未响应");
        }
        Integer code = callBackResponse.getCode();
        String msg = callBackResponse.getMsg();
        if (msg == null) {
            // Only code 1 selects the success text; a null code or e.g. 0 gives the failure text,
            // and a message that is already present, even an empty one, is kept.
            msg = code != null && code.equals(1) ? "操作成功" : "操作失败";
        }
        return new CommonResponse<>()
                .setCode(code)
                .setMsg(msg)
                .setData(callBackResponse.getData());
    }
}
