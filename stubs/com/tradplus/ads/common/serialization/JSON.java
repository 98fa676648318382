/*
 * Stand-in for the ad SDK's common module's JSON, its bundled copy of fastjson: this one hands on
 * to com.alibaba:fastjson.
 */
package com.tradplus.ads.common.serialization;

public final class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
