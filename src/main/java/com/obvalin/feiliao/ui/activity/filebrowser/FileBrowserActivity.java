/*
 * Lets the user walk the external storage tree in a list and pick a file to send. onCreate lists
 * the storage root, tapping a directory descends into it, and tapping a file opens a send dialog
 * backed by FileChosenCallback. The array on screen is kept both in the adapter and as the list
 * view's tag, and onItemClick maps positions back to files through the tag, so showFiles updates
 * both together. currentFile tracks the directory on screen: Back finishes the activity at the
 * storage root and otherwise moves to the parent. Scroll state pauses thumbnail loading while the
 * list moves and resumes it when the list stops.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;

public class FileBrowserActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final String logTag = FileBrowserActivity.class
			.getSimpleName();

	/**
	 * Back finishes the activity only when currentFile equals this root.
	 */
	static final File sdCardRoot = Environment.getExternalStorageDirectory();
	public static final FileFilter fileFilter = new ReadableFileFilter();

	private FileListAdapter fileListAdapter;

	private ListView fileListView;

	private View statusBar;
	private TextView emptyTextView;
	/**
	 * The directory on screen. It starts at sdCardRoot and changes on each descent or Back.
	 */
	File currentFile;
	private boolean scrolling = false;
	TextView titleTextView;

	/**
	 * A null array from an unlistable folder changes nothing here, so the previous entries stay on
	 * screen.
	 */
	final void showFiles(File[] files) {
		if (null != files) {
			// The tag must match the adapter's array because onItemClick indexes the tag with the
			// adapter position.
			fileListView.setTag(files);
			fileListAdapter.setFiles(files);
			fileListAdapter.notifyDataSetChanged();
			// The empty-folder text shows only for a listing with zero entries.
			if (0 == files.length) {
				emptyTextView.setVisibility(View.VISIBLE);
			} else {
				emptyTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns null when the folder cannot be listed. Otherwise the entries are sorted in place
	 * with DirectoryFirstComparator.
	 */
	final File[] getSortedFiles(File root) {
		// File.listFiles returns null when the path is not a readable directory. That null is
		// passed on to the caller unchanged.
		File[] files = root.listFiles(fileFilter);
		if (null != files) {
			Arrays.sort(files, new DirectoryFirstComparator(this));
		} else {
			Logger.logDebugWithTag(logTag, "getFileList is null");
		}
		return files;
	}

	/**
	 * The canonical path resolves "." and ".." segments and links. If it throws IOException, the
	 * title keeps its previous text.
	 */
	static void showCanonicalPath(TextView titleTextView, File file) {
		try {
			titleTextView.setText(file.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void hideStatusBar() {
		statusBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_browser);

		fileListView = (ListView) findViewById(R.id.main_grid);
		titleTextView = (TextView) findViewById(R.id.titlebar_textView);
		statusBar = findViewById(R.id.statusbar);

		emptyTextView = (TextView) findViewById(R.id.floader_null);

		currentFile = sdCardRoot;
		showCanonicalPath(titleTextView, sdCardRoot);
		// The root listing may be null. The same array, null or not, goes to both the adapter and
		// the tag below.
		File files[] = getSortedFiles(currentFile);

		// create Adapter
		fileListAdapter = new FileListAdapter(this);
		fileListAdapter.setFiles(files);

		fileListView.setAdapter(fileListAdapter);
        fileListView.setOnItemClickListener(this);

		// onItemClick reads this tag back, so it has to hold the same array the adapter shows.
		fileListView.setTag(files);
		fileListView.setOnScrollListener(this);
		this.registerForContextMenu(fileListView);

		TitleBar titleBar = TitleBarFactory.create(this, R.string.title_file_browser);
		themedView = titleBar;
		titleBar.showBackButton();
		titleBar.setActionListener(new ParentDirectoryCallback(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public void onItemClick(AdapterView parent, View v,
			int position, long id) {
		// Position N in the adapter is entry N in this array, because showFiles and onCreate set
		// both from one array.
		File files[] = (File[]) parent.getTag();
				if (null != files) {
					if (files[position].isDirectory()) {
						// currentFile and the title move to the new directory before it is listed.
						// If the listing fails, the old entries remain under the new title.
						currentFile = files[position];
						showCanonicalPath(titleTextView, currentFile);
						hideStatusBar();
						showFiles(getSortedFiles(files[position]));
					} else {
						// For a plain file, the dialog shows its icon, name, formatted size and
						// modification time, and FileChosenCallback handles the choice.
						File file = files[position];
						DialogFactory.showFileDialog(
								this,
								getString(R.string.filebrow_sendfile),
								FileIconResolver.resolveIcon(file.getName()), file.getName(),
								FileUtils.formatFileSize(file.length()), file.lastModified(),
								new FileChosenCallback(this, file));
					}
				}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled, so the base class never sees it.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sdCardRoot.equals(currentFile)) {
				this.finish();
			} else if (sdCardRoot.equals(currentFile)) {
				Logger.logDebugWithTag(logTag, "backToPreDir currentFile is SD");
			} else {
				hideStatusBar();
				// Example: from /sdcard/DCIM/Camera this lists /sdcard/DCIM and then makes it the
				// current directory.
				File parent = currentFile.getParentFile();
				showFiles(getSortedFiles(parent));
				currentFile = parent;
				showCanonicalPath(titleTextView, currentFile);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// FLING and TOUCH_SCROLL pause thumbnail loading. IDLE resumes it and calls
		// notifyDataSetChanged so the visible rows are bound again, this time with thumbnails.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			fileListAdapter.setThumbnailsPaused(scrolling);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			fileListAdapter.setThumbnailsPaused(scrolling);
			fileListAdapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			fileListAdapter.setThumbnailsPaused(scrolling);
			break;
		}
	}

}
