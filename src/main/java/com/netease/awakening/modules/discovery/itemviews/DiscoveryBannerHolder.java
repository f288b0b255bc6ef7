/*
 * Renders one banner page for a ConvenientBanner. createView inflates the page layout and binds
 * its views to this holder. UpdateUI then fills them from a DiscoveryBannerInfo, so createView
 * must run first.
 */
package com.netease.awakening.modules.discovery.itemviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.image.ImageLoader;

public class DiscoveryBannerHolder implements Holder<DiscoveryBannerInfo> {
    @BindView(R.id.image_iv)
    protected SimpleDraweeView imageView;
    @BindView(R.id.tag_tv)
    protected TextView tagTv;

    private int imageWidth = DensityUtils.screenWidth;
    /**
     * The image spans the screen width at a 2.286 to 1 ratio, read when the holder is built: a
     * 1080 px wide screen gives 472 px.
     */
    private int imageHeight = (int) (DensityUtils.screenWidth / 2.286);

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dicovery_banner, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int i, DiscoveryBannerInfo advertisementInfo) {
        ImageLoader.load(imageView, advertisementInfo.imageUrl, imageWidth, imageHeight);
        // Hiding the label on a null or empty tag clears any tag left from an earlier call on this
        // holder.
        if (TextUtils.isEmpty(advertisementInfo.tag)) {
            tagTv.setVisibility(View.GONE);
        } else {
            tagTv.setVisibility(View.VISIBLE);
            tagTv.setText(advertisementInfo.tag);
        }
    }
}
