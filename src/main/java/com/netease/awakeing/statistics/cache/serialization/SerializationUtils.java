/*
 * Turns an object into a byte array with Java object serialization and back again. Both methods
 * catch any exception, print its stack trace and return null, so callers must check for null.
 */
package com.netease.awakeing.statistics.cache.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *  序列化工具类.
 */
public class SerializationUtils {

    /**
     *  将对象c的状态信息保存为一个字节数组并返回.
     *
     * @param c 对象.
     * @return  保存后字节数组, 失败时为null.
     */
    public static byte[] serialize(Object c) {
        byte[] arr = null;
        ByteArrayOutputStream baos;
        ObjectOutputStream oos;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The object and everything it references must implement Serializable, or writeObject
            // throws and serialize returns null.
            oos.writeObject(c);
            // Flushing pushes the stream's buffered data into baos before the bytes are copied
            // out; without it the array could be cut short.
            oos.flush();
            arr = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     *  从一个字节数组恢复一个对象.
     *
     * @param arr   字节数组.
     * @return      恢复的对象, 失败时为null.
     */
    public static Object deserialize(byte[] arr) {
        Object c = null;
        ByteArrayInputStream bais;
        ObjectInputStream ois;
        // This line is outside the try, so a null arr throws a NullPointerException to the caller
        // instead of returning null.
        bais = new ByteArrayInputStream(arr);
        try {
            ois = new ObjectInputStream(bais);
            c = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
