/*
 * Records a video with the camera and lets the user replay it, re-record it or send it. The
 * surface callbacks open the camera, choose a preview size and start the preview. startRecording
 * hands the camera to a MediaRecorder through prepareRecorder and starts the MaxDurationTimer and
 * the on-screen Chronometer, and stopRecording ends both. setStatus maps each RecordStatus to the
 * visible controls. The package's listener and task classes change the activity by writing its
 * package-private fields and calling these methods.
 */
package com.obvalin.feiliao.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.CameraUtils;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;

/**
 * Title:视频录制
 * Description:手机功能-视频录制
 */
public class VideoRecordActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Log tag, also used by ScreenFlagHandler.
	 */
	public static final String TAG = VideoRecordActivity.class
			.getSimpleName();

	/**
	 * Static so the listeners and tasks in this package can read the current output file. onCreate
	 * and each re-record point it at a new millisecond-named file under AppPaths.fileDir.
	 */
	public static String videoPath = null;
	
	private Button repeatBtn;
	private Button sendBtn;
	/**
	 * Created lazily by prepareRecorder and reused across recordings. releaseCamera releases it
	 * and sets it back to null.
	 */
	MediaRecorder mediaRecorder;
	private ImageButton recordBtn;
	private ImageView videoPlayBtn;
	private Button videorecord_back;
	/**
	 * Shows the elapsed recording time. Each successful start resets its base to the current
	 * elapsedRealtime.
	 */
	Chronometer timer;
	private SurfaceView surfaceView;
	/**
	 * Holder of surfaceView. prepareRecorder and CameraOpenTask both use it as the preview target.
	 */
	SurfaceHolder surfaceHolder;
	VideoView videoView;
	/**
	 * Set by prepareRecorder just before prepare() and cleared by releaseCamera.
	 */
	boolean prepared = false;
	/**
	 * Opened by surfaceCreated, by startRecording when re-recording, and by CameraOpenTask. It is
	 * null after releaseCamera.
	 */
	Camera camera;
	public static final String defaultVideoPath = Environment
			.getExternalStorageDirectory().getPath() + "/" + "ddd.mp4";
	/**
	 * surfaceChanged configures the preview only while this is STATUS_NORMAL.
	 */
	RecordStatus status = RecordStatus.STATUS_NORMAL;
	private Button changeCamera;
	private Button videoDeleteBtn;
	/**
	 * True once surfaceChanged has started the preview and false after a recording takes the
	 * camera. surfaceChanged uses it to decide whether to stop the preview before reconfiguring.
	 */
	boolean previewing = false;
	private MediaController mediaController;
	/**
	 * Toggled between 0 and 1 by CameraSwitchListener.
	 */
	int cameraId = 0;
	/**
	 * Receives the delayed message 1 that onUserInteraction posts.
	 */
	private Handler screenHandler;
	private OrientationListener orientationListener;
	/**
	 * Name part of videoPath. getThumbnail matches it against the media store's DISPLAY_NAME.
	 */
	String fileName = "";
	Context context;
	/**
	 * Preview size picked by surfaceChanged, or null when no supported size fits the surface.
	 * prepareRecorder only logs it.
	 */
	private Camera.Size optimalSize;
	ImageView thumbnailView;
	/**
	 * Maximum-length timer. Each successful recording start restarts it, and stopRecording cancels
	 * it.
	 */
	CountDownTimer limitTimer;
	/**
	 * Latest known device orientation in degrees, written by OrientationListener.
	 */
	int orientation = 0;
	/**
	 * True only in the two recording states. onUserInteraction keeps the screen on only while this
	 * is set.
	 */
	private boolean recording = false;
	/**
	 * Set by VideoErrorListener and cleared when the state becomes STATUS_RECORDCOMPLETE.
	 */
	boolean completed = false;
	private Bitmap thumbnail = null;
	ThumbnailTask thumbnailTask = null;

	/**
	 * Click handlers held as fields. onCreate attaches the repeat, record, send and play handlers
	 * to their buttons.
	 */
	View.OnClickListener repeatClickListener = new VideoStopClickListener(this);
	
	View.OnClickListener recordClickListener = new RecordToggleClickListener(this);
	
	View.OnClickListener stopClickListener = new NoOpClickListener(this);
	
	View.OnClickListener sendClickListener = new SendVideoClickListener(this);
	
	View.OnClickListener playClickListener = new PlaybackClickListener(this);

	/**
	 * 开始录制；firstRecording 为 false 时删除上次的文件并重新录制
	 */
	final void startRecording(boolean firstRecording) {
		// First take: the camera is already previewing, so the preview is stopped before
		// prepareRecorder unlocks the camera for the recorder. Any exception here switches to
		// STATUS_RECORDCOMPLETE, shows the error toast and returns before the timers start.
		if (firstRecording) {
			try {
				camera.stopPreview();
				prepareRecorder();
				previewing = false;
				mediaRecorder.start();
			} catch (Exception e) {
				Log.i(TAG, e.toString());
				setStatus(RecordStatus.STATUS_RECORDCOMPLETE);
				ToastUtils.showLongResource(R.string.videorecord_recorderror);
				return;
			}
		} else {
			// Re-record: the state is switched first so the camera surface is visible again. Then
			// the previous file is deleted and a new millisecond-named path is chosen before the
			// recorder is prepared.
			setStatus(RecordStatus.STATUS_RERECORDING);
			File file = new File(videoPath);
			if (file.exists()) {
				file.delete();
			}
			fileName = System.currentTimeMillis() + ".mp4";
			Log.i(TAG, "mFileName :" + fileName);
			videoPath = AppPaths.fileDir + fileName;
			// The camera is released if held and then reopened. prepareRecorder needs a non-null
			// camera to unlock.
			if (camera != null) {
				camera.release();
			}
			camera = Camera.open();
			prepareRecorder();
			previewing = false;
			try {
				mediaRecorder.start();
			} catch (Exception e) {
				Log.i(TAG, e.toString());
				setStatus(RecordStatus.STATUS_RECORDCOMPLETE);
				ToastUtils.showLongResource(R.string.videorecord_recorderror);
				return;
			}
		}
		// Reached only after mediaRecorder.start() succeeded. The duration timer is cancelled and
		// restarted so it counts from this start, and the chronometer is reset to zero by setting
		// its base to now.
		limitTimer.cancel();
		limitTimer.start();
		timer.stop();
		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();
	}

	/**
	 * The recording flag follows the state: true for STATUS_RECORDING and STATUS_RERECORDING,
	 * false for complete, normal and playing. STATUS_SENDING only stores the value and changes no
	 * view.
	 */
	void setStatus(RecordStatus newStatus) {
		status = newStatus;
		if (status == RecordStatus.STATUS_RECORDING) {
			recording = true;
			timer.setVisibility(View.VISIBLE);
			videoDeleteBtn.setVisibility(View.VISIBLE);
			videoPlayBtn.setVisibility(View.GONE);
			repeatBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			recordBtn.setImageResource(R.drawable.video_recording);
			changeCamera.setVisibility(View.GONE);
			videorecord_back.setEnabled(false);
			thumbnailView.setVisibility(View.GONE);
		} else if (status == RecordStatus.STATUS_RERECORDING) {
			recording = true;
			showVideo(false);
			videorecord_back.setEnabled(false);
			timer.setVisibility(View.VISIBLE);
			videoDeleteBtn.setVisibility(View.VISIBLE);
			videoPlayBtn.setVisibility(View.GONE);
			recordBtn.setVisibility(View.VISIBLE);
			recordBtn.setImageResource(R.drawable.video_recording);
			repeatBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			changeCamera.setVisibility(View.GONE);
			thumbnailView.setVisibility(View.GONE);
		} else if (status == RecordStatus.STATUS_RECORDCOMPLETE) {
			Log.i(TAG, "changestatus = Status.STATUS_RECORDCOMPLETE");
			recording = false;
			videorecord_back.setEnabled(true);
			// Loads videoPath into the video view for replay and re-enables repeat and send, which
			// STATUS_PLAYING grays out.
			showVideo(true);
			recordBtn.setVisibility(View.GONE);
			repeatBtn.setVisibility(View.VISIBLE);
			sendBtn.setVisibility(View.VISIBLE);
			videoPlayBtn.setVisibility(View.VISIBLE);
			timer.setVisibility(View.GONE);
			videoDeleteBtn.setVisibility(View.GONE);
			videoPlayBtn.setImageResource(R.drawable.video_play);
			repeatBtn.setTextColor(Color.BLACK);
			sendBtn.setTextColor(Color.BLACK);
			repeatBtn.setEnabled(true);
			sendBtn.setEnabled(true);
			completed = false;
			thumbnailView.setVisibility(View.VISIBLE);
		} else if (status == RecordStatus.STATUS_NORMAL) {
			recording = false;
			videoPlayBtn.setVisibility(View.GONE);
			repeatBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			// This branch only hides changeCamera; no branch of setStatus makes it visible again.
			if (!CameraUtils.hasFrontCamera()) {
				changeCamera.setVisibility(View.GONE);
			}
			timer.setVisibility(View.GONE);
			videoDeleteBtn.setVisibility(View.GONE);
			thumbnailView.setVisibility(View.GONE);
			recordBtn.setImageResource(R.drawable.video_normal);
		} else if (status == RecordStatus.STATUS_PLAYING) {
			// Playing keeps the video view on screen. It only grays out and disables repeat and
			// send, and swaps the play icon for pause.
			recording = false;
			repeatBtn.setTextColor(Color.GRAY);
			sendBtn.setTextColor(Color.GRAY);
			repeatBtn.setEnabled(false);
			sendBtn.setEnabled(false);
			videoPlayBtn.setImageResource(R.drawable.video_pause);
			thumbnailView.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches between the live camera surface and the recorded-video view. Showing the video also
	 * points the VideoView at the current videoPath.
	 */
	private void showVideo(boolean show) {
		if (show) {
			surfaceView.setVisibility(View.GONE);
			videoView.setVideoPath(videoPath);
			videoView.setVisibility(View.VISIBLE);
			timer.setVisibility(View.GONE);
		} else {
			surfaceView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			timer.setVisibility(View.VISIBLE);
		}
	}

	final void prepareRecorder() {
		// unlock must come before setCamera so the recorder can take the camera. MediaRecorder
		// also requires the sources before the output format, and the format before the encoders,
		// the output file and prepare.
		camera.unlock();
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediaRecorder.setCamera(camera);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// set format
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
		mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));

		if (null != optimalSize) {
			Log.i(TAG, "video width = " + optimalSize.width
					+ "video height = " + optimalSize.height);
		}
		mediaRecorder.setOutputFile(videoPath);
		prepared = true;
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			stopRecording();
			e.printStackTrace();
		}
	}

	/**
	 * Any exception, including stop() on a recorder that never started, is logged and swallowed.
	 * The media scan after it is then skipped.
	 */
	final void stopRecording() {
		try {
			timer.stop();
			limitTimer.cancel();
			if (mediaRecorder != null) {
				// stop() finishes the file. reset() returns the recorder to idle so
				// prepareRecorder can configure it again.
				mediaRecorder.stop();
				mediaRecorder.reset();
			}
			FileUtils.scanFile(this, new File(videoPath));
			// The repeat button reads "record again" only after a stop that threw nothing.
			repeatBtn.setText(R.string.videorecord_recordagain);
		} catch (Exception e) {
			Log.e(TAG, "stopRec())" + e.toString());
			if (mediaRecorder != null) {
				mediaRecorder.reset();
			}
		}
	}

	/**
	 * Frees both the camera and the recorder and nulls them so the next open starts fresh. It can
	 * be called repeatedly because each one is null-checked.
	 */
	final void releaseCamera() {
		if (camera != null) {
			camera.release();
		}
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
		}
		mediaRecorder = null;
		camera = null;
		prepared = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);
		context = this;
		orientationListener = new OrientationListener(this, context);
		orientationListener.enable();

		screenHandler = new ScreenFlagHandler(this, (byte) 0);
		fileName = System.currentTimeMillis() + ".mp4";
		Log.i(TAG, "mFileName :" + fileName);
		videoPath = AppPaths.fileDir + fileName;
		mediaController = new MediaController(VideoRecordActivity.this, false);
		limitTimer = new MaxDurationTimer(this);
		repeatBtn = (Button) findViewById(R.id.repeate_record);

		sendBtn = (Button) findViewById(R.id.send);
		timer = (Chronometer) findViewById(R.id.time);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		videoView = (VideoView) findViewById(R.id.videoView);
		// Errors and completion while replaying the recorded video go to VideoErrorListener and
		// VideoCompletionListener.
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setMediaController(mediaController);
		// The media controller is attached but hidden, and videoPlayBtn's listener handles
		// playback.
		mediaController.setVisibility(View.GONE);
		videoView.requestFocus();

		videoView.setOnCompletionListener(new VideoCompletionListener(
				this));
		showVideo(false);
		surfaceHolder = surfaceView.getHolder();
		// PUSH_BUFFERS is needed on older Android versions for camera preview surfaces; newer
		// versions ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering the callback makes surfaceCreated open the camera and surfaceChanged start
		// the preview.
		surfaceHolder.addCallback(this);
		
		repeatBtn.setOnClickListener(repeatClickListener);
		repeatBtn.setText(R.string.videorecord_record);
		sendBtn.setOnClickListener(sendClickListener);
		recordBtn = (ImageButton) findViewById(R.id.record);
		recordBtn.setOnClickListener(recordClickListener);
		
		videoPlayBtn = (ImageView) findViewById(R.id.video_playbtn);
		videoPlayBtn.setOnClickListener(playClickListener);
		videorecord_back = (Button)findViewById(R.id.video_btn_back);
		videorecord_back.setOnClickListener(new BackClickListener(this));
		changeCamera = (Button) findViewById(R.id.video_changecamera);
		changeCamera.setOnClickListener(new CameraSwitchListener(this));
		videoDeleteBtn = (Button) findViewById(R.id.video_btn_rfc);
	
		thumbnailView = (ImageView) findViewById(R.id.video_thumbnail);
		thumbnailTask = new ThumbnailTask(this);
		// Sets the initial control layout. setStatus uses every view looked up above, so this call
		// must come last.
		setStatus(RecordStatus.STATUS_NORMAL);
		
	}

	@Override
	protected void onDestroy(){
		orientationListener.disable();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back deletes the current output file before the default handling closes the screen,
			// so leaving by the back key discards the recording.
			File file = new File(videoPath);
			if (file.exists()) {
				file.delete();
			}
			handle = super.onKeyDown(keyCode, event);
			break;
		default:
			handle = super.onKeyDown(keyCode, event);
			break;
		}
		return handle;
	}

	

	@Override
	protected void onStop() {
		// Stops any recording before releasing, because releaseCamera resets and releases the
		// recorder. Both steps run on every stop, even when nothing was recording.
		stopRecording();
		releaseCamera();
		super.onStop();
	}

	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// While recording, each touch or key press keeps the screen on and restarts a 2*60*1000 =
		// 120000 ms countdown. Removing message 1 first leaves only one message pending.
		if (recording) {
			screenHandler.removeMessages(1);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			screenHandler.sendEmptyMessageDelayed(1, 2 * 60 * 1000L);
		}
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only reconfigures the preview in STATUS_NORMAL; in other states a surface change is left
		// alone.
		if (status == RecordStatus.STATUS_NORMAL) {
			if (previewing) {
				camera.stopPreview();
			}
			Camera.Parameters parameters = camera.getParameters();
			optimalSize = null;
			// 选取不超过界面尺寸且最接近的预览尺寸
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				if ((size.width <= width) && (size.height <= height)) {
					if (optimalSize == null) {
						optimalSize = size;
					} else {
						// The score is the summed width and height shortfall. For a 1280x720
						// surface, 1280x720 scores 0 and beats 960x540, which scores 320+180 =
						// 500, while 1920x1080 is skipped as too large.
						int currentDiff = (width - optimalSize.width)
								+ (height - optimalSize.height);
						int newDiff = (width - size.width)
								+ (height - size.height);
						if (newDiff < currentDiff) {
							optimalSize = size;
						}
					}
				}
			}
			// When no supported size fits, the camera keeps its current preview size.
			if (optimalSize != null) {
				parameters.setPreviewSize(optimalSize.width, optimalSize.height);
				camera.setParameters(parameters);
			}
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
			}

			previewing = true;
		}
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		// Reuses a camera already opened elsewhere, for example by CameraOpenTask, instead of
		// opening a second one.
		if (camera == null) {
			camera = Camera.open();
		}
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera and recorder are released together with the surface, and surfaceCreated
		// reopens the camera when the surface returns.
		releaseCamera();
	}

	/**
	 * Called from ThumbnailTask's background thread. It returns the micro thumbnail of the
	 * media-store video whose DISPLAY_NAME equals fileName. It returns null when videoPath is
	 * empty, no row matches, or loading fails.
	 */
	final synchronized Bitmap getThumbnail() {
		Bitmap thumnail = null;
		if (!TextUtils.isEmpty(VideoRecordActivity.videoPath)) {

			String[] projection = new String[] { VideoColumns._ID,
					VideoColumns.DISPLAY_NAME };
			Cursor cursor = this.managedQuery(Video.Media.EXTERNAL_CONTENT_URI,
					projection, VideoColumns.DISPLAY_NAME + "='" + fileName
							+ "'", null, null);
			try {

				int idx = cursor.getColumnIndexOrThrow(VideoColumns._ID);
				Log.i(TAG, "cursor count " + cursor.getCount());
				// Only the first matching row is used.
				if (cursor.moveToFirst()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					long videoId = cursor.getLong(idx);
					try {
						thumnail = Video.Thumbnails.getThumbnail(context
								.getContentResolver(), videoId,
								Video.Thumbnails.MICRO_KIND, options);
					} catch (OutOfMemoryError memoryError) {
						Log.i(TAG, "getThumbnail OutOfMemoryError");
					}

				}
			} catch (Exception e) {
				// Any query or column error gives null, which makes ThumbnailTask try again.
				Log.i(TAG, "cursor get error");
			} finally {
				try {
					if (cursor!=null) {
						cursor.close();
					}
				} catch (Exception e) {
					Logger.logErrorWithTag(TAG, "cursor close error");
				}
			}
		}
		return thumnail;
	}

}
