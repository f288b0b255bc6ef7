package com.netease.neliveplayer;

import android.media.MediaCodecInfo;

/**
 * A decoder for a mime type with its rank: hardware decoders rank above software ones, and
 * LivePlayer takes none below 600.
 */
public class CodecCandidate {
    public MediaCodecInfo codecInfo;
    public int rank;
    public String mime;

    public static CodecCandidate create(MediaCodecInfo info, String mime) {
        if (info == null || info.isEncoder()) {
            return null;
        }
        String name = info.getName().toLowerCase();
        CodecCandidate candidate = new CodecCandidate();
        candidate.codecInfo = info;
        candidate.mime = mime;
        if (name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.startsWith("omx.ffmpeg.")) {
            candidate.rank = 200;
        } else if (name.startsWith("omx.") || name.startsWith("c2.")) {
            candidate.rank = 800;
        } else {
            candidate.rank = 600;
        }
        return candidate;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }
}
