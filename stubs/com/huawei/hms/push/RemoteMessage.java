// Stand-in for Huawei push's RemoteMessage (not served): the data of one push message.
package com.huawei.hms.push;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    /** The data as JSON text. */
    public String getData() {
        return new Gson().toJson(data);
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
