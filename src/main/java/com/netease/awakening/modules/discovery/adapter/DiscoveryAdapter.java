/*
 * Builds the discovery screen as one vertical list from server modules. setModules turns each
 * non-empty module into a title row followed by its content rows. It stores each row's data in
 * items and its view type at the same index in itemTypes. getItemViewType reads itemTypes,
 * onCreateViewHolder builds a holder for each type, and onBindViewHolder casts the data at that
 * index to what the type implies. Collection and topic modules each become one row holding a
 * horizontal RecyclerView, daily audio becomes one row with a nested vertical list, and paid
 * columns become one row per column followed by a spacer.
 */
package com.netease.awakening.modules.discovery.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.ui.ColumnDetailActivity;
import com.netease.awakening.modules.column.view.ColumnItemView;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.awakening.modules.discovery.bean.TopicListInfo;
import com.netease.awakening.modules.discovery.itemviews.ModuleTitleView;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MODULE_HEADER = 1;
    private static final int TYPE_MODULE_SPACE = 2;
    private static final int TYPE_MODULE_COLLECTION = 3;
    private static final int TYPE_MODULE_TOPIC = 4;
    private static final int TYPE_MODULE_COLUMN = 5;
    private static final int TYPE_MODULE_DAILY = 6;

    /**
     * Row data: a DiscoveryModuleInfo for a title, a whole List for a collection, topic or daily
     * row, a ColumnDetailBean for each column, or an Integer pixel height for a spacer.
     */
    private List<Object> items;
    /**
     * Holds one view type per row, at the same index as items. Every append in setModules and
     * addItemIfNotEmpty adds to both lists, and both are cleared together, so the two stay the
     * same length.
     */
    private List<Integer> itemTypes;
    private OnDiscoveryActionListener listener;
    /**
     * This context is used for inflating, for dp conversions and for every nested view and
     * adapter; the parent's context from onCreateViewHolder is not used.
     */
    private Context context;

    public DiscoveryAdapter(Context context) {

        this.context = context;

        items = new ArrayList<>();
        itemTypes = new ArrayList<>();
    }

    public void setModules(List<DiscoveryModuleInfo> list) {

        // Clearing both lists first makes each call a full replacement, and the single
        // notifyDataSetChanged at the end redraws every row.
        items.clear();
        itemTypes.clear();

        if (list != null) {
            for (DiscoveryModuleInfo item :
                    list) {

                // A moduleType that matches no case adds nothing, not even a title row.
                switch (item.moduleType) {
                    // module types 1 and 3 are both shown as a collection gallery
                    case DiscoveryModuleInfo.TYPE_RANK:
                    case DiscoveryModuleInfo.TYPE_CATEGORY:
                        List<MusicCollectionInfo> collections = item.getItemList();

                        // Example: a rank module with 4 collections, then a pay module with 2
                        // columns, give items [rank module, list of 4, pay module, column 1,
                        // column 2, 28dp in px] and itemTypes [1, 3, 1, 5, 5, 2].
                        if (addItemIfNotEmpty(item, collections)) {
                            items.add(collections);
                            itemTypes.add(TYPE_MODULE_COLLECTION);
                        }

                        break;
                    case DiscoveryModuleInfo.TYPE_TOPIC:
                        List<TopicListInfo> topics = item.getItemList();

                        if (addItemIfNotEmpty(item, topics))
                        {
                            items.add(topics);
                            itemTypes.add(TYPE_MODULE_TOPIC);
                        }

                        break;
                    case DiscoveryModuleInfo.TYPE_PAY:
                        List<ColumnDetailBean> columns = item.getItemList();

                        if (addItemIfNotEmpty(item, columns))
                        {
                            // Each column gets its own row in the outer list instead of a nested
                            // list, so columns scroll with the page.
                            for (ColumnDetailBean col :
                                    columns) {
                                items.add(col);
                                itemTypes.add(TYPE_MODULE_COLUMN);
                            }

                            // The spacer row stores its height already converted to pixels.
                            // SpaceViewHolder.setHeight applies it at bind time.
                            items.add(DensityUtils.dp2px(context, 28));
                            itemTypes.add(TYPE_MODULE_SPACE);
                        }
                        break;
                    case DiscoveryModuleInfo.TYPE_AUDIO:
                        List<MusicInfo> musicList = item.getItemList();

                        if (addItemIfNotEmpty(item, musicList))
                        {
                            items.add(musicList);
                            itemTypes.add(TYPE_MODULE_DAILY);
                        }
                        break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Adds the module's title row only when its content list has entries, and returns whether it
     * did, so callers add the content right after the title. A null or empty list drops the whole
     * module.
     */
    private boolean addItemIfNotEmpty(DiscoveryModuleInfo header, List<?> list) {

        if (list != null && !list.isEmpty()) {
            items.add(header);
            itemTypes.add(TYPE_MODULE_HEADER);

            return true;
        }

        return false;
    }

    public void setListener(OnDiscoveryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a viewType with no case. Each type that setModules can add has a case
        // below.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_MODULE_HEADER:

                holder = new ModuleTitleViewHolder(new ModuleTitleView(context));
                break;

            case TYPE_MODULE_COLLECTION:

                // Collection and topic rows start as bare RecyclerViews, and their holder
                // constructors set up layout, spacing and adapter.
                holder = new CollectionViewHolder(new RecyclerView(context));
                break;
            case TYPE_MODULE_TOPIC:

                holder = new TopicViewHolder(new RecyclerView(context));
                break;

            case TYPE_MODULE_COLUMN:

                holder = new ColumnViewHolder(new ColumnItemView(context, true));
                break;
            case TYPE_MODULE_DAILY:

                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_discovery_daily_awakening, parent, false);
                holder = new DailyAwakeningViewHolder(view);
                break;
            case TYPE_MODULE_SPACE:

                holder = new SpaceViewHolder(new Space(context));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object data = items.get(position);

        // The casts below are unchecked. They hold only because setModules stores the matching
        // data for each type at the same index.
        switch (getItemViewType(position)) {
            case TYPE_MODULE_HEADER:

                ModuleTitleViewHolder titleViewHolder = (ModuleTitleViewHolder) holder;
                titleViewHolder.bind((DiscoveryModuleInfo) data);
                break;
            case TYPE_MODULE_COLLECTION:

                CollectionViewHolder collectionViewHolder = (CollectionViewHolder) holder;
                collectionViewHolder.bind((List<MusicCollectionInfo>) data);
                break;
            case TYPE_MODULE_TOPIC:

                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                topicViewHolder.bind((List<TopicListInfo>) data);
                break;
            case TYPE_MODULE_COLUMN:

                ColumnViewHolder columnViewHolder = (ColumnViewHolder) holder;
                columnViewHolder.bind((ColumnDetailBean) data);
                break;
            case TYPE_MODULE_DAILY:

                DailyAwakeningViewHolder dailyAwakeningViewHolder = (DailyAwakeningViewHolder) holder;
                dailyAwakeningViewHolder.bind((List<MusicInfo>) data);
                break;
            case TYPE_MODULE_SPACE:

                SpaceViewHolder spaceViewHolder = (SpaceViewHolder) holder;
                spaceViewHolder.setHeight((Integer) data);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {

        Space space;

        public SpaceViewHolder(Space itemView) {
            super(itemView);

            this.space = itemView;
        }

        /**
         * The height comes from the row data, so LayoutParams are built on each bind rather than
         * once in the constructor.
         */
        void setHeight(int height) {

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            space.setLayoutParams(params);
        }
    }

    private class DailyAwakeningViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, OnItemClickListener {

        TextView playAllBtn;
        RecyclerView recyclerView;
        DiscoveryDailyAudioAdapter adapter;
        List<MusicInfo> musicList;

        /**
         * The inner adapter and the click wiring are made once per holder, and bind only swaps the
         * list. setClickListener runs before setAdapter so that the inner rows get this holder as
         * their listener when they are created.
         */
        DailyAwakeningViewHolder(View itemView) {
            super(itemView);

            playAllBtn = (TextView) itemView.findViewById(R.id.play_all_btn);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

            playAllBtn.setOnClickListener(this);

            adapter = new DiscoveryDailyAudioAdapter();
            adapter.setClickListener(this);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        void bind(List<MusicInfo> list) {

            musicList = list;

            adapter.setMusicList(musicList);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPlayAllClick(musicList);
            }
        }

        /**
         * position is within the nested list, so it indexes musicList from the latest bind
         * directly.
         */
        @Override
        public void onItemClick(View view, int position) {

            if (listener != null) {
                listener.onMusicClick(musicList.get(position));
            }
        }
    }

    private class ColumnViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ColumnItemView columnView;
        ColumnDetailBean column;

        ColumnViewHolder(View itemView) {
            super(itemView);

            columnView = (ColumnItemView) itemView;
            columnView.setOnClickListener(this);
        }

        void bind(ColumnDetailBean data) {
            columnView.setType(3);
            columnView.bindData(data);
            columnView.setContentClickListener(new ColumnItemView.ContentClickListener() {
            });

            column = data;
        }

        @Override
        public void onClick(View v) {

            // Opens the column detail screen with the adapter's context. A tap does nothing while
            // the id is null.
            if (column.columns.getId() != null) {
                ColumnDetailActivity.start(context, column.columns.getId());
            }
        }
    }

    private class ModuleTitleViewHolder extends RecyclerView.ViewHolder
            implements ModuleTitleView.ActionListener {

        ModuleTitleView titleView;
        DiscoveryModuleInfo module;

        ModuleTitleViewHolder(ModuleTitleView itemView) {
            super(itemView);
            titleView = itemView;
        }

        /**
         * The module is replaced on each bind, so onAllClicked reports the module currently shown
         * in this reused row.
         */
        void bind(DiscoveryModuleInfo data) {

            module = data;

            titleView.setTitle(module.moduleName);
            // topic modules (type 2) never show the "all" button
            titleView.setShowAllBtn(module.moduleType != DiscoveryModuleInfo.TYPE_TOPIC
                    && module.hasMore());
            // Category modules are drawn without the top divider, and every other module type
            // shows it.
            titleView.setShowTopDivider(module.moduleType != DiscoveryModuleInfo.TYPE_CATEGORY);
            titleView.setOnActionListener(this);
        }

        @Override
        public void onAllClicked() {

            if (listener != null) {
                listener.onModuleMoreClick(module);
            }
        }
    }

    private class CollectionViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener {

        RecyclerView recyclerView;
        GalleryMusicCollectionAdapter adapter;
        List<MusicCollectionInfo> collections;

        CollectionViewHolder(RecyclerView itemView) {
            super(itemView);
            recyclerView = itemView;

            // Horizontal strip with transparent 10dp gaps from the divider decoration. With
            // clipToPadding off, cards scroll through the side padding instead of being cut at it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration
                    .Builder(context)
                    .size(DensityUtils.dp2px(context, 10))
                    .colorResId(R.color.trans)
                    .build());
            recyclerView.setClipToPadding(false);

            adapter = new GalleryMusicCollectionAdapter(context);
            adapter.setClickListener(this);

            recyclerView.setAdapter(adapter);
        }

        void bind(List<MusicCollectionInfo> list) {
            collections = list;

            // Padding is set again on every bind: the activity margin on both sides and 28dp
            // below. TopicViewHolder sets the same values once in its constructor.
            int hMargin = context.getResources().getDimensionPixelSize(R.dimen
                    .activity_horizontal_margin);

            recyclerView.setPadding(hMargin,
                    0, hMargin, DensityUtils.dp2px(context, 28));

            adapter.setCollections(collections);
        }

        @Override
        public void onItemClick(View view, int position) {

            // position comes from the gallery adapter and indexes the collections list from the
            // latest bind.
            if (listener != null) {

                listener.onCollectionClick(collections.get(position));
            }
        }
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener {

        GalleryMusicTopicAdapter adapter;
        RecyclerView recyclerView;
        List<TopicListInfo> topics;

        TopicViewHolder(RecyclerView itemView) {
            super(itemView);
            recyclerView = itemView;

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration
                    .Builder(context)
                    .size(DensityUtils.dp2px(context, 10))
                    .colorResId(R.color.trans)
                    .build());
            int hMargin = context.getResources().getDimensionPixelSize(R.dimen
                    .activity_horizontal_margin);

            recyclerView.setPadding(hMargin,
                    0, hMargin, DensityUtils.dp2px(context, 28));
            recyclerView.setClipToPadding(false);

            adapter = new GalleryMusicTopicAdapter(context);
            adapter.setListener(this);

            recyclerView.setAdapter(adapter);
        }

        void bind(List<TopicListInfo> list) {
            topics = list;

            adapter.setTopicList(topics);
        }

        @Override
        public void onItemClick(View view, int position) {
            if (listener != null) {

                listener.onTopicClick(topics.get(position));
            }
        }
    }

    /**
     * Callbacks to the host screen. Every holder checks for a null listener first, so taps before
     * setListener are dropped.
     */
    public interface OnDiscoveryActionListener {

        void onModuleMoreClick(DiscoveryModuleInfo module);

        void onPlayAllClick(List<MusicInfo> list);

        void onCollectionClick(MusicCollectionInfo collection);

        void onTopicClick(TopicListInfo topic);

        void onMusicClick(MusicInfo music);
    }

}
