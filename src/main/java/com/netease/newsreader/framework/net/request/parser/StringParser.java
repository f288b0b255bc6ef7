/*
 * Turns a response body string into a typed result for a request.
 */
package com.netease.newsreader.framework.net.request.parser;

public interface StringParser<T> {
    T parse(String s);
}
