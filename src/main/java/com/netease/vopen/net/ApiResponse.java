/*
 * Result object handed to every ResponseCallback. It holds the server code, message, payload and
 * cursor, and has helpers that turn the payload into typed objects through the shared Gson. A
 * default instance (code -1, null message) is what the callbacks deliver on failure.
 */
package com.netease.vopen.net;

import com.google.gson.JsonSyntaxException;
import com.netease.vopen.net.json.GsonHolder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ApiResponse implements Serializable {

    public int code = -1;
    public String message = null;
    public Object data = "";
    public String cursor = "";
    public String version = "";

    /**
     * Parses data's string form; a JSON object or array from JsonResponse prints as JSON text. Any
     * failure, including null data, prints the trace and returns null.
     */
    public <T> T parseData(Class<T> tClass) {
        T t = null;
        try {
            t = GsonHolder.getGson().fromJson(data.toString(), tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T parse(Class<T> tClass) {
        return parseData(tClass);
    }

    /**
     * Null data is replaced by "[]", so the result is an empty list. On a parse error the initial
     * empty list is returned.
     */
    public <T> List<T> parseList(Type type) {
        List<T> list = new ArrayList<T>();
        try {
            if (data == null) {
                data = new JSONArray().toString();
            }
            list = GsonHolder.getGson().fromJson(data.toString(), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getCursor(){
        return cursor;
    }

    @Override
    public String toString() {
        return "code=" + code + "\nmsg=" + message + "\ndata=" + data.toString() + "\ncursor=" + cursor;
    }
}
