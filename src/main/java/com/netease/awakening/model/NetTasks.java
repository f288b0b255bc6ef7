/*
 * Plain holders for request data: TaskKey pairs a task name with a countdown length, NamedRequest
 * a key with a URL and response callback, and TaskRequest a key with a request type and callback.
 * None of them holds logic.
 */
package com.netease.awakening.model;

import com.netease.vopen.net.ApiResponse;

/**
 * 请求任务
 */
public class NetTasks {

    public static class TaskKey {
        //任务名
        public String name;
        //倒计时长
        public int count;

        public TaskKey(String n, int c) {
            this.name = n;
            this.count = c;
        }
    }

    public static class NamedRequest {
        //请求key
        public String name;
        //请求url
        public String url;
        public ApiResponse callback;

        /**
         * The URL comes first and the name second, unlike the field order.
         */
        public NamedRequest(String u, String n, ApiResponse c) {
            this.url = u;
            this.name = n;
            this.callback = c;
        }
    }

    public static class TaskRequest {
        //请求key
        public String name;
        //请求类型
        public int type;
        public ApiResponse callback;

        public TaskRequest(String n, int t, ApiResponse c) {
            this.name = n;
            this.type = t;
            this.callback = c;
        }
    }

}
