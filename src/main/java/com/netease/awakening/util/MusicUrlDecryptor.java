/*
 * Decrypts media URLs in place with CipherUtil, either for one MusicInfo or for every entry of a
 * column's music list. Each URL field is overwritten with its decrypted text, so the same objects
 * are changed rather than copied.
 */
package com.netease.awakening.util;

import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo.MediaInfosBean;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.vopen.utils.crypto.CipherUtil;

/**
 * 类MusicUrlDecryptor.java的实现描述：音频地址解密
 */
public class MusicUrlDecryptor {

    public static void decryptColumnMusicList(ColumnDetailBean bean) {
        if (bean != null && bean.getMusicList() != null) {
            for (int i = 0; i < bean.getMusicList().size(); i++) {
                decryptMediaUrls(bean.getMusicList().get(i));
            }
        }
    }

    public static void decryptMediaUrls(MusicInfo musicInfo) {
        if (musicInfo != null && musicInfo.getMediaInfos() != null) {
            // One try wraps the whole loop, so a failure stops at that entry, leaving earlier URLs
            // decrypted and later ones unchanged, and the error is only printed.
            try {
                MediaInfosBean mediaInfosBean;
                for (int j = 0; j < musicInfo.getMediaInfos().size(); j++) {
                    mediaInfosBean = musicInfo.getMediaInfos().get(j);
                    mediaInfosBean.setMediaUrl(CipherUtil.decrypt(mediaInfosBean.getMediaUrl(), "YOUR_DECRYPT_KEY"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
