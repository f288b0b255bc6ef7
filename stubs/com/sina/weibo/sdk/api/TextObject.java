// Stand-in for the Sina Weibo SDK (not served by the registry): a plain stand-in with the members
// the app calls; the Weibo client app is never there, so nothing is handed to it.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
