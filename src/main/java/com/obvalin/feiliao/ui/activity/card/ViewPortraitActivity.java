/*
 * Shows a contact's portraits full size in a ViewPager, using five inflated pages, each with an
 * image, a progress bar and a file-size label. onCreate resolves the contact: the user's own
 * contact when "from_mycard" is set, otherwise the contact for the given user id, searched across
 * several stores. Each page gets the full image when one is ready, or else the thumbnail, and a
 * load task is queued on a five-thread pool for the page shown first. Load tasks report through
 * postProgress, which hands progress to the main thread. The right title button offers saving the
 * current image, and onDestroy shuts the pool down.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.ui.activity.card.pager.CardPagerAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewPortraitActivity extends Activity implements android.view.View.OnClickListener
{
    public static final String TAG = ViewPortraitActivity.class.getSimpleName();

    /**
     * Set to this in onCreate.
     */
    Context context = null;

    Contact contact = null;

    ViewPager viewFlowPortrait;

    private LayoutInflater inflater;

    /**
     * pageViews, imageViews, progressBars and fileSizeViews are parallel lists: index i in each
     * belongs to page i, from 0 to 4.
     */
    private ArrayList pageViews = new ArrayList();

    ArrayList imageViews = new ArrayList();

    ArrayList progressBars = new ArrayList();

    ArrayList fileSizeViews = new ArrayList();

    private ProgressBar progressBar0;

    private ProgressBar progressBar1;

    private ProgressBar progressBar2;

    private ProgressBar progressBar3;

    private ProgressBar progressBar4;

    private ImageView imageView0;

    private ImageView imageView1;

    private ImageView imageView2;

    private ImageView imageView3;

    private ImageView imageView4;

    private TextView fileSize0;

    private TextView fileSize1;

    private TextView fileSize2;

    private TextView fileSize3;

    private TextView fileSize4;

    private View page0;

    private View page1;

    private View page2;

    private View page3;

    private View page4;

    private CardPagerAdapter pagerAdapter;

    private ImageView titleLeftButton = null;

    private Button titleRightButton = null;

    private TextView titleText = null;

    /**
     * One-based portrait index taken from the "current_portrait" extra; the pager uses
     * currentIndex - 1.
     */
    int currentIndex = 1;

    private boolean fromMyCard = false; // 是否从我的名片进入

    private long userId;

    /**
     * Created during construction, which runs on the main thread, so runnables posted to it update
     * views there.
     */
    Handler handler = new Handler();

    /**
     * Created in onCreate only after a contact is found, so it is still null if onCreate closed
     * the screen early.
     */
    private ExecutorService executor = null; // 线程池

    /**
     * Number of portraits the contact reports, and so the number of pages given to the pager.
     */
    private int imageCount;

    GestureDetector gestureDetector;

    @Override
    public void onClick(View view)
    {
        if (view.equals(titleRightButton))
        {
            // Saving is offered only for other people's portraits; the button is also hidden when
            // viewing one's own card.
            if (!fromMyCard)
            {
                int current = viewFlowPortrait.getCurrentItem();
                // Each image view's tag was set to its portrait loader in onCreate, and the pager
                // position matches the list index.
                PortraitImageLoader item = (PortraitImageLoader) ((ImageView) imageViews.get(current)).getTag();
                // The save choice is offered only once the full image exists; until then a
                // downloading toast is shown.
                if (item.hasFullImage())
                {
                    CharSequence[] items =
                    { getString(R.string.download_to_local) };
                    DialogFactory.showChoiceDialog(this, false, 0, getString(R.string.layoutcard_select), items, 0,
                            new PortraitSaveListener(this, item));
                }
                else
                {
                    ToastUtils.showLongResourceNow(R.string.downloading);
                }
            }
        }
        else if (view.equals(titleLeftButton))
        {
            finish();
        }
    }

    /**
     * Queues the load for one page on the pool; executor must already exist, which is true only
     * after onCreate reached its creation.
     */
    final void startLoading(int index)
    {
        this.executor.execute(new PortraitLoadTask(this, index));
    }

    /**
     * Called from load tasks off the main thread; the update runs later on the main thread through
     * the handler.
     */
    public final void postProgress(int index, int current, long total)
    {
        this.handler.post(new PicLoadProgressRunnable(this, index, current, total));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_portrait);
        // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = ((LayoutInflater) getSystemService("layout_inflater"));
        this.viewFlowPortrait = ((ViewPager) findViewById(R.id.viewFlowPortrait));
        this.page0 = this.inflater.inflate(R.layout.portrait_page0, null);
        this.page1 = this.inflater.inflate(R.layout.portrait_page1, null);
        this.page2 = this.inflater.inflate(R.layout.portrait_page2, null);
        this.page3 = this.inflater.inflate(R.layout.portrait_page3, null);
        this.page4 = this.inflater.inflate(R.layout.portrait_page4, null);
        this.pageViews.add(this.page0);
        this.pageViews.add(this.page1);
        this.pageViews.add(this.page2);
        this.pageViews.add(this.page3);
        this.pageViews.add(this.page4);
        this.imageView0 = ((ImageView) this.page0.findViewById(R.id.imageView0));
        this.imageView1 = ((ImageView) this.page1.findViewById(R.id.imageView1));
        this.imageView2 = ((ImageView) this.page2.findViewById(R.id.imageView2));
        this.imageView3 = ((ImageView) this.page3.findViewById(R.id.imageView3));
        this.imageView4 = ((ImageView) this.page4.findViewById(R.id.imageView4));
        // Added at explicit indexes so list position i matches page i and its image view.
        this.imageViews.add(0, this.imageView0);
        this.imageViews.add(1, this.imageView1);
        this.imageViews.add(2, this.imageView2);
        this.imageViews.add(3, this.imageView3);
        this.imageViews.add(4, this.imageView4);
        this.progressBar0 = ((ProgressBar) this.page0.findViewById(R.id.progressBar0));
        this.progressBar1 = ((ProgressBar) this.page1.findViewById(R.id.progressBar1));
        this.progressBar2 = ((ProgressBar) this.page2.findViewById(R.id.progressBar2));
        this.progressBar3 = ((ProgressBar) this.page3.findViewById(R.id.progressBar3));
        this.progressBar4 = ((ProgressBar) this.page4.findViewById(R.id.progressBar4));
        this.progressBars.add(0, this.progressBar0);
        this.progressBars.add(1, this.progressBar1);
        this.progressBars.add(2, this.progressBar2);
        this.progressBars.add(3, this.progressBar3);
        this.progressBars.add(4, this.progressBar4);
        this.fileSize0 = ((TextView) this.page0.findViewById(R.id.filesize0));
        this.fileSize1 = ((TextView) this.page1.findViewById(R.id.filesize1));
        this.fileSize2 = ((TextView) this.page2.findViewById(R.id.filesize2));
        this.fileSize3 = ((TextView) this.page3.findViewById(R.id.filesize3));
        this.fileSize4 = ((TextView) this.page4.findViewById(R.id.filesize4));
        this.fileSizeViews.add(0, this.fileSize0);
        this.fileSizeViews.add(1, this.fileSize1);
        this.fileSizeViews.add(2, this.fileSize2);
        this.fileSizeViews.add(3, this.fileSize3);
        this.fileSizeViews.add(4, this.fileSize4);
        this.context = this;

        this.titleLeftButton = ((ImageView) findViewById(R.id.layout_draw_title_left));
        this.titleRightButton = ((Button) findViewById(R.id.layout_draw_title_right));
        this.titleText = ((TextView) findViewById(R.id.layout_draw_title_name));
        this.fromMyCard = getIntent().getBooleanExtra("from_mycard", false);
        // Defaults to 1, which becomes start index 0, the first page.
        this.currentIndex = getIntent().getIntExtra("current_portrait", 1);
        // When the extra is missing, the user's own contact id is the default, so the self contact
        // is fetched even if an id is passed.
        this.userId = getIntent().getLongExtra(
                "userid",
                AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        // An id of 0 or less closes the screen, and the whole setup is in the else branch.
        if (this.userId <= 0)
        {
            finish();
        }
        else
        {
            if (this.fromMyCard)
            {
                this.contact = (AppCore.getInstance().getSyncManager().getSelfContact());
                CrashReporter.getInstance().recordCrash(15003);
            }
            else
            {
                // Look the contact up in each store in turn
                long id = this.userId;
                // The sync store is tried first, and any other store is tried only when it yields
                // nothing usable.
                Contact found = AppCore.getInstance().getSyncManager().findContactById(id);
                // A sync-store entry with a non-positive user id counts as not found. The other
                // stores, tried in the order album, notification, shake, message, only need a
                // non-null result.
                if (found == null || found.getContactId() <= 0)
                {
                    found = AppCore.getInstance().getContactSocialManager().findContact(id);
                    if (found == null)
                    {
                        found = AppCore.getInstance().getSocialManager().findContact(id);
                        if (found == null)
                        {
                            found = AppCore.getInstance().getShakeManager().findContact(id);
                            if (found == null)
                            {
                                found = AppCore.getInstance().getMessageManager().findSocialContact(id);
                            }
                        }
                    }
                }
                this.contact = found;
                CrashReporter.getInstance().recordCrash(7001);
            }
            if (this.contact == null)
            {
                finish();

            }
            else
            {

                // Everything below runs only for a resolved contact.
                this.imageCount = this.contact.getPortraitCount();
                this.pagerAdapter = new CardPagerAdapter();
                // Five threads, one for each page, so the loads of all pages can run at once.
                this.executor = Executors.newFixedThreadPool(5);

                try
                {
                    int count = this.imageCount;
                    // e.g. "current_portrait" 3 gives start index 2, the third page.
                    int startIndex = this.currentIndex - 1;

                    if (count != 0)
                    {
                        for (int i = 0; i < count; i++)
                        {
                            PortraitImageLoader item = this.contact.getPortraitAt(i);

                            // A full image still marked as loading is not used; for a ready one,
                            // the progress bar and size label are hidden (8 is View.GONE).
                            if ((item.getFullImage() != null) && (!item.loading))
                            {
                                Logger.logDebugWithTag("111","111");

                                ((ImageView) this.imageViews.get(i)).setImageBitmap(item.getFullImage());
                                ((ProgressBar) this.progressBars.get(i)).setVisibility(8);
                                ((TextView) this.fileSizeViews.get(i)).setVisibility(8);
                            }
                            else if (item.getThumbnail() != null)
                            {
                                Logger.logDebugWithTag("111","111222");
                                
                                ((ImageView) this.imageViews.get(i)).setImageBitmap(item.getThumbnail());
                            }
                            else
                            {
                                // With neither image, the page keeps the layout's default image
                                // until a load completes.
                                Logger.logDebugWithTag("111","111222333");

                            }

                            ((ImageView) this.imageViews.get(i)).setTag(item);

                            // Only the first count pages are added, so the pager shows exactly as
                            // many pages as the contact has portraits.
                            this.pagerAdapter.addPage((View) this.pageViews.get(i));
                        }

                        // Only the starting page's load is queued here.
                        startLoading(startIndex);
                        
                        this.viewFlowPortrait.setAdapter(this.pagerAdapter);
                        // ViewPager clamps an out-of-range item, so a "current_portrait" beyond
                        // the count still opens a valid page.
                        this.viewFlowPortrait.setCurrentItem(startIndex);
                    }
                    else
                    {
                        // A contact with no portraits closes the screen.
                        finish();
                    }
                }
                catch (Exception e)
                {
                    // Any exception here closes the screen and returns before listeners are
                    // attached; a contact with more than five portraits ends here, because the
                    // list lookups fail past index 4.
                    e.printStackTrace();
                    finish();
                    return;
                }
                this.viewFlowPortrait.requestLayout();

                // Both listeners are field initializers, so they already exist when onCreate
                // attaches them.
                this.viewFlowPortrait.setOnTouchListener(this.touchListener);
                this.viewFlowPortrait.setOnPageChangeListener(this.pageChangeListener);

                // The gesture detector is bound to this activity through SingleTapGestureListener.
                this.gestureDetector = new GestureDetector(this, new SingleTapGestureListener(this));
                this.titleText.setText(R.string.title_preview);
                this.titleLeftButton.setOnClickListener(this);
                this.titleRightButton.setOnClickListener(this);
                // 8 is View.GONE and 0 is View.VISIBLE, matching the save check in onClick.
                if (this.fromMyCard)
                {
                    this.titleRightButton.setVisibility(8);
                }
                else
                {
                    this.titleRightButton.setVisibility(0);
                }
            }
        }

    }

    private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ViewPortraitPageListener(this);

    private View.OnTouchListener touchListener = new ViewPortraitTouchListener(this);

    @Override
    public void onDestroy()
    {
        // shutdown lets queued loads finish but accepts no new ones; the null check covers screens
        // closed before the pool was created.
        if (this.executor != null)
            this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 4 is KeyEvent.KEYCODE_BACK; after finish, the key event is still passed on to the
        // default handling.
        if (keyCode == 4)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
