/*
 * Shows a contact's portraits full screen, paged by a ViewPager over five prebuilt page layouts.
 * The caller puts the contact in pendingContact before launch. onCreate takes it, fills one page
 * per portrait with the full image or else the thumbnail, and queues a high-resolution download
 * for the page opened first. Downloads run on a two-thread pool through HdDownloadTask and report
 * back through notifyLoaded, which posts ProgressUpdater to the main-thread handler. The static
 * shown points at the live viewer so that updatePageIndicator can set its title.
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
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.card.pager.CardPagerAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewStarPortraitActivity extends Activity implements
		View.OnClickListener {
	public final static String TAG = ViewStarPortraitActivity.class
			.getSimpleName();
	public static int PORTRAIT_SIZE = 90;
    /**
     * Set before the activity starts and cleared in onCreate once it is read, so a later launch
     * never reuses a stale contact.
     */
    public static RobotInfo pendingContact = null;
	/** The viewer on screen, whose title updatePageIndicator sets. */
	private static ViewStarPortraitActivity shown;

    Context context;
	ViewPager viewPager;

	RobotInfo contact = null;
	private View page0,page1,page2,page3,page4;
	private ImageView portrait0,portrait1,portrait2,portrait3,portrait4;
	private ProgressBar progressBar0, progressBar1, progressBar2, progressBar3, progressBar4;
	private TextView sizeText0,sizeText1,sizeText2,sizeText3,sizeText4;
	private ArrayList pageList = new ArrayList();
	/**
	 * portraitList, progressBarList and sizeTextList are indexed by page from 0 to 4, matching
	 * pageList.
	 */
	ArrayList<ImageView> portraitList = new ArrayList<ImageView>();
	ArrayList<ProgressBar> progressBarList = new ArrayList<ProgressBar>();
	ArrayList<TextView> sizeTextList = new ArrayList<TextView>();

	private ImageView backButton = null;
	private Button rightButton = null;
	private TextView titleView = null;


	private LayoutInflater inflater;
	private CardPagerAdapter adapter;
	/**
	 * One-based page number; onCreate subtracts one to get the pager position, and
	 * updatePageIndicator shows the value unchanged.
	 */
	int currentIndex = 1;
	private boolean fromMyCard = false;

	private long userId;

	/**
	 * Created with the activity on the main thread, so any work posted to it runs on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Number of portraits, and so the number of pages added to the adapter.
	 */
	private int pageCount;
	boolean[] loadedFlags = new boolean[5];
	private ExecutorService executor = null;

	GestureDetector gestureDetector;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_portrait);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewPager = (ViewPager) findViewById(R.id.viewFlowPortrait);
		page0 = inflater.inflate(R.layout.portrait_page0,
				null);
		page1 = inflater.inflate(R.layout.portrait_page1,
				null);
		page2 = inflater.inflate(R.layout.portrait_page2,
				null);
		page3 = inflater.inflate(R.layout.portrait_page3,
				null);
		page4 = inflater.inflate(R.layout.portrait_page4,
				null);
		pageList.add(page0);
		pageList.add(page1);
		pageList.add(page2);
		pageList.add(page3);
		pageList.add(page4);

		portrait0 = (ImageView) page0.findViewById(R.id.imageView0);
		portrait1 = (ImageView) page1.findViewById(R.id.imageView1);
		portrait2 = (ImageView) page2.findViewById(R.id.imageView2);
		portrait3 = (ImageView) page3.findViewById(R.id.imageView3);
		portrait4 = (ImageView) page4.findViewById(R.id.imageView4);

		portraitList.add(0, portrait0);
		portraitList.add(1, portrait1);
		portraitList.add(2, portrait2);
		portraitList.add(3, portrait3);
		portraitList.add(4, portrait4);

		progressBar0 = (ProgressBar) page0.findViewById(R.id.progressBar0);
		progressBar1 = (ProgressBar) page1.findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) page2.findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) page3.findViewById(R.id.progressBar3);
		progressBar4 = (ProgressBar) page4.findViewById(R.id.progressBar4);
		progressBarList.add(0,progressBar0);
		progressBarList.add(1,progressBar1);
		progressBarList.add(2,progressBar2);
		progressBarList.add(3,progressBar3);
		progressBarList.add(4,progressBar4);

		sizeText0 = (TextView) page0.findViewById(R.id.filesize0);
		sizeText1 = (TextView) page1.findViewById(R.id.filesize1);
		sizeText2 = (TextView) page2.findViewById(R.id.filesize2);
		sizeText3 = (TextView) page3.findViewById(R.id.filesize3);
		sizeText4 = (TextView) page4.findViewById(R.id.filesize4);
		sizeTextList.add(0, sizeText0);
		sizeTextList.add(1, sizeText1);
		sizeTextList.add(2, sizeText2);
		sizeTextList.add(3, sizeText3);
		sizeTextList.add(4, sizeText4);

        context = this;
		shown = this;

		backButton = (ImageView) findViewById(R.id.layout_draw_title_left);
		rightButton = (Button) findViewById(R.id.layout_draw_title_right);
		titleView = (TextView) findViewById(R.id.layout_draw_title_name);
		fromMyCard = getIntent().getBooleanExtra("from_mycard", false);
		// current_portrait is one-based; with the default of 1 the pager opens at position 0.
		currentIndex = getIntent()
				.getIntExtra("current_portrait", 1);
		userId = getIntent().getLongExtra("userid",
				AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
		// The id defaults to the self contact's id. A non-positive id closes the viewer, and the
		// return is needed because finish() does not stop onCreate.
		if (userId <= 0L) {
			finish();
            return;
		}

		contact = ViewStarPortraitActivity.pendingContact;
		ViewStarPortraitActivity.pendingContact = null;
        // Without a handed-off contact there is nothing to show.
        if(contact == null){
            finish();
            return;
        }

		// At most five portraits can be shown, one per prebuilt page. A sixth index throws from
		// the lists, and the catch below closes the viewer.
		pageCount = contact.getPortraitCount();


		loadedArray = new boolean[pageCount];
		for(int i = 0; i < loadedArray.length; i++){
			loadedArray[i] = false;
		}
		adapter = new CardPagerAdapter();
		executor = Executors.newFixedThreadPool(2);
		try {
			PortraitImageLoader portrait = null;
			int tPageCount = pageCount;
			int current = currentIndex -1;
			if (pageCount != 0) {
				for (int i = 0; i < tPageCount; i++) {
					portrait = contact.getPortrait(i);
					// A full image hides the spinner and the size text; with only a thumbnail they
					// stay visible until the download reports back.
					if (portrait.getFullImage() != null) {
						((ImageView)portraitList.get(i)).setImageBitmap(portrait.getFullImage());
						((ProgressBar)progressBarList.get(i)).setVisibility(View.GONE);
						((TextView)sizeTextList.get(i)).setVisibility(View.GONE);
					} else if(portrait.getThumbnail() != null) {

                        ((ImageView)portraitList.get(i)).setImageBitmap(portrait.getThumbnail());
					}

					((ImageView)portraitList.get(i)).setTag(portrait);
					// Each page joins the adapter in portrait order, after its ImageView has been
					// tagged with its loader for onClick to read.
					adapter.addPage((View) pageList.get(i));
				}
				// Only the page opened first is queued here; the flag stops it from being queued
				// twice.
				if(!loadedArray[current]){
					loadedArray[current] = true;
					loadPortrait(contact.getPortrait(current), current);
				}
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(current);
				Logger.logInfoWithTag(TAG, "display portraits total number： " + pageCount);
			} else {
				// A contact with no portraits closes the viewer.
				finish();
			}
		} catch (Exception ex) {
			// Any failure while filling the pages, such as a null portrait or an index past the
			// fifth page, closes the viewer.
			ex.printStackTrace();
			finish();
			return;
		}

		viewPager.requestLayout();

		viewPager.setOnTouchListener(touchListener);
		viewPager.setOnPageChangeListener(pageChangeListener);
		gestureDetector = new GestureDetector(this, new StarSingleTapListener(this));

		titleView.setText(R.string.title_preview);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// When the viewer is opened from the user's own card, the save button is hidden.
		if (fromMyCard) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/** The title shows the page on screen against the page count, e.g. 2/3. */
	static void updatePageIndicator() {
		// shown must be non-null here, so this works only while a viewer is live.
		shown.titleView.setText(shown.getString(R.string.browse_image, shown.currentIndex, shown.pageCount));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new StarPagerListener(this);

	/**
	 * One flag per portrait, set to true once its high-resolution download has been queued.
	 */
	boolean[] loadedArray = null;

	private View.OnTouchListener touchListener = new StarTouchListener(this);

	final void loadPortrait(PortraitImageLoader portrait, int index){
		// With two pool threads, at most two downloads run at once and the rest wait in order.
		executor.execute(new HdDownloadTask(this, index, portrait));
	}

	public final void notifyLoaded(int index, int status, long userid){
		// Can be called from a worker thread: the update is posted to the handler and applied on
		// the main thread.
		handler.post(new ProgressUpdater(this, index, status, userid));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rightButton)) {
			if (!fromMyCard) {
				int position = viewPager.getCurrentItem();
				// The current pager position equals the page index, so this tag holds that page's
				// loader.
				ImageView target = (ImageView) portraitList.get(position);
				PortraitImageLoader file = (PortraitImageLoader)target.getTag();
				// Saving is offered only once the full image exists; until then a downloading
				// toast is shown.
				if (file.hasFullImage()) {
					CharSequence[] choices = new CharSequence[]{getString(R.string.download_to_local)};
					DialogFactory.showChoiceDialog(this, false, 0, getString(R.string.layoutcard_select), choices, 0, new HdPortraitSaveListener(this, file));
				} else {
					ToastUtils.showLongResourceNow(R.string.downloading);
				}
			}
		} else if (v.equals(backButton)) {
			finish();
		}
	}



	@Override
	public void onDestroy() {
		// executor is null if onCreate returned early. shutdown lets queued downloads finish but
		// accepts no new ones.
		if(executor != null) {
			executor.shutdown();
		}
		// Cleared only if it still points here, so destroying an older viewer does not drop a
		// newer one.
		if (shown == this) {
			shown = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
