// Stand-in for the Sina Weibo SDK (not served by the registry): a plain stand-in with the members
// the app calls; the Weibo client app is never there, so nothing is handed to it.
// BaseMediaObject: the fields the message parts share.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String actionUrl;
    public String identify;
    public byte[] thumbData;
}
