/*
 * Hosts the people-nearby screen, showing the same contacts either as a list through NearbyAdapter
 * or as a grid through AroundGridAdapter. The layout choice is kept in the AROUND_LIST preference.
 * onCreate wires the views and either calls startLoading at once, when consent was stored earlier,
 * or asks first through ShareStartCallback. startLoading attaches a ContactLoadListener whose
 * callbacks fill contacts, friends and strangers, and post runnables through uiHandler that update
 * dialogs, footer and adapters. The package-private fields are the shared state those helper
 * classes read and write directly.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactSocialManager;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;

/**
 * 附近的人
 */
public class NearbyActivity extends BaseActivity implements
    AdapterView.OnItemClickListener
{

    /**
     * Also carries footerView, which FooterUpdateRunnable and ViewToggleClickListener add and
     * remove.
     */
    ListView listView;

    GridView gridView;

    TextView locationText;

    View hintView;

    TextView hintText;

    Button sharePanelButton;

    /**
     * Text that the dismiss and cancel handlers put back into locationText.
     */
    String originalLocation;

    /**
     * Inflated once in onCreate; tapping it starts a reload.
     */
    View footerView;

    ContactSocialManager contactManager;

    /**
     * Replaced by the manager's list in onContactsUpdated and handed to both adapters.
     */
    ArrayList contacts = new ArrayList();

    ArrayList strangers = new ArrayList();

    ArrayList friends = new ArrayList();

    /**
     * Built while the activity is constructed on the main thread, so every runnable posted through
     * it runs on the UI thread.
     */
    Handler uiHandler = new Handler();

    /**
     * Last sharing state reported by onContactsUpdated.
     */
    boolean sharing = false;

    /**
     * Replaced each time a loading dialog is opened; closed by DismissDialogsRunnable.
     */
    Dialog processDialog = null;

    /**
     * Created once by showSendingDialog and reused afterwards.
     */
    Dialog sendingDialog = null;

    /**
     * True until the first DismissDialogsRunnable; while true, ShareSuccessRunnable skips its
     * dismissal and toast.
     */
    boolean firstOpen = true;

    private NearbyAdapter listAdapter;
    private AroundGridAdapter gridAdapter;

    private View topCenterView;

    private TextView topCenterText;

    /**
     * Container around gridView; its visibility, not the grid's, is what refreshViews and the
     * toggle switch.
     */
    View gridPanel;
    
    /**
     * 开始加载附近的人
     */
    final void startLoading()
    {
        // The manager is reset before the listener is attached; from then on its callbacks drive
        // the screen.
        contactManager = AppCore.getInstance().getContactSocialManager();
        contactManager.resetContacts();

        contactManager.setListener(new ContactLoadListener(this));
    }

    /**
     * Creates the dialog only on first use and shows it only when hidden, so repeated calls never
     * stack dialogs.
     */
    final void showSendingDialog()
    {
        if (sendingDialog == null)
        {
            sendingDialog = DialogFactory.createProgressDialog(this, null,
                getString(R.string.sending), true);
        }
        if (!sendingDialog.isShowing())
        {
            sendingDialog.show();
        }
    }

    /**
     * 开启进度条对话框显示
     */
    private void showLoadingDialog()
    {
        // A fresh dialog each call; cancelling it restores the location text.
        processDialog = DialogFactory.createProgressDialog(this, null,
            getString(R.string.more_around), true);
        processDialog.setOnCancelListener(new DialogCancelListener(this));
        processDialog.show();
    }
    
    

    /**
     * 刷新UI 视图
     */
    final void refreshViews()
    {

        // With no stored value, both list checks read true and one of them always matches, so the
        // grid branches run only when false was stored. hintText is only hidden here;
        // HideListRunnable shows it again.
        if (AroundPrefs.loadBoolean("AROUND_LIST", true) && getNearbyAdapter().getCount() == 0)
        {
            hintView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else if (AroundPrefs.loadBoolean("AROUND_LIST", true) && getNearbyAdapter().getCount() > 0)
        {
            hintView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else if (!AroundPrefs.loadBoolean("AROUND_LIST", false) && getGridAdapter().getCount() == 0)
        {
            hintView.setVisibility(View.VISIBLE);
            gridPanel.setVisibility(View.GONE);
        }
        else if (!AroundPrefs.loadBoolean("AROUND_LIST", false) && getGridAdapter().getCount() > 0)
        {
            hintView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            gridPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline, only a toast appears and any dialog opened by the caller stays up. Online, refresh
     * needs contactManager, which startLoading sets.
     */
    private void refreshIfOnline()
    {
        if (AppCore.networkStatus.isConnected())
        {
            this.showSendingDialog();
            this.contactManager.refresh();
        }
        else
        {
            // 提示网络连接不可用
            ToastUtils.showShortResource(R.string.network_bad);
        }
    }

    /**
     * 获取列表适配器
     * 
     * @return NearbyAdapter
     */
    public final NearbyAdapter getNearbyAdapter()
    {
        // Created lazily once, so the views and the helper classes all share one adapter.
        if (listAdapter == null)
        {
            listAdapter = new NearbyAdapter(this);            
        }
        return listAdapter;
    }

    /**
     * 获取宫格适配器
     * 
     * @return AroundGridAdapter
     */
    public final AroundGridAdapter getGridAdapter()
    {
        // Same lazy single instance as the list adapter.
        if (gridAdapter == null)
        {
            gridAdapter = new AroundGridAdapter(this);
        }
        return gridAdapter;
    }

    /**
     * 重试刷新
     */
    protected final void retryRefresh()
    {
        refreshIfOnline();
    }

    /**
     * @see com.obvalin.feiliao.ui.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate is called only at the end, after every view is set up.
        final ImageView toggleIcon;

        setContentView(R.layout.activity_people_around_list);
        // A new activity always starts with firstOpen true, so the sending dialog opens straight
        // away.
        if (firstOpen)
        {
            showSendingDialog();
        }
        findViewById(R.id.little_arrow).setVisibility(View.GONE);
        findViewById(R.id.main_top_left_controller).setOnClickListener(
            new BackClickListener(this));

        findViewById(R.id.main_top_left_controller).setBackgroundResource(
            R.drawable.common_back_selector);

        topCenterView = findViewById(R.id.main_top_center_controller);
        // The same id is looked up inside topCenterView, and findViewById on a view matches the
        // view itself first, so this is that view cast to TextView.
        topCenterText = (TextView)topCenterView.findViewById(R.id.main_top_center_controller);
        topCenterText.setText(getString(R.string.people_around));

        toggleIcon = (ImageView)findViewById(R.id.main_top_right_controller);
        // Grid mode gets title_around_listview and list mode title_around_gridview, the same
        // pairing ViewToggleClickListener sets after each switch.
        if (!AroundPrefs.loadBoolean("AROUND_LIST", true))
        {
            toggleIcon.findViewById(R.id.main_top_right_controller).setBackgroundResource(
            R.drawable.title_around_listview);
        }
        else
        {
            toggleIcon.findViewById(R.id.main_top_right_controller).setBackgroundResource(
            R.drawable.title_around_gridview);
        }

        toggleIcon.findViewById(R.id.main_top_right_controller).setOnClickListener(
            new ViewToggleClickListener(this, toggleIcon));

        listView = (ListView)findViewById(R.id.around_list);
        gridView = (GridView)findViewById(R.id.around_grid);
        locationText = (TextView)findViewById(R.id.around_location);
        hintView = findViewById(R.id.around_hint);
        hintText = (TextView)findViewById(R.id.around_hint_text);
        sharePanelButton = (Button)findViewById(R.id.around_share_panel);
        gridPanel = findViewById(R.id.around_grid_panel);
        footerView = LayoutInflater.from(getApplicationContext()).inflate(
            R.layout.layout_people_around_list_foot, null);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        listView.setOnCreateContextMenuListener(this);
        listView.setAdapter(getNearbyAdapter());
        
        gridView.setOnItemClickListener(this);
        gridView.setOnCreateContextMenuListener(this);
        gridView.setAdapter(getGridAdapter());
        
        // With stored consent, the share panel button stops sharing and loading starts at once.
        // Otherwise the confirmation dialog lets ShareStartCallback start loading or close the
        // screen.
        if (AroundPrefs.loadBoolean("FIND_AROUND_NOT_FIRST_APPLY", false))
        {//不是第一次进入，直接加载
            sharePanelButton.setOnClickListener(stopShareClick);
            startLoading();
        }
        else
        {//弹出确定对话框，定位
            DialogFactory.showCustomConfirmDialog(this,
                getString(R.string.around_start_share), getString(R.string.around_start_share_text),
                getString(R.string.around_dialog_ok), getString(R.string.around_dialog_cancel),
                new ShareStartCallback(this));
        }
        // Initial layout from the preference; refreshViews below may still swap it for the hint
        // when the adapter is empty.
        if (AroundPrefs.loadBoolean("AROUND_LIST", true))
        {
            listView.setVisibility(View.VISIBLE);
            gridPanel.setVisibility(View.GONE); 
        }
        else
        {
            listView.setVisibility(View.GONE);
            gridPanel.setVisibility(View.VISIBLE);
        }
        
        // 设置宫格宽度
        int width = (getWindowManager().getDefaultDisplay().getWidth() - 4) / 4;
        // Same formula as the grid adapter's portrait size; a 1080-pixel display gives (1080 - 4)
        // / 4 = 269.
        gridView.setColumnWidth(width);
        
        
        refreshViews();
        super.onCreate(savedInstanceState);
    }

    
    

    /**
     * 创建options menu
     * @param menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Item ids 0 and 1 are what onOptionsItemSelected tests: 0 refreshes, any other id asks to
        // stop sharing.
        menu.add(0, 0, 0, R.string.refresh);
        menu.add(0, 1, 0, R.string.cancel_share);

        return true;
    }

    @Override
    public void onDestroy()
    {
        
        super.onDestroy();
    }

    /**
     * 响应itemClick事件
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        
        // Grid cells carry their contact as tag from AroundGridAdapter; footerView is given no tag
        // here, so the footer test must come before social is used.
        ContactSocial social = (ContactSocial)view.getTag();

        if (view.equals(footerView))
        {
            // 加载动画
            showLoadingDialog();
            refreshIfOnline();
        }
        else if (!"".equals(social.getDisplayName()))
        {
            // 跳转到名片页面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FeiliaoCardActivity.class);
            // The contact id and the card type travel as intent extras.
            intent.putExtra("chat_contact_id", social.getContactId());
            intent.putExtra("feiliao_card_type", 61443);
            startActivity(intent);
        }
        else
        {
            // 加载动画
            showLoadingDialog();
            refreshIfOnline();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The activity is finished and the key still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Id 0 refreshes; every other id, including 1, opens the stop-share confirmation.
        if (item.getItemId() == 0)
        {

            refreshIfOnline();
        }
        else
        {

            DialogFactory.showCustomConfirmDialog(this,
                getString(R.string.around_stop_share),
                getString(R.string.around_stop_share_text),
                getString(R.string.around_dialog_ok),
                getString(R.string.around_dialog_cancel), new StopShareMenuListener(this));
        }
        return true;
    }

    /**
     * Built once with the activity; CancelSuccessRunnable and ShareSuccessRunnable swap these same
     * instances onto the share panel button.
     */
    View.OnClickListener stopShareClick = new StopShareClickListener(this);

    View.OnClickListener refreshClick = new RefreshClickListener(this);

    /**
     * Opens a processing dialog and retries the refresh.
     */
    public View.OnClickListener shareClick = new ShareClickListener(this);

}
