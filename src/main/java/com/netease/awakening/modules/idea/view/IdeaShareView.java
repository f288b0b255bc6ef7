/*
 * Share card that shows an idea's text, its music title, an author line and a QR code for the
 * movie's share URL. The constructors chain to one that inflates the layout and binds the four
 * view fields, so setData can be called right after construction.
 */
package com.netease.awakening.modules.idea.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.qrcode.QrCodeGenerator;

import java.io.File;

public class IdeaShareView extends FrameLayout {
    @BindView(R.id.content_tv)
    protected TextView contentTv;
    @BindView(R.id.music_title_tv)
    protected TextView musicTitleTv;
    @BindView(R.id.author_tv)
    protected TextView authorTv;
    @BindView(R.id.qr_code_iv)
    protected ImageView qrCodeIv;

    public IdeaShareView(Context context) {
        this(context, null);
    }

    public IdeaShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdeaShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_idea_share, this);

        // Binding has to follow the inflate, because it looks up the four required children by id
        // inside this view.
        ButterKnife.bind(this);

    }

    /**
     * Requires comment info, its user info and movie info to be non-null.
     */
    public void setData(IdeaBean data) {
        contentTv.setText(data.getCommentInfo().getContent());
        musicTitleTv.setText(data.getMovieInfo().getMovieTitle());
        authorTv.setText(getResources().getString(R.string.idea_author, data.getCommentInfo().getUserInfo().getName()));
        String url = data.getMovieInfo().getShareUrl();

        // The QR image path is the public pictures directory, a separator, HashUtils.hash of the
        // share URL and a .jpeg suffix.
        String qrPath = FileUtils.getPublicDir(getContext(), Environment.DIRECTORY_PICTURES)
                + File.separator
                + HashUtils.hash(url)
                + ".jpeg";

        // The side length is two thirds of the screen width, capped at 250. For example, a 1080
        // wide screen gives 720, which is capped to 250, and a 300 wide screen gives 200.
        int widthAndHeight = (int) Math.min(DensityUtils.screenWidth / 1.5, 250);
        Bitmap bitmap = QrCodeGenerator.createQrCode(
                url,
                widthAndHeight,
                widthAndHeight,
                null,
                qrPath);
        qrCodeIv.setImageBitmap(bitmap);
    }
}
