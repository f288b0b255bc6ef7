/*
 * A serializable record that pairs a Long timeId with any parameters object; toString prints both
 * as "timeId: <id> parameters: <value>".
 */
package com.netease.awakeing.statistics.cache.bean;

import java.io.Serializable;

public class BiData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 数据添加时的ID.
     */
    public Long timeId;

    /**
     * 数据的内容.
     */
    public Object parameters;

    @Override
    public String toString() {
        return new StringBuffer()
                .append("timeId: ")
                .append(timeId)
                .append(" parameters: ")
                .append(parameters)
                .toString();
    }
}
