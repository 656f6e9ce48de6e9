/*
 * Uploads and downloads one account's portrait as a thumbnail plus a full image, each cached as a
 * file under the account directory. An upload starts in queueTransfer: the session receives the
 * full image, onUploadOpened passes the held thumbnail as payload, onPayloadStored sends chunk 0,
 * and onChunkStored sends each next chunk, then saves both files and reports through the
 * TransferCallback. A download starts in resumeOrFetch: a status query returns the thumbnail with
 * the chunk size, token and total size. beginLoad then requests chunks, which onChunkData writes
 * into a memory-mapped full-image file while reporting progress to the TransferListener. Portrait
 * change results go to the StateListener, and storage hears onLoadFinished when a transfer or
 * portrait change completes.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;

import com.b.a.request.UploadSession;
import com.obdavio.client.request.listener.DataListener;
import com.obdavio.client.request.listener.PeerListener;
import com.obdavio.client.request.listener.TaskListener;
import com.b.tracking.ByteUtils;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class PortraitImageLoader implements TaskListener, DataListener, PeerListener {
	protected PortraitStorage storage = null;
	protected UploadSession downloader = new UploadSession();
	
	/**
	 * Holds the token from the last payload; resumeOrFetch skips the status query only while this
	 * is non-null and status is positive.
	 */
	public byte[] version = null;
	public long portraitId = 0;
	/**
	 * Holds the chunk size reported in onPayload, which onChunkData multiplies by the chunk index
	 * to find each write offset. It is 0 before the first payload and after onPortraitChanged or
	 * clearCache.
	 */
	public int status = 0;
	
	public int totalSize = 0;
	public int progress = 0;
	public int pendingCount = 0;
	
	private MappedByteBuffer mappedBuffer = null;
	
	protected TransferListener listener;
	protected TransferCallback callback;
	protected StateListener stateListener;
	public Bitmap bitmap;
	
	/**
	 * Thumbnail bytes of an upload in progress, held from startTransfer until the upload finishes
	 * or fails.
	 */
	private byte[] pendingData = null;
	/**
	 * Set when resumeOrFetch had to query status first, so that onPayload goes on to download the
	 * chunks instead of only reporting the state.
	 */
	private boolean loadPending = false;
	public boolean loading = false;
	
	
	public PortraitImageLoader(PortraitStorage storage) {
		this(storage, 0);
	}
	
	public PortraitImageLoader(PortraitStorage storage, long portraitId) {
		this.storage = storage;
		this.portraitId = portraitId;
		
		this.downloader = new UploadSession();
		this.downloader.setStartListener(this);
		this.downloader.setChunkListener(this);
		this.downloader.setFinishListener(this);
	}
	
	private void beginLoad() {
		// loading stays true until the last chunk or a download failure clears it.
		loading = true;
		progress = 0;
		// Progress restarts at 0. onChunkData then requests each following chunk.
		downloader.requestChunk(0);
	}
	
	/**
	 * Used on every upload failure path; it drops the held thumbnail so a later finish does not
	 * write it.
	 */
	private void releaseDownload() {
		downloader.clearData();
		pendingData = null;
	}
	
	protected String getPortraitPath(boolean isThumb) {
		String path = "";
		// Files live in a mulportrait folder under the account directory plus the storage's own
		// directory, named by portraitId; for id 42 they are 42_thumb.jpg and 42_hd.jpg.
		String rootPath = AppPaths.accountDir + storage.getDirectory();
		if (isThumb) {
			path = rootPath + "mulportrait/"
				+ portraitId + "_thumb.jpg";
		} else {
			path = rootPath + "mulportrait/"
				+ portraitId + "_hd.jpg";
		}
		return path;
	}
	
	@Override
	public void onPortraitChanged() {
		String uploadId = downloader.getUploadId();
		// The upload id is saved as the storage's local path only when the session still has one.
		if (uploadId != null) {
			storage.setLocalPath(uploadId);
		}
		
		// Resetting status makes the next resumeOrFetch send a status query instead of loading
		// chunks with old sizes.
		status = 0;
		version = ByteUtils.scratch;
		
		storage.onLoadFinished();
		if (stateListener != null) {
			stateListener.onFinished(true);
		}
	}

	@Override
	public final void onUploadOpenFailed(UploadSession handler) {
		if (callback != null) {
			callback.onFinished(false, handler);
		}
		
		releaseDownload();
	}

	@Override
	public final synchronized void onChunkStored(UploadSession handler, int index) {
		handler.getChunkCount();
		
		if (callback != null) {
			callback.onStart();
		}
		
		// Upload chunks go out one at a time, each stored answer sending the next; with a count of
		// 3, the answer for chunk 2 takes the else branch.
		if (index + 1 < handler.getChunkCount()) {
			downloader.sendChunk(index + 1);
		} else {
			// The session's item id becomes the portrait id, so the files written below are named
			// after it.
			portraitId = downloader.getItemId();
			
			if (pendingData != null) {
				bitmap = BitmapUtils.decodeBytes(pendingData);
				// The held thumbnail is decoded into bitmap for getThumbnail and saved; if it was
				// already dropped, only the full image is written.
				writeFile(pendingData, true);
			}
			
			writeFile(handler.getFileData(), false);
			
			pendingData = null;
			storage.onLoadFinished();
			
			downloader.clearData();
			
			if (callback != null) {
				callback.onFinished(true, handler);
			}
		}
	}

	@Override
	public final void onChunkData(UploadSession handler, int index, byte[] bytes) {
		int chunkCount = handler.getChunkCount();
		int size = totalSize;
		
		// With 4 chunks, index 0 reports 25 and index 3 reports 100. This local value reaches the
		// field only after the write succeeds.
		int progress = (index + 1) * 100 / chunkCount;
		
		if (mappedBuffer == null) {
			File outfile = new File(getPortraitPath(false));
			try {
				if (!outfile.exists()) {
					outfile.createNewFile();
				}
				
				RandomAccessFile raf = new RandomAccessFile(outfile, "rwd");
				try {
					// The mapping is totalSize bytes from onPayload, so a download must follow a
					// payload. If the file cannot be created or mapped, mappedBuffer stays null
					// and the fit check below ends the download as failed.
					mappedBuffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
				} finally {
					raf.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The chunk size held in status times the index, computed in long to avoid int overflow;
		// chunk size 4096 and index 2 give 8192.
		long offset = (long) status * index;
		if (!fitsInBuffer(mappedBuffer, offset, bytes)) {
			onDownloadFailed();
			return;
		}
		// The cast is exact because the fit check keeps offset within the int capacity.
		mappedBuffer.position((int) offset);
		mappedBuffer.put(bytes);
		
		this.progress = progress;
		if (listener != null) {
			listener.onProgress(progress);
		}
		
		if (index + 1 < handler.getChunkCount()) {
			downloader.requestChunk(index + 1);
		} else {
			// After the last chunk, loading is cleared and progress returns to 0, so progress is
			// nonzero only while chunks are arriving.
			storage.onLoadFinished();
			
			downloader.clearData();
			
			loading = false;
			this.progress = 0;
			if (listener != null) {
				listener.onComplete();
			}
			
			// Dropping the mapping makes the next download map the file again.
			mappedBuffer = null;
		}
	}

	/**
	 * Compares against capacity minus length rather than offset plus length, so the sum cannot
	 * overflow; a null buffer or chunk also fails.
	 */
	private static boolean fitsInBuffer(MappedByteBuffer buf, long offset, byte[] chunk) {
		return buf != null && chunk != null && offset >= 0
				&& offset <= (long) buf.capacity() - chunk.length;
	}

	@Override
	public final void onPortraitChangeFailed() {
		if (stateListener != null) {
			stateListener.onFinished(false);
		}
	}

	@Override
	public void onUploadOpened() {
		// Sends the thumbnail held by startTransfer as the upload payload.
		downloader.setPayloadOrFail(pendingData);
	}

	@Override
	public final void onPayload(UploadSession handler, byte[] bytes) {
		// A null thumbnail leaves the cached file and bitmap as they were.
		if (bytes != null) {
			writeFile(bytes, true);
			bitmap = BitmapUtils.decodeBytes(bytes);
		}
		
		// These three values drive the chunked download: the chunk size sets write offsets, the
		// total size sets the mapping length, and a non-null token lets resumeOrFetch skip the
		// next status query.
		status = handler.getChunkSize();
		version = handler.getToken();
		totalSize = handler.getTotalSize();
		
		// When resumeOrFetch queued the query, the download continues directly and the listener
		// hears nothing here; otherwise the listener is told the state arrived.
		if (loadPending) {
			beginLoad();
		} else if (listener != null) {
			listener.onStateChanged(true, portraitId);
		}
	}
	
	public final void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	public final void setListener(TransferListener listener) {
		this.listener = listener;
	}
	
	public final void setCallback(TransferCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Overwrites the target file; a null array writes nothing, and write errors are only printed.
	 */
	protected void writeFile(byte[] data, Boolean isThumbnail) {
		if (data != null) {
			String filepath = getPortraitPath(isThumbnail);
			
			File file = new File(filepath);
			
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			
			try {
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				
				bos.write(data);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception closeError) {
						closeError.printStackTrace();
					}
				}
			}
		}
	}
	
	public final void queueTransfer(byte[] thumbnail, byte[] data) {
		// Starts only when both the thumbnail and the full image are present; otherwise nothing
		// happens.
		if ((thumbnail != null) && (data != null)) {
			startTransfer(thumbnail, data, false);
		}
	}
	
	protected final void startTransfer(byte[] thumbnail, byte[] data, boolean update) {
		// A positive portrait id is passed to the session as position; 0 leaves it unset.
		if (portraitId > 0) {
			downloader.setPosition(portraitId);
		}
		
		// The thumbnail is held until onUploadOpened hands it to the session or the last chunk is
		// saved.
		pendingData = thumbnail;
		
		// The current time in milliseconds becomes the upload id.
		String uploadId = String.valueOf(System.currentTimeMillis());
		// The data is in place before the upload opens, since the answer sends the first chunk.
		downloader.setData(data);
		// update picks uploadLarge instead of startUpload; queueTransfer always passes false.
		if (update) {
			downloader.uploadLarge(uploadId, data.length);
		} else {
			downloader.startUpload(uploadId, data.length);
		}
	}
	
	protected final byte[] readFile(boolean isThumb) {
		File file = new File(getPortraitPath(isThumb));
			
		FileInputStream fis = null;
		BufferedInputStream biss = null;
			
		// The buffer is sized from the file length, which is 0 for a missing file, so a missing
		// file yields an empty array.
		byte[] data = new byte[(int) file.length()];
			
		try {
			fis = new FileInputStream(file);
			biss = new BufferedInputStream(fis);
				
			biss.read(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (biss != null) {
				try {
					biss.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	@Override
	public final void onStatusFailed() {
		if (listener != null) {
			listener.onStateChanged(false, portraitId);
		}
	}

	@Override
	public final void onPayloadFailed(UploadSession handler) {
		if (callback != null) {
			callback.onFinished(false, handler);
		}
		
		releaseDownload();
	}

	@Override
	public final void onDownloadFailed() {
		// Resets the same fields as a finished download, so a new beginLoad starts from progress 0
		// and maps the file again.
		loading = false;
		progress = 0;
		
		if (listener != null) {
			listener.onStateChanged(false, portraitId);
		}
		
		downloader.clearData();
		mappedBuffer = null;
	}

	@Override
	public final void onChunkFailed(UploadSession handler) {
		if (callback != null) {
			callback.onFinished(false, handler);
		}
		
		releaseDownload();
	}

	@Override
	public final void onPayloadStored() {
		if (callback != null) {
			callback.onStart();
		}
		
		// The full image is sent from chunk 0 once the thumbnail payload is stored.
		downloader.sendChunk(0);
	}
	
	public final boolean hasThumbnail() {
		File thumb = new File(getPortraitPath(true));
		return thumb.exists();
	}
	
	public final boolean hasFullImage() {
		File image = new File(getPortraitPath(false));
		return image.exists();
	}
	
	public final void clearCache() {
		File file = new File(getPortraitPath(false));
		if (file.exists()) {
			file.delete();
		}
		
		File thumbFile = new File(getPortraitPath(true));
		if (thumbFile.exists()) {
			thumbFile.delete();
		}
		
		// Resetting status and version forces the next resumeOrFetch to query status again before
		// downloading.
		status = 0;
		version = ByteUtils.scratch;
	}
	
	public final Bitmap getThumbnail() {
		Bitmap thumb = null;
		
		// An in-memory bitmap is handed out once and then dropped, so later calls decode the
		// thumbnail file again.
		if (bitmap != null) {
			thumb = bitmap;
			bitmap = null;
		} else if (hasThumbnail()) {
			byte[] data = readFile(true);
			thumb = BitmapUtils.decodeBytes(data);
		}
		
		return thumb;
	}
	
	public final Bitmap getFullImage() {
		Bitmap image = null;
		
		// Returns null when no full image file exists.
		if (hasFullImage()) {
			byte[] data = readFile(false);
			image = BitmapUtils.decodeBytes(data);
		}
		
		return image;
	}
	
	public final void startFetch() {
		downloader.setOwnerId(storage.getAccountId());
        downloader.setItemId(portraitId);
        downloader.setFinishListener(this);
		downloader.makeCurrent();
	}
	
	public final void resumeFetch() {
		// Clearing loadPending means the coming payload only updates the thumbnail and state and
		// starts no chunk download.
		loadPending = false;
		
		downloader.setOwnerId(storage.getAccountId());
        downloader.setItemId(portraitId);
        downloader.sendStatusQuery();
	}
	
	public final void resumeOrFetch() {
		// Does nothing while portraitId is 0 or below.
		if (portraitId > 0) {
	        downloader.setOwnerId(storage.getAccountId());
	        downloader.setItemId(portraitId);
	        
			// With a known chunk size and token, the chunks are requested at once; otherwise the
			// status query comes first and onPayload starts the download.
			if ((status > 0) && (version != null)) {
				beginLoad();
			} else {
				loadPending = true;
				downloader.sendStatusQuery();
			}
		}
	}
}
