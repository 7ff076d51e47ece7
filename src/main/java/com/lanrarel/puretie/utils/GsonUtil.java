package com.lanrarel.puretie.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

    /**
     * The member name of object as a string; null when the object, the member or its value is
     * missing.
     */
    public static String getString(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
