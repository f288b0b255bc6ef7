/*
 * Checks that a ColumnMusicInfo parsed from JSON keeps its cid, media id and columnContentId
 * across a writeToParcel and CREATOR round trip.
 */
package com.netease.awakening.modules.column;

import android.os.Parcel;

import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.vopen.net.json.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColumnMusicInfoTest {

    /** A parcelled column item (e.g. handed to the text screen) keeps its column, so its media id. */
    @Test
    public void parcelKeepsColumnId() {
        ColumnMusicInfo info = GsonHolder.getGson().fromJson(
                "{\"mid\":\"M901\",\"previewAllowed\":1,\"columnContentId\":101}", ColumnMusicInfo.class);
        // setCid takes the number 1 and getCid returns the string "1".
        info.setCid(1);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts from the first written value rather than past
        // the end.
        parcel.setDataPosition(0);
        ColumnMusicInfo copy = ColumnMusicInfo.CREATOR.createFromParcel(parcel);
        assertEquals("1", copy.getCid());
        // The media id is compared with the original's value rather than a literal, so any
        // derivation from mid and cid must survive the round trip.
        assertEquals(info.getMediaId(), copy.getMediaId());
        assertEquals(101, copy.getColumnContentId());
    }
}
