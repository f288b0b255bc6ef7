/*
 * Opens a screen for a content item according to its type: type 1 launches the music collection
 * for its pid, and type 3 opens its content id as a URL with its title; other types and a null
 * item do nothing.
 */
package com.netease.awakening.content;

import android.content.Context;

import com.netease.awakeing.route.UrlOpener;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;

public class ContentDispatcher {

    public static void openContent(Context _Context, ContentItem _Item){
        if(null != _Item) {
            switch (_Item.getContentType()){
                case 1:
                    MusicCollectionActivity.launch(_Context, _Item.getPid());
                    break;
                case 3:
                    UrlOpener.openUrlWithTitle(_Context, _Item.getContentId(), _Item.getTitle(), true);
                    break;
                default:
                    break;
            }
        }
    }
}
