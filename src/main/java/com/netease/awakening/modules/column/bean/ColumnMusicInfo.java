/*
 * An audio item that belongs to a column, extending MusicInfo with the column id, column content
 * id, a preview title, a preview permission flag and pnumber. The Parcel constructor and
 * writeToParcel must stay in step: the base fields first, then the same five values in the same
 * order. The media id combines the column id with the item's mid, and the item type is a fixed 5.
 */
package com.netease.awakening.modules.column.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakening.modules.audio.bean.MusicInfo;

public class ColumnMusicInfo extends MusicInfo {

	/**
	 * Used by Android to rebuild instances from a Parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<ColumnMusicInfo> CREATOR = new Parcelable.Creator<ColumnMusicInfo>() {
		@Override
		public ColumnMusicInfo createFromParcel(Parcel in) {
			return new ColumnMusicInfo(in);
		}

		@Override
		public ColumnMusicInfo[] newArray(int size) {
			return new ColumnMusicInfo[size];
		}
	};


	private int columnId;
	private int columnContentId;
	private String title;
	/**
	 * Zero by default, which isPreviewAllowed reads as not previewable.
	 */
	private int previewAllowed = 0;
    private int pnumber;

	/**
	 * Reads must follow writeToParcel's order: base fields, then previewAllowed, then
	 * columnContentId, then columnId, then pnumber, then title.
	 */
	protected ColumnMusicInfo(Parcel in) {
		super(in);
		previewAllowed = in.readInt();
		columnContentId = in.readInt();
		columnId = in.readInt();
		pnumber = in.readInt();
		title = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Any field added here must also be read at the matching point in the Parcel constructor,
		// or every later value shifts.
		dest.writeInt(previewAllowed);
		dest.writeInt(columnContentId);
		dest.writeInt(columnId);
		dest.writeInt(pnumber);
		dest.writeString(title);
	}


	@Override
    public String getMediaId() {
        // Joins the column id text, the mid and an empty third part with DelimitedStrings.
        // Example: column 7 gives a media id built from "7", getMid() and "".
        return DelimitedStrings.join(columnId + "", getMid(), "");
    }

	public String getCid() {
	    return columnId + "";
    }

	public String getPreviewTitle() {
       return title;
    }

    public void setCid(int cid) {
        this.columnId = cid;
    }

	@Override
	public long getType() {
		// The same constant type value is returned for every instance of this class.
		return 5L;
	}

	@Override
	public boolean isPreviewAllowed() {
		// Only 1 means previewable. Any other value, including the default 0, does not.
		return previewAllowed == 1;
	}

	public int getColumnContentId() {
		return columnContentId;
	}

	public void setColumnContentId(int columnContentId) {
		this.columnContentId = columnContentId;
	}

	public int getPnumber() {
		return pnumber;
	}
}
