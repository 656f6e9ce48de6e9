/*
 * Shows the images of one chat session full-screen in a ViewPager and saves the shown image to
 * storage. onCreate finds the session by the "sessionIndex" extra, collects its messages of type 3
 * into imageList and opens at the one whose id equals "messageIndex". While the screen is resumed,
 * a listener is attached to the session and new image messages are appended; onPause detaches it.
 * currentImage is the message the save button copies.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.ChatSessionListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.chat.listener.ChatMessageListener;
import com.obvalin.feiliao.ui.adapter.ImageBrowseAdapter;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Description : 图片浏览
 */
public class ImageBrowseActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Zero-based position in imageList; the title shows it plus one.
	 */
	int currentIndex = 0;

	private int messageIndex = 0;

	/**
	 * Holds only image messages, in session order; it is the list the adapter pages through.
	 */
	ArrayList imageList = new ArrayList();

	TextView saveButton = null;

	TextView titleView = null;

	private ImageView backButton = null;

	private ImageView rightButton = null;

	private ViewPager viewPager;

	ImageBrowseAdapter imageAdapter = null;

	Handler uiHandler = new Handler();

	@Override
	public final boolean shouldShowNetworkHint()
	{
		return false;
	}

	private ChatMessageList session = null;

	private ChatSession singleSession = null;

	private GroupSession multiSession = null;

	@Override
	public void onClick(View view)
	{
		if (view.equals(backButton))
		{
			finish();
		}
		else if (view.equals(saveButton))
		{
			// Nothing is saved, and no toast appears, when the source file is missing.
			File imgFile = new File(this.currentImage.getFilePath());

			if (imgFile.exists())
			{
				// 复制图片到该文件
				String fileName = this.currentImage.getPeerId() + "_"
				        + this.currentImage.getImageBody().getName() + "_"
				        + this.currentImage.getId() + ".jpg";

				// Falls back to the app download directory; with external storage available, the
				// public DCIM directory is used instead.
				String filePath = AppPaths.downloadDir;

				if (StorageUtils.isExternalStorageAvailable())
				{
					File file = Environment
					        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					filePath = file.getAbsolutePath() + "/";
				}

				String targetPath = filePath + fileName;

				try
				{
					File target = new File(targetPath);

					// An existing file is never overwritten; the user gets the file_exist toast
					// instead.
					if (!target.exists())
					{
						FileUtils.copyFile(imgFile.getPath(), targetPath);

						ToastUtils.showLongTextNow(getString(R.string.save_as)
						        + targetPath);

						FileUtils.scanFile(this, target);
					}
					else
					{
						ToastUtils.showLongResourceNow(R.string.file_exist);
					}
				}
				catch (IOException e)
				{
					// A failed copy is logged and reported with the save_failed toast.
					e.printStackTrace();

					ToastUtils.showLongResourceNow(R.string.save_failed);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		setContentView(R.layout.activity_browse);

		imageAdapter = new ImageBrowseAdapter(this);

		saveButton = (TextView) findViewById(R.id.card_top_rignt_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);

		viewPager = (ViewPager) findViewById(R.id.viewFlowImage);

		Intent intent = getIntent();
		if (intent != null)
		{
			// Both extras default to 0 when absent.
			int sessionIndex = intent.getIntExtra("sessionIndex", 0);
			messageIndex = intent.getIntExtra("messageIndex", 0);

			session = AppCore.getInstance().getDataCache()
			        .findById(sessionIndex);
		}

		if (session != null)
		{
			// Type 1 is a ChatSession and type 2 a GroupSession. Any other type leaves both null,
			// so onResume attaches no listener.
			if (session.getType() == 1)
			{
				singleSession = (ChatSession) session;
			}
			else if (session.getType() == 2)
			{
				multiSession = (GroupSession) session;
			}

			imageList.clear();

			for (int i = 0; i < session.size(); i++)
			{
				BaseMessage message = session.getMessageAt(i);
				if (message.getMessageType() == 3)
				{
					imageList.add((ImageMessage) message);

					// messageIndex is compared to the message id, not to a position. If no id
					// matches, the pager opens at page 0 and currentImage stays null.
					if (messageIndex == message.getId())
					{
						currentImage = (ImageMessage) message;
						currentIndex = imageList.size() - 1;
					}
				}
			}

			// For example, the third of five images shows the arguments 3 and 5.
			titleView.setText(getString(R.string.browse_image, currentIndex + 1,
			        imageList.size()));
			backButton.setBackgroundResource(R.drawable.common_back_selector);
			backButton.setOnClickListener(this);

			saveButton.setText(R.string.svae_pic);
			saveButton.setOnClickListener(this);
			saveButton.setVisibility(View.VISIBLE);
			saveButton
			        .setBackgroundResource(R.drawable.common_btn_top_confirm_select);

			rightButton.setVisibility(View.GONE);

			// The save button is hidden only when the start page is the first image and that image
			// has status 1.
			if (currentIndex == 0 && currentImage != null && currentImage.getStatus() == 1)
			{
				saveButton.setVisibility(View.INVISIBLE);
			}

			imageAdapter.setItems(imageList);

			viewPager.setAdapter(imageAdapter);
			viewPager.requestLayout();
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setCurrentItem(currentIndex);

		}
		else
		{
			Logger.logErrorWithTag("ImageBrowseActivity",
			        "sesssion is null.");
		}

	}

	ImageMessage currentImage = null;

	/**
	 * Attached only to group sessions. It appends each new type-3 message; the other events are
	 * ignored.
	 */
	private class ImageBrowseCallback extends ChatMessageListener
	{
		@Override
		public void onMessageReceived(BaseMessage message)
		{
			// 新增图片消息后，更新缩略图列表
			if (message.getMessageType() == 3)
			{
				// Adapter notification is posted through uiHandler, which was created with the
				// activity, so the list refresh runs on that thread.
				imageList.add(message);
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						imageAdapter.notifyDataSetChanged();

					}
				});
			}
		}

		@Override
		public void onMessageUpdated(BaseMessage message)
		{

		}

		@Override
		public void onMessageRemoved(BaseMessage message)
		{

		}

		public void onMessageDeledted(long messageId)
		{

		}
	}

	/**
	 * Description : 监听大图切换事件
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ImagePageChangeListener(
	        this);

	@Override
	protected void onResume()
	{
		super.onResume();
		// A listener is attached in onResume and cleared in onPause, so session events reach this
		// screen only while it is in the foreground.
		if (singleSession != null)
		{
			singleSession.setListener(sessionListener);
		}

		if (multiSession != null)
		{
			// A new callback instance is created on every resume.
			multiSession.setListener(new ImageBrowseCallback());
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (singleSession != null)
		{
			singleSession.setListener(null);
		}

		if (multiSession != null)
		{
			multiSession.setListener(null);
		}
	}

	ChatSessionListener sessionListener = new ImageMessageListener(this);

}
