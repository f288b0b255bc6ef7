/*
 * Shows one column card in a RecyclerView by inflating item_list_common_content into itself and
 * caching its child views. setType chooses which optional views (price, author, bottom line,
 * preview title, pay icon) become visible. bindData fills cover, title and description, then fills
 * the type-specific views by switching on the same stored type, so setType has to come first.
 * onAttachedToWindow applies optional side margins and vertical padding once the view has
 * RecyclerView layout params.
 */
package com.netease.awakening.modules.column.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.awakening.util.NumberFormatter;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.image.ImageLoader;

import java.util.List;

public class ColumnItemView extends RelativeLayout {

    private Context context;
    /**
     * Whether onAttachedToWindow gives the card horizontal margins.
     */
    private boolean sideMargin;
    /**
     * Values 1, 2 and 3 choose a variant; any other value leaves the optional views as the layout
     * inflated them and binds only the common fields.
     */
    private int type;

    private SimpleDraweeView cover;
    private ImageView payIcon;
    private TextView title;
    private TextView price;
    private TextView author;
    private TextView desc;
    private TextView bottom;
    private TextView previewTitle;

    /**
     * The chained constructors run initViews first, so sideMargin and context are assigned only
     * after inflation has finished.
     */
    public ColumnItemView(Context context, boolean sideMargin) {
        this(context, null);
        this.sideMargin = sideMargin;
        this.context = context;
    }

    public ColumnItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_list_common_content, this);

        cover = (SimpleDraweeView) findViewById(R.id.image_iv);
        payIcon = (ImageView) findViewById(R.id.iv_pay_ico);
        title = (TextView) findViewById(R.id.title_tv);
        price = (TextView) findViewById(R.id.price_tv);
        author = (TextView) findViewById(R.id.author_tv);
        desc = (TextView) findViewById(R.id.desc_tv);
        bottom = (TextView) findViewById(R.id.bottom_tv);
        previewTitle = (TextView) findViewById(R.id.preview_title_tv);

    }

    /**
     * Only sets views VISIBLE and never hides any, so views made visible by an earlier call stay
     * visible after the type changes.
     */
    public void setType(int type) {
        this.type = type;
        switch (this.type) {
            case 1:
                price.setVisibility(VISIBLE);
                author.setVisibility(VISIBLE);
                bottom.setVisibility(VISIBLE);
                break;
            case 2:
                bottom.setVisibility(VISIBLE);
                break;
            case 3:
                price.setVisibility(VISIBLE);
                previewTitle.setVisibility(VISIBLE);
                payIcon.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void bindData(ColumnDetailBean data) {
        ImageLoader.load(cover,data.columns.getBackgroundImage());
        title.setText(data.columns.getTitle());
        desc.setText(data.columns.getSimpleDescription());
        switch (type){
            case 1:

                price.setText(String.valueOf(data.columns.getPrice()));
                author.setText(data.columns.getAuthorDes());
                // A positive count shows the subscriber line formatted by formatWanCount, while
                // zero or below hides it.
                int purchaseAmount = data.columns.getPurchaseAmount();
                if (purchaseAmount > 0) {
                    bottom.setText(getResources().getString(R.string.item_subscribe_count, NumberFormatter.formatWanCount(purchaseAmount)));
                    bottom.setVisibility(VISIBLE);
                } else
                    bottom.setVisibility(GONE);
                break;

            case 2:
                // Type 2 only shows the number of content items in the bottom line.
                bottom.setText(getResources().getString(R.string.item_update_counts, data.columns.getContentAmount()));
                break;

            case 3:
                price.setText(String.valueOf(data.columns.getPrice()));
                List<ColumnMusicInfo> previewMusicList = data.getPreviewMusicList();
                // Uses the first preview item's title; a null or empty list makes the view
                // INVISIBLE, so its space stays reserved.
                if (previewMusicList != null && previewMusicList.size() > 0){
                    String title = previewMusicList.get(0).getPreviewTitle();
                    previewTitle.setText(title);
                    previewTitle.setVisibility(VISIBLE);
                }else {
                    previewTitle.setVisibility(INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast needs the parent to be a RecyclerView; the margins are horizontal only, while
        // vertical spacing comes from 10 dp of padding above and below.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
        int vMargin = DensityUtils.dpToPx(context, 10);
        int hMargin = sideMargin ? getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) :
                0;
        lp.setMargins(hMargin, 0, hMargin, 0);
        setLayoutParams(lp);

        setPadding(0, vMargin, 0, vMargin);
    }

    private  ContentClickListener contentClickListener;


    public void setContentClickListener(ContentClickListener contentClickListener){
        this.contentClickListener = contentClickListener;
    }

    public interface ContentClickListener{
    }
}
