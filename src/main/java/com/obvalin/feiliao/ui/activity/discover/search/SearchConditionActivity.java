/*
 * Lets the user pick search filters through single-choice dialogs and then opens
 * SearchResultActivity with them as intent extras. Each row's click opens a dialog whose listener
 * (ConditionSelectListener, ProvinceSelectListener or FieldSelectListener) receives this activity,
 * and the package-visible fields below hold the chosen values and indices between dialogs. The
 * social manager listener is registered in onResume and cleared in onPause, so
 * SearchModifyCallback receives events only while this screen is in front. requestSearch shows a
 * reused loading dialog and starts a sync through the social manager.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.SocialListener;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.Area;
import com.obvalin.feiliao.ui.activity.card.AreaDatabase;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 搜索条件设置
 */
public class SearchConditionActivity extends BaseActivity implements
        android.view.View.OnClickListener
{
    /**
     * Static so the static withNoLimit helper can read it; it holds the localized no-limit text
     * once onCreate has run and is shared by every instance.
     */
    static String noLimitLabel = "";
    TextView locationNotification;
    TextView constellationNotification;
    /**
     * Set by showOptionDialog to the option list and label row of the most recently opened dialog;
     * left unchanged for an unknown type.
     */
    TextView currentNotification;

    private View sexLayout;
    private View ageLayout;
    private View locationLayout;
    private View constellationLayout;
    private View portraitLayout;

    private TextView sexNotification;
    private TextView ageNotification;
    private TextView portraitNotification;

    Handler uiHandler = new Handler();

    /**
     * Search conditions passed as extras. sex, age and portrait are used directly as preselected
     * dialog positions, so they hold option indices; all start at 0 or null.
     */
    int sex;
    int age;
    String province;
    String city;
    String constellation;
    int sina;
    int portrait;

    private TextView searchButton;
    private CharSequence[] sexOptions        = null;
    private CharSequence[] ageOptions        = null;
    Area[] locations                         = null;
    CharSequence[] constellationOptions      = null;
    private CharSequence[] portraitOptions   = null;
    private CharSequence[] sinaOptions       = null;

    Dialog loadingDialog                     = null;
    /**
     * Preselected positions for the location and constellation dialogs. locationIndex indexes the
     * list built in onClick, where 0 is the no-limit entry and k > 0 means locations[k - 1].
     */
    int locationIndex                        = 0;
    int cityIndex                             = 0;
    CharSequence[] currentOptions            = null;
    int constellationIndex                   = 0;

    private Button shareButton;
    /**
     * The share button gets this listener directly, not the activity's onClick.
     */
    private View.OnClickListener shareClickListener = new StopShareClickListener(this);

    SocialListener resultListener = new SearchModifyCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_search);
        TextView titleView = (TextView) findViewById(R.id.main_top_center_controller);
        titleView.setText(getString(R.string.discovery_search));
        findViewById(R.id.main_top_right_controller).setVisibility(View.INVISIBLE);

        findViewById(R.id.main_top_left_controller).setBackgroundResource(R.drawable.common_back_selector);
        findViewById(R.id.main_top_left_controller).setOnClickListener(
                new FinishClickListener(this));

        sexLayout = findViewById(R.id.search_sex_layout);
        ageLayout = findViewById(R.id.search_age_layout);
        locationLayout = findViewById(R.id.search_location_layout);
        constellationLayout = findViewById(R.id.search_constellation_layout);
        portraitLayout = findViewById(R.id.search_portrait_layout);

        sexNotification = (TextView) findViewById(R.id.search_sex_notification);
        ageNotification = (TextView) findViewById(R.id.search_age_notification);
        locationNotification = (TextView) findViewById(R.id.search_location_notification);
        constellationNotification = (TextView) findViewById(R.id.search_constellation_notification);
        portraitNotification = (TextView) findViewById(R.id.search_portrait_notification);

        searchButton = (TextView) findViewById(R.id.search_search_button);

        sexOptions = getApplicationContext().getResources().getStringArray(R.array.searchcondition_sex);
        ageOptions = getApplicationContext().getResources().getStringArray(R.array.searchcondition_age);
        locations = AreaDatabase.getProvinces();
        constellationOptions = getApplicationContext().getResources().getStringArray(R.array.constellation);
        sinaOptions = getApplicationContext().getResources().getStringArray(R.array.searchcondition_sina);
        portraitOptions = getApplicationContext().getResources().getStringArray(R.array.searchcondition_portrait);

        //分享
        shareButton = (Button) findViewById(R.id.around_share_panel);
        shareButton.setOnClickListener(shareClickListener);

        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);

        searchButton.setOnClickListener(this);

        noLimitLabel = getString(R.string.search_no_limit);

        // super.onCreate runs last, after the content view, option arrays and click listeners are
        // set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        AppCore.getInstance().getSocialManager().setListener(resultListener);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        AppCore.getInstance().getSocialManager().setListener(null);
        super.onPause();
    }

    // type: 1 = sex, 2 = age, 6 = portrait
    private void showOptionDialog(int type)
    {
        // Snapshot of the current values in the order sex, age, portrait; type 1 picks slot 0,
        // type 2 slot 1, and type 6 keeps the initial 2. Any other type sets i to -1 and data[i]
        // then throws ArrayIndexOutOfBoundsException, so callers pass only 1, 2 or 6. For type 2
        // with age 3, the dialog opens on ageOptions with position 3 selected.
        int[] data = new int[] { sex, age, portrait };

        int i = 2;
        switch (type)
        {
            case 1:
                i = 0;
                currentOptions = sexOptions;
                currentNotification = sexNotification;
                break;

            case 2:
                i = 1;
                currentOptions = ageOptions;
                currentNotification = ageNotification;
                break;

            case 6:
                currentOptions = portraitOptions;
                currentNotification = portraitNotification;
                break;

            default:
                i = -1;
                break;
        }


        Dialog dialog = DialogFactory.showChoiceDialog(this, true, 0, "",
                currentOptions, data[i],
                new ConditionSelectListener(this, type));

        dialog.show();
    }

    // Returns the options with the "no limit" entry put in front
    static CharSequence[] withNoLimit(CharSequence[] options)
    {
        int i = 0;
        // The result is one longer than the input: options {a, b, c} become {noLimitLabel, a, b,
        // c}, and an empty array yields just the label. A null array throws.
        CharSequence[] listItems = new CharSequence[options.length + 1];
        listItems[0] = noLimitLabel;
        for (; i < options.length; i++)
        {
            listItems[i + 1] = options[i];
        }
        return listItems;
    }

    static void cancelLoadingDialog(SearchConditionActivity activity)
    {
        // Requires requestSearch to have created the dialog first; before that loadingDialog is
        // null.
        activity.loadingDialog.cancel();
    }

    final void requestSearch()
    {
        // Created once on first use and reused, so repeated requests show the same dialog.
        if (loadingDialog == null)
        {
            loadingDialog = DialogFactory.createProgressDialog(this, null, getString(R.string.sending), true);
        }
        loadingDialog.show();
        // The dialog is shown before the sync starts; afterwards code 25004 is recorded with
        // CrashReporter.
        AppCore.getInstance().getSocialManager().startSync();
        
        CrashReporter.getInstance().recordCrash(25004);
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = null;
        switch (view.getId())
        {
            case R.id.around_share_panel:
                requestSearch();
                break;

            case R.id.search_sex_layout:
                showOptionDialog(1);
                break;

            case R.id.search_age_layout:
                showOptionDialog(2);
                break;

            case R.id.search_location_layout:
                // Same shape as withNoLimit but built from area names: entry 0 is the no-limit
                // label and entry i + 1 is locations[i].
                CharSequence[] listItems = new CharSequence[locations.length+1];
                listItems[0] = noLimitLabel;
                for (int i=0; i<locations.length; i++)
                {
                    Area area = locations[i];
                    listItems[i+1] = area.getName();
                }

                Dialog locationDlg = DialogFactory.showChoiceDialog(this, true, 0, "",
                        listItems, locationIndex,
                        new ProvinceSelectListener(this));

                locationDlg.show();
                break;

            case R.id.search_constellation_layout:
                // Unlike the location list, constellation options get no no-limit entry here.
                Dialog constellationDlg = DialogFactory.showChoiceDialog(this, true, 0, "",
                        constellationOptions, constellationIndex,
                        new FieldSelectListener(this));
                constellationDlg.show();
                break;

            case R.id.search_portrait_layout:
                showOptionDialog(6);
                break;

            case R.id.search_search_button:
                // The result screen is started only when the network is available; otherwise a
                // short toast is shown and nothing is launched.
                if (!AppCore.networkStatus.isNetworkUnavailable())
                {
                    intent = new Intent();
                    intent.setClass(SearchConditionActivity.this, SearchResultActivity.class);
                    // FLAG_ACTIVITY_NO_USER_ACTION suppresses onUserLeaveHint on this activity
                    // when the result screen starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("CONDITION_SEX", sex);
                    intent.putExtra("CONDITION_AGE", age);
                    // province, city and constellation may still be null and are then sent as null
                    // extras.
                    intent.putExtra("CONDITION_PROVINCE", province);
                    intent.putExtra("CONDITION_CITY", city);
                    intent.putExtra("CONDITION_CONSTELLATION", constellation);
                    intent.putExtra("CONDITION_SINA", sina);
                    intent.putExtra("CONDITION_PORTRAIT", portrait);
                    startActivity(intent);
                    CrashReporter.getInstance().recordCrash(25002);
                }
                else
                {
                    ToastUtils.showShortResource(R.string.network_bad);
                }
                break;

            default:
                break;
        }
    }
}
