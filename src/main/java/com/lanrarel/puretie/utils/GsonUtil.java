package com.lanrarel.puretie.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrarel.puretie.api.bean.ThreadListPageBean;
import com.lanrarel.puretie.utils.deserializer.MediaGsonDeserializer;

/**
 * 全局共用的Gson，注册了媒体字段的反序列化器
 */
public class GsonUtil {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(ThreadListPageBean.ThreadListBean.MediaBean.class, new MediaGsonDeserializer())
                    .create();
        }
        return gson;
    }
}
