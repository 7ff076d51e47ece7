/*
 * Turns one media element from a thread list into a MediaBean. Any element whose JSON text is not
 * wrapped in braces becomes a placeholder bean, and objects are parsed by a fresh default Gson.
 */
package com.lanrarel.puretie.utils.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.api.bean.ThreadListPageBean;

import java.lang.reflect.Type;

public class MediaGsonDeserializer implements JsonDeserializer<ThreadListPageBean.ThreadListBean.MediaBean> {

    @Override
    public ThreadListPageBean.ThreadListBean.MediaBean deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
        try {
            // Non-object media values get a placeholder bean marked with type "10086"
            if (!json.toString().startsWith("{")||!json.toString().endsWith("}")){
                ThreadListPageBean.ThreadListBean.MediaBean mediaBean=new ThreadListPageBean.ThreadListBean.MediaBean();
                mediaBean.setType("10086");
                return mediaBean;
            }
        }catch ( Exception e){
            // Any exception is only printed, and parsing then falls through to the Gson attempt
            // below.
            e.printStackTrace();
        }

        try {
            // A separate Gson is used here. Calling context.deserialize for this same type would
            // route back into this deserializer.
            Gson gson = new Gson();
            return gson.fromJson(json.toString(), ThreadListPageBean.ThreadListBean.MediaBean.class);
        }catch (Exception e) {
            // Failures are rethrown as JsonSyntaxException, a JsonParseException subtype, so
            // callers see an ordinary Gson parse error.
            throw new JsonSyntaxException(e);
        }

    }
}
