/*
 * Lists the emoticon shop's packages and reacts to the package manager's list events. Before the
 * base onCreate runs, it creates the emoticon directories and takes a handle to the manager. The
 * base onCreate then calls initViews and loadData; loadData installs the adapter, registers this
 * activity with the manager and asks for the list version. onEvent fills or refreshes the adapter,
 * toggles the load-more footer and isLoading, and falls back to showError, which shows the error
 * panel only while the list is empty. onDestroy clears pending requests and unregisters the
 * activity.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public class EmoticonShopActivity extends EmoticonShopBaseActivity
{
    private static final String TAG = EmoticonShopActivity.class
            .getSimpleName();

    TextView footView = null;
    private ProgressBar loadingProgressBar = null;
    private LinearLayout errorLayout = null;
    private TextView errorTipsView = null;
    EmoticonPackageManager emoticonManager2 = null;
    private ListView shopListView = null;

    /**
     * Set true when the first page holds fewer rows than the full list, and reset to false on
     * every code 16 event that carries a String.
     */
    boolean isLoading = false;

    private View.OnClickListener footClickListener = new EmoticonShopMoreClickListener(
            this);

    private AdapterView.OnItemClickListener itemClickListener = new EmoticonShopItemClickListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 每次启动都检测 SDCard 能不能访问
        if (FileUtils.createDirs(AppPaths.emoticonCommonDir) &&
                FileUtils.createDirs(AppPaths.emoticonZipDir) &&
                FileUtils.createDirs(AppPaths.emoticonThumbDir) &&
                FileUtils.createDirs(AppPaths.emoticonPanelDir) &&
                FileUtils.createDirs(AppPaths.emoticonDescIconDir) &&
                FileUtils.createDirs(AppPaths.emoticonUnzipDir))
            ; // 状态正常
        else
        {
            ToastUtils.showLongResourceNow(R.string.graffiti_nosdcard_descr);
        }
        // This must come before super.onCreate, because the base onCreate calls loadData, which
        // uses emoticonManager2.
        this.emoticonManager2 = AppCore.getInstance().getEmoticonPackageManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the rows from the current package data each time the screen returns to the
        // foreground.
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.emoticonManager.clearPending();
        // Unregisters the activity from the manager, which loadData registered.
        this.emoticonManager2.setActivity((Activity) null);
    }

    @Override
    public final void onEvent(int eventCode, int eventState, Object object)
    {
        super.onEvent(eventCode, eventState, object);
        switch (eventCode)
        {
        case 9: // 本地表情包列表读取结果
            if (eventState == 0x00100003)
            {
                if (object instanceof String)
                {
                    String text = (String) object;
                    // Only the "read_from_local" text fills the list, and then only with page 0.
                    // The footer appears when that page is shorter than the whole package list.
                    if (text.equals("read_from_local"))
                    {
                        this.errorLayout.setVisibility(View.GONE);
                        this.shopListView.setVisibility(View.VISIBLE);
                        this.adapter
                                .setItems(this.emoticonManager2
                                        .getPackagesPage(0));
                        if (this.adapter.getCount() < this.emoticonManager2
                                .getPackageList().size())
                        {
                            this.footView.setVisibility(View.VISIBLE);
                            this.isLoading = true;
                        }
                        this.adapter.notifyDataSetChanged();
                    }
                }
            } else if (eventState == 0x00100004)
            {
                showError(object, false);
            }
            break;
        case 16:
            if (eventState == 0x00100003)
            {
                if (object instanceof String)
                {
                    String text = (String) object;
                    this.isLoading = false;
                    // The three texts map to: show the footer, hide the footer, or show the
                    // empty-state panel without a toast. A String with any other text only clears
                    // isLoading.
                    if (text.equalsIgnoreCase("request_more"))
                    {
                        this.footView.setVisibility(View.VISIBLE);
                    } else if (text.equalsIgnoreCase("respone_final_empty"))
                    {
                        this.footView.setVisibility(View.GONE);
                    } else if (text.equalsIgnoreCase("respone_first_empty"))
                    {
                        showError(object, true);
                    }
                }
            } else if (eventState == 0x00100004)
            {
                showError(object, false);
            }
            // 处理完毕,不执行 case 17 的处理
            break;
        case 17:
            if (eventState == 0x00100003)
            {
                String id = (String) object;
                // "empty" leads to the empty-state panel without a toast. Any other id replaces
                // the adapter's items with the manager's full package list.
                if (id.equalsIgnoreCase("empty"))
                {
                    showError(object, true);
                } else
                {
                    this.errorLayout.setVisibility(View.GONE);
                    this.shopListView.setVisibility(View.VISIBLE);

                    this.adapter
                            .setItems(this.emoticonManager2
                                    .getPackageList());
                    this.adapter.notifyDataSetChanged();
                }
            } else if (eventState == 0x00100004)
            {
                showError(object, false);
            }
            break;
        case 18:
            if (eventState == 0x00100003)
            {
                this.adapter.notifyDataSetChanged();
            }
            break;
        case 21:
            if (eventState == 0x00100001)
            {
                this.adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
        super.onEvent(eventCode, eventState, object);
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_emoticon_shop;
    }

    @Override
    protected final void initViews()
    {
        this.backButton.setBackgroundResource(R.drawable.common_back_selector);
        this.backButton
                .setOnClickListener(new EmoticonShopFinishListener(this));
        this.rightButton.setVisibility(View.INVISIBLE);
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(R.string.my_local_emoticon);
        this.rightTextView
                .setOnClickListener(new EmoticonShopMyEmoticonClickListener(
                        this));
        this.titleView.setText(getString(R.string.emoticon_shop));
        this.titleView
                .setOnClickListener(new EmoticonShopNoOpClickListener(this));

        this.errorLayout = (LinearLayout) this
                .findViewById(R.id.emoticon_shop_error_layout);
        this.errorTipsView = (TextView) this
                .findViewById(R.id.emoticon_shop_error_tips);
        this.loadingProgressBar = (ProgressBar) this
                .findViewById(R.id.emoticon_shop_loading_progressbar);
        this.shopListView = (ListView) this
                .findViewById(R.id.emoticon_shop_listview);
        this.footView = (TextView) this
                .findViewById(R.id.emoticon_shop_listview_foot);
    }

    @Override
    protected final void loadData()
    {
        // While loading, the error layout doubles as the loading container: its tips are hidden
        // and the progress bar is shown.
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorTipsView.setVisibility(View.GONE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);

        this.shopListView.setVisibility(View.GONE);
        this.adapter = new EmoticonShopAdapter(this, this);
        this.shopListView.setAdapter(this.adapter);
        this.shopListView.setOnItemClickListener(this.itemClickListener);

        this.footView.setOnClickListener(this.footClickListener);

        // The activity is registered before the version request is sent.
        this.emoticonManager2.setActivity(this);
        this.emoticonManager2.requestEmoticonListVersion();
    }

    /**
     * Logs and toasts only when needTips is false and the object is a non-empty String. The panel
     * is swapped in only if the adapter has no rows, so rows already loaded stay visible after a
     * later failure.
     */
    private void showError(Object object, boolean needTips)
    {
        if (!needTips
                && (object instanceof String && !TextUtils.isEmpty((String) object)))
        {
            Logger.logErrorWithTag(TAG,
                    "visit emoticon shop occur error : " + (String) object);
            ToastUtils.showLongTextNow("表情商店访问出错啦 !");
        }
        if (this.adapter.getCount() == 0)
        {
            this.shopListView.setVisibility(View.GONE);
            this.loadingProgressBar.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorTipsView.setVisibility(View.VISIBLE);
        }
    }
}
