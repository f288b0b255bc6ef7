/*
 * Builds one row that shows an idea comment, inflating column_idea_item_layout into itself and
 * binding its children with ButterKnife during construction. setData then fills the avatar, name,
 * content text, the first author reply if one exists, the publish and reply times, and the vote
 * count and icon. Clicks on the vote icon go to UpClickListener, and clicks on the avatar or name
 * go to UserClickListener, each with the IdeaBean last passed to setData. Listeners are read when
 * the click happens, so they may be set before or after setData. formatTime turns epoch
 * milliseconds into a date string that leaves out the year when it matches the current year.
 */
package com.netease.awakening.modules.column.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.view.MusicReplayView;
import com.netease.awakening.util.NumberFormatter;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ColumnIdeaView extends LinearLayout {

    private Context context;
    /**
     * Text width handed to both ExpandableLayouts: the screen width minus three horizontal
     * margins, e.g. 1080 px minus 3 × 48 px gives 936 px.
     */
    private int contentWidth;
    private IdeaBean idea;

    @BindView(R.id.content)
    ExpandableLayout ideaContentView;
    @BindView(R.id.ll_author_wrapper)
    LinearLayout authorWrapper;
    @BindView(R.id.content_from_author)
    ExpandableLayout authorContent;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.music_idea_avatar)
    SimpleDraweeView avatar;
    @BindView(R.id.idea_up_count)
    TextView upCountView;
    @BindView(R.id.up_view)
    ImageView upView;
    @BindView(R.id.tv_sub_time)
    TextView tv_sub_time;
    @BindView(R.id.tv_replay_time)
    TextView tv_replay_time;

    public ColumnIdeaView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Reads the context field, so the constructor must assign it before calling this; the layout
     * is inflated into this view before binding so ButterKnife can find its children.
     */
    private void init() {
        contentWidth = DensityUtils.getScreenWidth(BaseApplication.getInstance()) -
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)*3;
        LinearLayout.inflate(context, R.layout.column_idea_item_layout, this);
        ButterKnife.bind(this);
    }

    public void setData(IdeaBean idea){
        this.idea = idea;
        ImageLoader.load(avatar, idea.getCommentInfo().getUserInfo().getAvatar(), 100, 100);
        nameView.setText(idea.getCommentInfo().getUserInfo().getName());

        // Only "\n" is stripped, so the content is laid out as one run of text; the final true is
        // passed straight through to ExpandableLayout.
        ideaContentView.setTextAndWidth(idea.getCommentInfo().getContent().replaceAll("\n", ""), contentWidth,true);

        List<IdeaBean.CommentInfoBean.ExtInfosBean> tones = idea.getCommentInfo().getExtInfos();
        // Reset to GONE on every call, so a reply shown for an earlier bean does not stay visible;
        // only the first ext info is shown.
        authorWrapper.setVisibility(GONE);
        if (null != tones && tones.size() > 0){
            IdeaBean.CommentInfoBean.ExtInfosBean bean = tones.get(0);
            authorContent.setTextAndWidth(bean.getContent().replaceAll("\n", ""), contentWidth, true);
            tv_replay_time.setText(formatTime(bean.getDbUpdateTime()));
            authorWrapper.setVisibility(VISIBLE);
        }

        tv_sub_time.setText(formatTime(idea.getCommentInfo().getPublishTime()));

        upCountView.setText(NumberFormatter.formatCount(idea.getCommentInfo().getVoteCount(), false));
        // A vote by the user (isVote == 1) gets the highlighted icon; otherwise a count of zero
        // picks the empty variant and any other count the normal one.
        upView.setImageResource(idea.getIsVote() == 1 ? R.drawable.up_cmt_h :
                (idea.getCommentInfo().getVoteCount() == 0)? R.drawable.up_cmt_n_empty : R.drawable.up_cmt_n);

        // Null listeners make the click a no-op; the current idea field is passed, so a later
        // setData changes what is reported.
        upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upClickListener != null){
                    upClickListener.onUpClick(idea);
                }
            }
        });

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userClickListener != null){
                    userClickListener.onUserClick(idea);
                }
            }
        });

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userClickListener != null){
                    userClickListener.onUserClick(idea);
                }
            }
        });
    }

    private MusicReplayView.OnNameClickListener nameClickListener;
    private UpClickListener upClickListener;
    private UserClickListener userClickListener;
    private CmtClickListener cmtClickListener;

    public void setOnNameClickListener(MusicReplayView.OnNameClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;
    }

    public void setOnUpClickListener(UpClickListener upClickListener){
        this.upClickListener = upClickListener;
    }

    public interface UpClickListener{

        void onUpClick(IdeaBean idea);

    }

    public interface UserClickListener{
        void onUserClick(IdeaBean bean);
    }

    public void setOnUserClick(UserClickListener userClickListener){
        this.userClickListener = userClickListener;
    }

    public void setOnCmtClickListener(CmtClickListener cmtClickListener){
        this.cmtClickListener = cmtClickListener;
    }
    public interface CmtClickListener{
    }


    /**
     * Uses the default time zone; for example, 9:05 in the current year on 7 March gives month 3,
     * day 7 and "9:05", with the minutes zero-padded and the hour not.
     */
    private String formatTime(long timeInMills) {
        // The same Calendar first supplies the current year and is then moved to the given time by
        // setTime.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        Date date = new Date(timeInMills);
        calendar.setTime(date);
        int timeYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int timeMonth = calendar.get(Calendar.MONTH) + 1;
        int timeDay = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteStr = minute > 9 ? String.valueOf(minute) : "0" + minute;

        if (year == timeYear) {
            return timeMonth + "月" + timeDay + "日 " + hour + ":" + minuteStr;
        } else {
            return timeYear + "年" + timeMonth + "月" + timeDay + "日 " + hour + ":" + minuteStr;
        }
    }

}
