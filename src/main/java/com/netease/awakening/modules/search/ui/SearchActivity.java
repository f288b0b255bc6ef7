/*
 * Shows the search screen, where one pull-to-refresh list switches between saved history, tips and
 * results, tracked by mode, with a header view for the history title or the no-result notice.
 * Typing sets tipsPending and asks the presenter for tips. Picking a tip or history entry, or
 * pressing search on the keyboard, clears tipsPending and runs searchAndSave, which stores the
 * keyword and later calls showResult. Emptying the text field returns to history, and tapping a
 * result opens a collection or player screen by item type.
 */
package com.netease.awakening.modules.search.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.search.SearchHistory;
import com.netease.awakening.modules.search.adapter.HistoryAdapter;
import com.netease.awakening.modules.search.adapter.MusicResultAdapter;
import com.netease.awakening.modules.search.adapter.TipsAdapter;
import com.netease.awakening.modules.search.beans.SearchResultBean;
import com.netease.awakening.modules.search.presenter.SearchPresenter;
import com.netease.awakening.modules.search.view.SearchView;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView {

    @BindView(R.id.search_view)
    protected EditText editView = null;
    @BindView(R.id.clear)
    protected ImageView clearView = null;
    @BindView(R.id.close)
    protected TextView closeView = null;
    @BindView(R.id.search_result_page)
    protected LinearLayout searchResultView = null;
    @BindView(R.id.result_refresh_view)
    protected PullToRefreshListView listView = null;
    private SearchPresenter presenter = null;
    private TipsAdapter tipsAdapter = null;
    private MusicResultAdapter resultAdapter = null;
    private HistoryAdapter historyAdapter = null;
    /**
     * Starts as HISTORY. refresh, showTips and showResults set it, and the item-click handler
     * reads it to know which adapter the tapped row belongs to.
     */
    private Mode mode = Mode.HISTORY;
    private View emptyView = null;
    private View historyHeaderView = null;
    /**
     * True only while the latest text edit is waiting for tips. showTips ignores replies
     * otherwise, so a late tips reply cannot replace results or history already on screen.
     */
    private boolean tipsPending = false;

    public enum Mode{
        HISTORY,
        TIPS,
        RESULT;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and slides the screen up from the bottom; finish plays the
     * matching slide-down.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.search_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPresenter(this);
    }

    @Override
    protected void initData() {
        historyAdapter = new HistoryAdapter(BaseApplication.getInstance());
        resultAdapter = new MusicResultAdapter(BaseApplication.getInstance());
        tipsAdapter = new TipsAdapter(BaseApplication.getInstance());
        // The watcher is detached briefly later on, when a history entry is copied into the field.
        editView.addTextChangedListener(textWatcher);
        // Pull-to-refresh is turned off, so the list behaves as a plain ListView.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows, such as the history title or the no-result view, have a negative id
                // and are ignored. Otherwise the id is used as the index into the current adapter.
                if(id < 0)
                    return;
                int pos = (int)id;
                if(mode == Mode.TIPS) {
                    final SearchResultBean.ItemsBean bean = tipsAdapter.getItemAt(pos);
                    tipsPending = false;
                    // '#' characters are stripped from the tip title before searching from the
                    // first page with page size 20.
                    presenter.searchAndSave("", 20, bean.getTitle().replaceAll("#", ""));
                }else if(mode == Mode.RESULT){
                    if(resultAdapter.getCount() == 0)
                        return;
                    SearchResultBean.ItemsBean bean = resultAdapter.getItemAt(pos);
                    // Type 1 opens a collection and type 2 opens the player with the item's pid
                    // and target id; other types do nothing. If opening the collection throws, a
                    // data-error toast is shown instead.
                    if(bean.getType() == 1){
                        try {
                            MusicCollectionActivity.launch(SearchActivity.this, bean.getTargetId());
                        }catch (Exception e){
                            ToastUtil.showLongToast(BaseApplication.getInstance(), "数据异常");
                        }
                    }else if(bean.getType() == 2){
                        FreePlayerActivity.startByPid(SearchActivity.this, bean.getPid(), bean.getTargetId());
                    }

                }else{
                    if(historyAdapter.getCount() == 0)
                        return;
                    String key = historyAdapter.getKeyword(pos);
                    // Setting the text with the watcher detached keeps it from firing a tips
                    // request. The clear button is then shown by hand because the watcher did not
                    // run.
                    editView.removeTextChangedListener(textWatcher);
                    editView.setText(key);
                    editView.addTextChangedListener(textWatcher);
                    // Puts the cursor after the last character of the keyword.
                    if(!TextUtils.isEmpty(key))
                        editView.setSelection(key.length());
                    clearView.setVisibility(View.VISIBLE);
                    tipsPending = false;
                    presenter.searchAndSave("", 20, key);
                }
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field runs the watcher, which hides this button and shows the
                // history again.
                editView.setText("");
            }
        });
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = editView.getText().toString().trim();
                    // Blank input sends nothing, but the event is still consumed by returning
                    // true.
                    if(key.length() != 0) {
                        tipsPending = false;
                        presenter.searchAndSave("", 20, key);
                    }
                    return true;
                }
                return false;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = View.inflate(this, R.layout.search_no_result, null);
        refresh();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_to_bottom);
    }

    /**
     * Rebuilds the history view by dropping both header views, inflating a fresh history title and
     * loading the stored keywords into historyAdapter. Headers are removed first, so repeated
     * calls do not stack duplicates.
     */
    private void refresh(){
        mode = Mode.HISTORY;
        tipsPending = false;
        ((ListView) listView.getRefreshableView()).removeHeaderView(emptyView);
        ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
        historyHeaderView = View.inflate(BaseApplication.getInstance(), R.layout.search_history_top_layout, null);
        listView.setAdapter(historyAdapter);
        historyAdapter.setItems(SearchHistory.loadHistory());
        // With no stored keywords the delete button is hidden, and INVISIBLE keeps its space in
        // the header.
        if(SearchHistory.loadHistory().size() == 0)
            historyHeaderView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        else
            historyHeaderView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        ((ListView) listView.getRefreshableView()).addHeaderView(historyHeaderView);
        historyHeaderView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the confirm dialog opens.
                DensityUtils.hideKeyboard(SearchActivity.this, editView);
                new CommonDialog.Builder(SearchActivity.this)
                        .setTitle(R.string.del_tips)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming saves an empty list, then refresh reloads the now
                                // empty history and hides the delete button.
                                SearchHistory.saveHistory(new ArrayList<String>());
                                ToastUtil.showLongToast(BaseApplication.getInstance(), "删除成功");
                                refresh();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Switches the list to the tips adapter with neither header attached.
     */
    private void showTips(){
        mode = Mode.TIPS;
        ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
        ((ListView) listView.getRefreshableView()).removeHeaderView(emptyView);
        listView.setAdapter(tipsAdapter);
    }

    /**
     * Switches the list to the results adapter with both headers removed. showResult may add the
     * no-result header back.
     */
    private void showResults(){
        mode = Mode.RESULT;
        ((ListView) listView.getRefreshableView()).removeHeaderView(historyHeaderView);
        ((ListView) listView.getRefreshableView()).removeHeaderView(emptyView);
        listView.setAdapter(resultAdapter);
    }


    @Override
    public void showTips(List<SearchResultBean.ItemsBean> result) {
        // Replies that arrive after a search was committed or the field was cleared are dropped
        // here.
        if(!tipsPending)
            return;
        showTips();
        // A null list is shown as an empty one.
        if(result == null)
            tipsAdapter.setItems(new ArrayList<SearchResultBean.ItemsBean>());
        else
            tipsAdapter.setItems(result);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showLongToast(BaseApplication.getInstance(), message);
    }

    @Override
    public void showResult(SearchResultBean bean) {
        showResults();
        // A null bean, a null item list or an empty list shows the no-result header above an empty
        // list.
        if(bean == null || bean.getItems() == null || bean.getItems().size() == 0){
            ((ListView) listView.getRefreshableView()).addHeaderView(emptyView);
            resultAdapter.setItems(new ArrayList<SearchResultBean.ItemsBean>());
        }else{
            ((ListView) listView.getRefreshableView()).removeHeaderView(emptyView);
            resultAdapter.setItems(bean.getItems());
        }
    }

    @Override
    public void showError(String msg) {
        // Shows a fixed network-error toast; msg itself is not displayed.
        ToastUtil.showLongToast(BaseApplication.getInstance(), "网络异常");
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the clear button and returns to history. Any other text, even
            // only spaces, requests tips for the text as typed, without trimming.
            int len = s.length();
            if(len == 0) {
                clearView.setVisibility(View.INVISIBLE);
                refresh();
            }else {
                clearView.setVisibility(View.VISIBLE);
                tipsPending = true;
                presenter.search("", 20, s.toString());
            }
        }
    };
}
