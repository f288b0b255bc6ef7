/*
 * Screen that hosts a CollectionListFragment and tells it which list to load, based on the extras
 * set by its two start methods. Type 1 is a category list with a sort button. Any other type hides
 * the button and passes the type straight to the fragment. The sort button opens a popup menu
 * whose choice updates the button label and reloads the fragment with a new sort type. initData
 * must run before initListeners, since initListeners uses the fragment that initData looks up.
 */
package com.netease.awakening.ui.category.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;

public class CollectionListActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the start methods and initListeners.
     */
    private static String EXTRA_TITLE = "key_title";
    private static String EXTRA_TYPE = "key_type";
    private static String EXTRA_CATEGORY_ID = "key_category_id";

    @BindView(R.id.title_tv)
    protected TextView titleTv;
    @BindView(R.id.sort_btn)
    protected TextView sortBtn;

    private CollectionListFragment listFragment;

    /**
     * Opens the list for a given type. FLAG_ACTIVITY_NEW_TASK lets it be started from a context
     * that is not an activity.
     */
    public static void start(Context context, String title, int type) {
        Intent starter = new Intent(context, CollectionListActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_TYPE, type);
        context.startActivity(starter);
    }

    /**
     * Always opens the category list (type 1) for categoryId, with the sort button shown.
     */
    public static void startForCategory(Context context, String title, int categoryId) {
        Intent starter = new Intent(context, CollectionListActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_TYPE, 1);
        starter.putExtra(EXTRA_CATEGORY_ID, categoryId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_list;
    }

    @Override
    protected void initData() {
        setTitle("");
        // The fragment is declared in the layout, so it is looked up rather than created.
        listFragment = (CollectionListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.collection_list_fragment);

    }

    @Override
    protected void initListeners() {
        titleTv.setText(getIntent().getStringExtra(EXTRA_TITLE));

        // A missing type extra falls back to 0 and takes the default branch.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        switch (type) {
            case 1:
                sortBtn.setVisibility(View.VISIBLE);
                // Category lists start with sort type 1, and a missing id becomes -1.
                listFragment.showCategory(getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1), 1);
                break;
            default:
                sortBtn.setVisibility(View.GONE);
                listFragment.setListType(type);
                break;
        }
    }

    @OnClick(R.id.sort_btn)
    protected void onSortClick() {
        // The menu is anchored to the sort button and built anew on each click.
        PopupMenu menu = new PopupMenu(this, sortBtn);
        menu.getMenuInflater().inflate(R.menu.menu_collecton_list_sort, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Stays -1 for any item not listed, so the fragment is not reloaded. Choosing
                // Hottest, for example, sets 3, relabels the button and calls setSortType(3).
                int sortType = -1;
                switch (item.getItemId()) {
                    case R.id.action_newest:
                        sortType = 2;
                        sortBtn.setText(R.string.music_collection_list_sort_menu_newest);
                        break;
                    case R.id.action_hottest:
                        sortType = 3;
                        sortBtn.setText(R.string.music_collection_list_sort_menu_hottest);
                        break;
                    case R.id.action_recently:
                        sortType = 4;
                        sortBtn.setText(R.string.music_collection_list_sort_menu_recently);
                        break;
                    default:
                        break;
                }

                if (sortType != -1) {
                    listFragment.setSortType(sortType);
                }

                // The click is reported as handled even when no sort was chosen.
                return true;
            }
        });
        menu.show();
    }
}
