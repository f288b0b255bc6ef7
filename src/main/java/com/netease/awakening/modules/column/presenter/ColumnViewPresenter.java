package com.netease.awakening.modules.column.presenter;

import com.netease.awakening.modules.audio.presenter.BaseMusicPresenter;
import com.netease.awakening.modules.column.view.OnColumnClickListener;

/**
 * Extends BaseMusicPresenter, passing null to its constructor, and keeps a reference to an
 * OnColumnClickListener view.
 */
public class ColumnViewPresenter extends BaseMusicPresenter {
	
	private OnColumnClickListener view;

	public ColumnViewPresenter(OnColumnClickListener view) {
		super(null);
		this.view = view;
	}

}
