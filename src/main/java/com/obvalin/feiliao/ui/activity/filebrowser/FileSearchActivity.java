/*
 * Searches for files of one FileType, either on local storage or in a paged cloud list. In local
 * mode, onCreate starts FileSearchTask with the search box disabled. collectFiles gathers matching
 * files into matchedFiles, and filterResults narrows them to names that contain the typed
 * characters in order. In cloud mode, the list switches to cloudAdapter, and pages come from the
 * media pager using the adapter's current count as the offset. isCloudLoading blocks a second
 * request while one is outstanding, and a footer tap asks for the next page. searchMode tells
 * onItemClick which adapter to read. UI changes are posted to uiHandler or the list view, so they
 * run on the main thread whichever thread asks for them.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.regex.Pattern;

public class FileSearchActivity extends BaseActivity implements  AdapterView.OnItemClickListener{

	String logTag = FileSearchActivity.class.getSimpleName();

	/**
	 * 0 means local search and 1 means cloud list. onCreate sets 1 when the isCloudFile extra is
	 * true.
	 */
	int searchMode = 0;
	ListView resultListView = null;
	FileSearchAdapter localAdapter = null;
	FileTypeAdapter cloudAdapter = null;
	/**
	 * Read from the "filter" intent extra. The same value goes to both adapters and to every cloud
	 * page request.
	 */
	FileType fileFilter = null;
	boolean isSearching = false;
  	/**
  	 * Set when a cloud page is requested. While it is true, footer taps send no new request.
  	 */
  	boolean isCloudLoading = false;
	Handler uiHandler = new Handler();	
	
	View searchPanel = null;
	EditText searchEdit = null;
	ImageView clearButton = null;	
	View footerView;
	View cloudTitleView = null;
	ImageView cloudBackground = null;	

	private View.OnClickListener clearClickListener = new SearchClearClickListener(this);
	protected TextWatcher textWatcher = new SearchTextWatcher(this);
	Runnable emptyStateRunnable = new StartSearchRunnable(this);
	Runnable refreshRunnable =new SearchHintRunnable(this);
	/**
	 * Filled by collectFiles and read by filterResults. Vector's methods are synchronized, so each
	 * single add or read is atomic.
	 */
	Vector matchedFiles = new Vector();
	/**
	 * An AsyncTask can be executed only once, so this instance serves the one scan that onCreate
	 * starts.
	 */
	AsyncTask scanTask = new FileSearchTask(this);

	/**
	 * Depth-first walk. The filter applies to directories too, so a rejected directory is never
	 * entered. A directory that cannot be listed returns null and is skipped. Only non-directories
	 * are added, and no earlier entries are removed.
	 */
	final void collectFiles(File fileOrDir, FileFilter filter) {
		File[] entries = fileOrDir.listFiles(filter);
		if (entries != null) {
			for (File entry : entries) {
				if (entry.isDirectory()) {
					collectFiles(entry, filter);
				} else {
					matchedFiles.add(entry);
				}
			}
		}
	}

	/**
	 * Builds ".*" followed by each quoted lowercase character and ".*". Example: "Ab" becomes
	 * .*\Qa\E.*\Qb\E.*, which matches "cat_bag.txt" because an 'a' comes before a later 'b'. An
	 * empty keyword gives ".*", which matches every name.
	 */
	private static boolean matchesName(String keyWord, final File file) {
		keyWord = keyWord.toLowerCase();
		String pattern = ".*";
		for (int i = 0; i < keyWord.length(); i++) {
			// quote each typed character so regex metacharacters match literally
			pattern += Pattern.quote(String.valueOf(keyWord.charAt(i))) + ".*";
		}
		return file.getName().toLowerCase().matches(pattern);
	}

	// shows only the collected files whose names contain the typed characters in order
	static void filterResults(FileSearchActivity activity) {
		// A fresh Vector is built on each call, so the adapter always receives a full new result
		// list.
		Vector results = new Vector();
		String keyWord = activity.searchEdit.getText().toString();
		for (int i = 0; i < activity.matchedFiles.size(); i++) {
			if (matchesName(keyWord, (File) activity.matchedFiles.elementAt(i))) {
				results.addElement((File) activity.matchedFiles.elementAt(i));
			}
		}
		activity.localAdapter.setFiles(results);
		activity.localAdapter.notifyDataSetChanged();
	}

	Dialog loadingDialog = null;

	final void showLoadingDialog() {
		// Posted to uiHandler, so callers off the main thread can use it.
		uiHandler.post(new ShowSearchProgressRunnable(this));
	}

	final void hideFooter() {
		// Runs on the main thread through the list view's message queue.
		resultListView.post(new HideFooterRunnable(this));
	}

	static void markSearching(FileSearchActivity activity) {
		activity.isSearching = true;
	}

	final void updateCloudList() {
		uiHandler.post(new NotifyAdapterRunnable(this));
	}

	final void showFooter() {
		uiHandler.post(new ShowFooterRunnable(this));
	}

	final void hideProgressDialog() {
		uiHandler.post(new DismissProgressRunnable(this));
	}

	/**
	 * Loads the icon of an APK file that need not be installed. It parses the archive through the
	 * platform's hidden PackageParser, then builds a Resources object over an AssetManager pointed
	 * at the archive and reads the icon id from it. If any reflective lookup or call throws, for
	 * example because a hidden class or method is absent, the stack trace is printed and null is
	 * returned.
	 */
	public final Drawable loadPackageIcon(String archiveFilePath) {

		try {
			Class<?> pkgParserClass = Class.forName("android.content.pm.PackageParser");
			Object pkgParser = pkgParserClass.getConstructor(String.class).newInstance(archiveFilePath);
			Logger.logDebugWithTag(logTag, "pkgParser:" + pkgParser.toString());
			@SuppressWarnings("rawtypes")
			Class[] parserParamArrayOfClass = new Class[4];
			parserParamArrayOfClass[0] = File.class;
			parserParamArrayOfClass[1] = String.class;
			parserParamArrayOfClass[2] = DisplayMetrics.class;
			parserParamArrayOfClass[3] = Integer.TYPE;
			// Looks up parsePackage(File, String, DisplayMetrics, int), which is then called with
			// default display metrics and flags 0.
			Method pkgParser_parsePackageMethod = pkgParserClass.getDeclaredMethod("parsePackage", parserParamArrayOfClass);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			File sourceFile = new File(archiveFilePath);
			Object[] parserArgsArrayOfObj = new Object[4];
			parserArgsArrayOfObj[0] = sourceFile;
			parserArgsArrayOfObj[1] = archiveFilePath;
			parserArgsArrayOfObj[2] = metrics;
			parserArgsArrayOfObj[3] = Integer.valueOf(0);
			Object pkgParser_Package = pkgParser_parsePackageMethod.invoke(pkgParser, parserArgsArrayOfObj);
			// The parsed package exposes its ApplicationInfo only through a field, so the field is
			// read reflectively.
			Field pkgParser_Package_applicationInfo = pkgParser_Package.getClass().getDeclaredField("applicationInfo");

			ApplicationInfo pkgParser_Package_applicationInfo_value = (ApplicationInfo) pkgParser_Package_applicationInfo.get(pkgParser_Package);

			Logger.logDebugWithTag(logTag, "pkg:" + pkgParser_Package_applicationInfo_value.packageName + " uid=" + pkgParser_Package_applicationInfo_value.uid);

			Class<?> assetMagClass = Class.forName("android.content.res.AssetManager");
			// A new AssetManager from its no-argument constructor knows no assets until
			// addAssetPath adds the archive, which makes the APK's resource ids resolvable.
			Object assetMag = assetMagClass.getConstructor((Class[]) null).newInstance((Object[]) null);
			@SuppressWarnings("rawtypes")
			Class[] assetMagPath_typeArgsArrayOfClass = new Class[1];
			assetMagPath_typeArgsArrayOfClass[0] = String.class;
			Method assetMag_addAssetPathMethod = assetMagClass.getDeclaredMethod("addAssetPath", assetMagPath_typeArgsArrayOfClass);
			Object[] assetMagPath_argsArrayOfObj = new Object[1];
			assetMagPath_argsArrayOfObj[0] = archiveFilePath;
			assetMag_addAssetPathMethod.invoke(assetMag, assetMagPath_argsArrayOfObj);

			Resources resources = getResources();
			@SuppressWarnings("rawtypes")
			Class[] resOfClass = new Class[3];
			// The Resources constructor takes (AssetManager, DisplayMetrics, Configuration).
			// Passing this activity's metrics and configuration picks the icon variant for the
			// current screen.
			resOfClass[0] = assetMag.getClass();
			resOfClass[1] = resources.getDisplayMetrics().getClass();
			resOfClass[2] = resources.getConfiguration().getClass();
			Constructor<?> pkgParser_resourceConstructor = Resources.class.getConstructor(resOfClass);
			Object[] resArgs = new Object[3];
			resArgs[0] = assetMag;
			resArgs[1] = resources.getDisplayMetrics();
			resArgs[2] = resources.getConfiguration();
			Resources res = (Resources) pkgParser_resourceConstructor.newInstance(resArgs);
			// An icon id of 0 means the package declares no icon, so the method falls through to
			// null.
			if (pkgParser_Package_applicationInfo_value.icon != 0) {
				return res.getDrawable(pkgParser_Package_applicationInfo_value.icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_file_search);

		searchPanel = findViewById(R.id.layout_file_search_panel);
		resultListView = (ListView) findViewById(R.id.layout_file_search_list);
		searchEdit = (EditText) findViewById(R.id.layout_file_search_filefilter_edit);
		clearButton = (ImageView) findViewById(R.id.layout_file_search_del);
			
		footerView = LayoutInflater.from(this).inflate(R.layout.layout_people_around_list_foot, null);	
		cloudTitleView =  findViewById(R.id.layout_select_pictures_title_cloud);
		cloudBackground =  (ImageView) findViewById(R.id.layout_select_pictures_cloud_bg);		
		
		fileFilter = (FileType) getIntent().getSerializableExtra("filter");
		localAdapter = new FileSearchAdapter(this, fileFilter);
		cloudAdapter = new FileTypeAdapter(this, fileFilter);
		resultListView.setAdapter(localAdapter);
        resultListView.setOnItemClickListener(this);
    
		clearButton.setOnClickListener(clearClickListener);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setHint(R.string.filesearch_searching);
		// Input starts disabled, showing the searching hint, while scanTask collects files.
		searchEdit.setEnabled(false);
		scanTask.execute(new Void[0]);
		// refreshRunnable runs once, 1000 ms after creation.
		uiHandler.postDelayed(refreshRunnable, 1000);	
		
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
				// Cloud mode hides the local search panel and the footer, empties the cloud
				// adapter and shows the loading dialog before swapping adapters.
				hideFooter();				
				cloudAdapter.clear();
				showLoadingDialog();
				resultListView.setAdapter(cloudAdapter);					
				if(!isCloudLoading){
				    // Registered before the first page is asked for: an answer that comes before
				    // onResume would otherwise find no listener and be dropped.
				    AppCore.getInstance().getMediaPager().setCloudFileCallback(new CloudFileCallback(this));
				    // The offset is cloudAdapter.getCount(), which is 0 right after clear(), so
				    // the first page is requested.
				    AppCore.getInstance().getMediaPager().loadCloudFiles(fileFilter, Long.valueOf(cloudAdapter.getCount()));
				}
				isCloudLoading = true;
				isCloudLoading = true;		        
				// From here on, onItemClick reads cloudAdapter entries and treats the footer as a
				// load-more control.
				searchMode = 1;
			}			
		}
		titleBar.setActionListener(new SearchSourceListener(this));		
	}


	
    @Override
    public void onItemClick(AdapterView adapterView, final View view, int index, final long id) {
        switch(searchMode){
            case 1:{
                // A footer tap requests the next page at offset getCount(). Example: with 20
                // entries loaded it asks from 20. The loading dialog appears even when an earlier
                // request is still pending.
                if(view.equals(footerView)) {
                    showLoadingDialog(); 
                    if(isCloudLoading){
                        Logger.logDebugWithTag(logTag, "getting...... CloudFile! Can not do more");
                    }else{
                        AppCore.getInstance().getMediaPager().loadCloudFiles(fileFilter, Long.valueOf(cloudAdapter.getCount()));
                        isCloudLoading = true;
                    }                  
                }else {
                	// A normal cloud row opens the send dialog with the entry's name, size and
                	// update time, and CloudResultListener handles the choice.
                	final ColorCloudFileInfo cloudFileInfo = (ColorCloudFileInfo)cloudAdapter.getItem(index);                	
                    final String filePath =  cloudFileInfo.getContentName();  
                    final String fileID =  String.valueOf(cloudFileInfo.getContentSize()); 
                    DialogFactory.showFileDialog(this,
    	                    getString( R.string.filesearch_sendfile),
    	                    FileIconResolver.resolveIcon(filePath), filePath,
    	                    FileUtils.formatFileSize(cloudFileInfo.getContentSize().longValue()), cloudFileInfo.getUpdateTime().longValue(), 
    	                    new CloudResultListener(this,cloudFileInfo,filePath,fileID));	                 
                }                           
            }
            break;
            case 0:{
                // In local mode, the row is a File from the filtered results.
                final File selectedFile = (File)localAdapter.getItem(index);
                DialogFactory.showFileDialog(
                        this,
                        getString( R.string.filesearch_sendfile),
                        FileIconResolver.resolveIcon(selectedFile.getName()), selectedFile.getName(),
                        FileUtils.formatFileSize(selectedFile.length()), selectedFile.lastModified(),
                        new FileResultListener(this, selectedFile));
                        
            } 
            break;
        } 
    }
	
	@Override
	protected void onResume() {
		// A new CloudFileCallback is registered on every resume. onDestroy clears it so the pager
		// keeps no reference to this activity.
		AppCore.getInstance().getMediaPager()
				.setCloudFileCallback(new CloudFileCallback(this));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		AppCore.getInstance().getMediaPager().setCloudFileCallback(null);
		super.onDestroy();
	}
}
