/*
 * Binds each sticker package in the shop list to a row showing its new flag, name, developer, a
 * status label and an icon. Label text is loaded once in the constructor, and row views are reused
 * through EmoticonShopViewHolder stored as the view's tag. When an icon or panel image exists at
 * its default path, that path is recorded on the installed copy of the package through
 * emoticonManager2. When it is missing, the package id is queued for download.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.felio.R;

import java.io.File;

final class EmoticonShopAdapter extends EmoticonShopBaseAdapter {

	/**
	 * Supplies emoticonManager2, which reads and updates package state while rows are bound.
	 */
	final EmoticonShopActivity activity;

	private String downloadedText = null;
	private String newPackageText = null;
	private String downloadingText = null;
	private String pauseText = null;

	public EmoticonShopAdapter(EmoticonShopActivity activity, Context context) {
		super(context);
		this.activity = activity;
		downloadedText = context.getString(R.string.emoticon_downloaded);
		newPackageText = context.getString(R.string.emoticon_have_newpackage);
		downloadingText = context.getString(R.string.emoticon_downloading);
		pauseText = context.getString(R.string.emoticon_download_pause);
	}

	@Override
	protected final View createItemView(int position, View view) {
		EmoticonShopViewHolder holder = null;
		if (view == null) {
			view = getInflater().inflate(R.layout.item_emoticon_shop_listview, null);
			holder = new EmoticonShopViewHolder(this);
			holder.newFlagView = (ImageView)view.findViewById(R.id.item_emoticon_newflag);
			holder.iconView = (ImageView)view.findViewById(R.id.item_emoticon_icon);
			holder.nameView = (TextView)view.findViewById(R.id.item_emoticon_name);
			holder.developerView = (TextView)view.findViewById(R.id.item_emoticon_developer);
			holder.statusView = (TextView)view.findViewById(R.id.item_emoticon_status);
			view.setTag(holder);
		} else {
			holder = (EmoticonShopViewHolder)view.getTag();
		}
		// A position at or past getCount skips binding, so a recycled row keeps its previous
		// content.
		if (position < this.getCount()) {
			EmoticonPackage emoticonPackage = this.getPackage(position);
			if (emoticonPackage.isNewFlag()) {
				holder.newFlagView.setVisibility(View.VISIBLE);
			} else {
				holder.newFlagView.setVisibility(View.GONE);
			}
			holder.nameView.setText(emoticonPackage.getName());
			holder.developerView.setText(emoticonPackage.getDeveloper());

			/**
			 * <p>
			 * 下载状态字段，用于标示下载的不同状态
			 * </p>
			 */
			switch (emoticonPackage.getStatus()) {

				// Only codes 6 and 8 show the label; codes 0 to 4, 9 and any unknown code hide it.
				case 0:
				case 1:
				case 4:
				case 9: {
					holder.statusView.setVisibility(View.GONE);
					break;
				}

				case 2: {
					holder.statusView.setVisibility(View.GONE);
					break;
				}

				case 3: {
					holder.statusView.setVisibility(View.GONE);
					break;
				}

				case 6: {
					// 可更新

					holder.statusView.setBackgroundResource(R.drawable.emoticon_item_update);
					holder.statusView.setText(newPackageText);
					holder.statusView.setVisibility(View.VISIBLE);
					break;
				}

				case 8: {
					// 下载完成

					holder.statusView.setBackgroundResource(R.drawable.emoticon_item_download);
					holder.statusView.setText(downloadedText);
					holder.statusView.setVisibility(View.VISIBLE);
					break;
				}

				default: {
					holder.statusView.setVisibility(View.GONE);
					break;
				}
			}

			/**
			 * <p>
			 * 加载图片，表情包图标和表情包在我的表情面板中，所要显示图标
			 * </p>
			 */
			String localIconPath = emoticonPackage.getLocalIconPath();
			// With no stored icon path, the default is emoticonThumbDir plus the package id and .png,
			// so id 42 gives emoticonThumbDir + "42.png".
			if (TextUtils.isEmpty(localIconPath)) {
				localIconPath = new StringBuilder(String.valueOf(AppPaths.emoticonThumbDir)).append(emoticonPackage.getPackageId()).append(".png").toString();
			}

			File iconFile = new File(localIconPath);

			if (iconFile.exists()) {

				// The stored path is checked again so that the status updates run only on the
				// first bind that finds the file. After the path is set, later binds just decode
				// the image.
				if (TextUtils.isEmpty(emoticonPackage.getLocalIconPath())) {
					emoticonPackage.setLocalIconPath(localIconPath);
					activity.emoticonManager2.updatePackageStatus(emoticonPackage, 1);

					EmoticonPackage installedPackage = activity.emoticonManager2.findInstalledPackage(emoticonPackage.getPackageId());
					if (installedPackage != null) {
						installedPackage.setLocalIconPath(localIconPath);
						activity.emoticonManager2.updatePackageStatus(installedPackage, 0);
					}
				}

				// The bitmap is decoded from disk each time the row is bound; nothing here caches
				// it.
				Drawable iconDrawable = new BitmapDrawable(BitmapUtils.decodeFile(localIconPath));
				holder.iconView.setBackgroundDrawable(iconDrawable);

			} else {

				// Each bind while the icon file is missing shows the placeholder and enqueues the
				// package id again.
				holder.iconView.setBackgroundResource(R.drawable.item_emoticon_default_img);
				activity.emoticonManager2.enqueueDownload(Long.valueOf(emoticonPackage.getPackageId()));
			}

			// Panel images are looked up in emoticonPanelDir, with panel_normal_ or panel_download_
			// before the id. Only the installed copy gets the path, so while the shop entry's path
			// stays empty this check repeats on every bind.
			if (TextUtils.isEmpty(emoticonPackage.getNormalPanelPath())) {
				localIconPath = new StringBuilder(String.valueOf(AppPaths.emoticonPanelDir)).append("panel_normal_").append(emoticonPackage.getPackageId()).append(".png")
						.toString();
				iconFile = new File(localIconPath);
				if (iconFile.exists()) {

					EmoticonPackage installedPackage = activity.emoticonManager2.findInstalledPackage(emoticonPackage.getPackageId());
					if (installedPackage != null) {
						installedPackage.setNormalPanelPath(localIconPath);
						activity.emoticonManager2.updatePackageStatus(installedPackage, 0);
					}
				} else {
					activity.emoticonManager2.enqueueDownload(Long.valueOf(emoticonPackage.getPackageId()));
				}
			}

			// Works like the normal panel check above but uses the panel_download_ prefix and the
			// download panel path.
			if (TextUtils.isEmpty(emoticonPackage.getDownloadPanelPath())) {

				localIconPath = new StringBuilder(String.valueOf(AppPaths.emoticonPanelDir)).append("panel_download_").append(emoticonPackage.getPackageId()).append(".png")
						.toString();
				iconFile = new File(localIconPath);
				if (iconFile.exists()) {

					EmoticonPackage installedPackage = activity.emoticonManager2.findInstalledPackage(emoticonPackage.getPackageId());
					if (installedPackage != null) {
						installedPackage.setDownloadPanelPath(localIconPath);
						activity.emoticonManager2.updatePackageStatus(installedPackage, 0);
					}
				} else {
					activity.emoticonManager2.enqueueDownload(Long.valueOf(emoticonPackage.getPackageId()));
				}
			}
		}
		// The row view is returned even when the position guard skipped binding.
		return view;
	}
}
