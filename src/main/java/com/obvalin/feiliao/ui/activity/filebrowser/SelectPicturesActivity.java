/*
 * Lets the user pick an image, either from the device media store or from a cloud image list.
 * Local images come grouped by bucket: a spinner picks the bucket and a grid shows thumbnails.
 * Cloud images appear in a list. Much state is static (gridAdapter, pendingUri, imageLoader,
 * uiHandler, columnWidth, previewBitmap), so it is shared by every instance. Across a
 * configuration change, onRetainNonConfigurationInstance hands the grid adapter, pending Uri,
 * spinner position and bitmap to the new instance, which attaches its own handler. Dialog 0
 * previews currentBitmap and dialog 1 is the spinner shown while ThumbnailLoadTask runs. The
 * thumbnail thread is stopped on pause, save and stop, and the cloud callback is registered on
 * resume and cleared on destroy.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

public class SelectPicturesActivity extends BaseActivity {
    /**
     * Static and reset in every onCreate to the decoded default image icon.
     */
    public static Bitmap previewBitmap;
    final static String TAG = SelectPicturesActivity.class.getSimpleName();
    static ImageAdapter gridAdapter;
    static Uri pendingUri;
    /**
     * Set in onCreate to a third of the display width after 4 pixels are taken off. Example: 720
     * wide gives (720 - 4) / 3 = 238 with integer division.
     */
    static int columnWidth = 0;
    GridView gridView;
    static ThumbnailThread imageLoader;
    /**
     * Created once when the class initializes and shared by every instance.
     */
    static Handler uiHandler = new ThumbnailHandler();
    protected Bitmap currentBitmap;
    private Spinner bucketSpinner;
    ListView listView;
    View footerView;

    String logTag = SelectPicturesActivity.class.getSimpleName();
    int searchMode = 0;
    View searchPanel = null;
    SearchResultAdapter listAdapter = null;
    
    View cloudTitleView = null;
    ImageView cloudBackground = null;
    /**
     * Checked before the first cloud request in onCreate. As an instance field it starts false in
     * each new instance.
     */
    boolean cloudLoaded;
    /**
     * Set to true when state is restored from a configuration change. handleBusySelection sets it
     * back to false.
     */
    boolean isLoading = false;

    static void showToast(int resId) {
        ToastUtils.showShortResource(resId);
    }

    /**
     * Turns pendingUri into a File and opens the send dialog. ReturnFileCallback handles the
     * choice.
     */
    static void showFileDialogForPreview(SelectPicturesActivity selectPicturesActivity) {
        File file = FileUtils.getFileFromUri(selectPicturesActivity, pendingUri);
        DialogFactory.showFileDialog(
                selectPicturesActivity,
                selectPicturesActivity.getString(R.string.filebrow_sendfile),
                FileIconResolver.resolveIcon(file.getName()), file.getName(),
                FileUtils.formatFileSize(file.length()), file.lastModified(),
                new ReturnFileCallback(selectPicturesActivity, file));
    }
    
    /**
     * Fills bucketNames with the bucket name of every external image, then loads them into the
     * spinner. A non-negative i restores that spinner position, and -1 keeps the default.
     */
    private void loadBuckets(int i) {
        ContentResolver resolver = getContentResolver();
        String[] projection = { "bucket_display_name" };
        Cursor cursor = MediaStore.Images.Media.query(resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
        if (cursor != null) {
            // The cursor starts before the first row and the loop reads each row once, stopping
            // after the last. With no rows, isAfterLast is already true, so nothing is read.
            cursor.moveToPosition(-1);
            while (!cursor.isLast() && !cursor.isAfterLast()) {
                cursor.moveToNext();
                bucketNames.add(cursor.getString(0));
            }
            cursor.close();
        }
        // With no buckets, an unmounted storage gets a toast. Otherwise the search panel and an
        // empty grid are shown in place of the list.
        if (bucketNames.size() == 0) {
            hideFooterView();
            cloudTitleView.setVisibility(View.GONE);
            cloudBackground.setVisibility(View.GONE);
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                ToastUtils.showShortResource(R.string.filebrow_checksdcard);
            } else {
                searchPanel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        } else {
            String[] bucketArray = new String[bucketNames.size()];
            String[] bucketItems = (String[]) bucketNames
                    .toArray(bucketArray);
            // The TreeSet's sorted order becomes the spinner's order.
            ArrayAdapter spinnerAdapter = new ArrayAdapter(
                    getApplicationContext(),
                    R.layout.layout_simple_spinner_item, bucketItems);
            spinnerAdapter
                    .setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
            this.bucketSpinner.setAdapter(spinnerAdapter);
            this.bucketSpinner
                    .setOnItemSelectedListener(new ItemSelectedListener(this));
            // Restores the bucket chosen before a configuration change.
            if (i >= 0) {
                this.bucketSpinner.setSelection(i);
            }
        }
    }



    /**
     * A TreeSet drops duplicate names and keeps them sorted. Example: images in Camera, Camera and
     * Screenshots give two entries, Camera and Screenshots. Only onCreate calls loadBuckets, once
     * per instance.
     */
    Set bucketNames = new TreeSet();

    Dialog loadingDialog = null;

   
    final void showLoadingDialog() {
        // runOnUiThread runs at once on the main thread and otherwise posts to it.
        runOnUiThread(new ShowProgressRunnable(this));
    }
    
  
    final void hideFooterView() {
        listView.post(new HidePicturesFooterRunnable(this));
    }

    static void handleBusySelection(SelectPicturesActivity activity) {
        activity.isLoading = false;
    }

    final void refreshList() {
        runOnUiThread(new RefreshAdapterRunnable(this));
    }

    final void showFooterView() {
        listView.post(new ShowPicturesFooterRunnable(this));
    }

    final void dismissLoadingDialog() {
        listView.post(new ProgressDismisser(this));
    }

    protected final void loadPendingThumbnail() {
        // Shows the progress dialog (id 1) before the task starts loading pendingUri.
        showDialog(1);
        new ThumbnailLoadTask(this).execute((Uri) pendingUri);
    }

    /**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState
     *            If the activity is being re-initialized after previously being
     *            shut down then this Bundle contains the data it most recently
     *            supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
     *            null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pictures);
        searchPanel = findViewById(R.id.layout_file_search_panel);
        this.bucketSpinner = (Spinner) findViewById(R.id.BucketSpinner);
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.listView = (ListView) findViewById(R.id.listview);
        this.footerView = LayoutInflater.from(this).inflate(
                R.layout.layout_people_around_list_foot, null);
        
        cloudTitleView =  findViewById(R.id.layout_select_pictures_title_cloud);
        cloudBackground =  (ImageView) findViewById(R.id.layout_select_pictures_cloud_bg);       
        
        listAdapter = new SearchResultAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        WindowManager windowManager = getWindowManager();
        columnWidth = (windowManager.getDefaultDisplay().getWidth() - 4)
                / 3;

        previewBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.file_icon_image);
        bucketSpinner.getBackground().setDither(true);
        Handler loadListener = new ActivityHandler(this);
        // Non-null only when the activity is being recreated and the previous instance returned a
        // RetainedState.
        Object o = this.getLastNonConfigurationInstance();
        RetainedState state = null;

        if (o != null) {
            state = (RetainedState) o;
            loadBuckets(state.position);
            isLoading = true;
            gridAdapter = state.adapter;
            // The retained adapter is given this instance's handler.
            // onRetainNonConfigurationInstance had released the previous one.
            gridAdapter.setHandler(loadListener);
            pendingUri = state.uri;
            currentBitmap = state.bitmap;
        } else {
            loadBuckets(-1);
            // A first start gets a fresh adapter wired to this instance's handler.
            gridAdapter = new ImageAdapter(this, loadListener);
        }
        this.gridView.setAdapter(gridAdapter);

        cloudTitleView.setVisibility(View.GONE);
        cloudBackground.setVisibility(View.GONE);
        
        int title = getIntent().getIntExtra("title", R.string.title_search_file);
        TitleBar titleBar = TitleBarFactory.create(this, title);
        themedView = titleBar;
        titleBar.showBackButton();      
        Intent intent = getIntent();
        if(intent != null){
            boolean isCloudFile = intent.getBooleanExtra("isCloudFile", false);
            if(isCloudFile){
                cloudTitleView.setVisibility(View.VISIBLE);
                cloudBackground.setVisibility(View.VISIBLE);
                searchPanel.setVisibility(View.GONE);
                listAdapter.clear();
                showLoadingDialog();
                gridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The offset is listAdapter.getCount(), which is 0 after clear(), so the first
                // cloud page is requested.
                if(!cloudLoaded){
                    AppCore.getInstance().getMediaPager().loadCloudFiles(FileType.image, Long.valueOf(listAdapter.getCount()));
                }
                cloudLoaded = true;
                searchMode = 1;
            }           
        }
            titleBar.setActionListener(new SourcePickerCallback(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;

        // Id 0 builds the preview dialog and id 1 the non-cancelable progress spinner. Any other
        // id returns null.
        switch (id) {
        case 0:
            ImageView view = (ImageView) getLayoutInflater().inflate(
                    R.layout.image_preview, null);
            ret = new AlertDialog.Builder(this).setView(view).create();
            break;
        case 1:
            ret = new ProgressDialog(this);
            ((ProgressDialog) ret).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            ((ProgressDialog) ret).setMessage("Loading...");
            ((ProgressDialog) ret).setCancelable(false);
            break;
        default:
            break;
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        // The pager callback is cleared so it keeps no reference to this destroyed activity.
        AppCore.getInstance().getMediaPager().setCloudFileCallback(null);
        super.onDestroy();

        // imageLoader is static and may be shared, so it is stopped and its lock file deleted
        // here.
        if (imageLoader != null) {
            imageLoader.stopLoading();
            imageLoader.deleteLockFile();
        }

        if (null != listAdapter) {
            listAdapter.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imageLoader != null && imageLoader.isAlive()) {
            imageLoader.stopLoading();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Each time the preview is shown, it gets the current bitmap, and tapping the image
        // dismisses the dialog.
        switch (id) {
        case 0:
            ImageView view = (ImageView) dialog
                    .findViewById(R.id.image_preview);
            view.setOnClickListener(new DismissDialogClickListener(this));
            view.setImageBitmap(currentBitmap);
        default:
            break;
        }
    }
    
    
    @Override
    protected void onResume() {
        AppCore.getInstance().getMediaPager()
                .setCloudFileCallback(new FileListCallback(this));
        super.onResume();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        RetainedState state = new RetainedState(this);
        // The handler is released before the adapter is retained, so the kept adapter does not
        // post to this instance's handler.
        gridAdapter.releaseHandler();
        state.adapter = gridAdapter;
        state.uri = pendingUri;
        state.position = bucketSpinner.getSelectedItemPosition();
        state.bitmap = currentBitmap;
        return state;
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // The thumbnail thread is stopped only when it is still running.
        if (imageLoader != null && imageLoader.isAlive()) {
            imageLoader.stopLoading();
        }
    }

    @Override
    protected void onStop() {
        // Pending thumbnail work is cleared before super.onStop.
        gridAdapter.clearPending();
        super.onStop();

        if (imageLoader != null) {
            imageLoader.stopLoading();
            imageLoader.deleteLockFile();
        }

        // The adapter is cleared only when the activity is finishing. During a configuration
        // change it is retained and reused, so it is left intact.
        if (gridAdapter != null && isFinishing()) {
            gridAdapter.clear();
        }
    }
}
