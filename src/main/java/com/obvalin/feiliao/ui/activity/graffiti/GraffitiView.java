/*
 * Custom View that draws finger strokes onto a transparent stroke bitmap layered over a base
 * bitmap decoded from image bytes. loadImage decodes the base, scales it to the display width,
 * allocates the stroke layer and binds drawCanvas to it; in scratch mode it fills that layer with
 * a mask and switches to the eraser. Touch events build strokePath from quadratic segments. onDraw
 * shows both layers and then renders the current path into the stroke layer, in color for mode 0
 * or with a clearing paint for mode 1. reset reruns initView, which reloads imageData and discards
 * all strokes.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.IntPair;
import com.obvalin.felio.R;

public final class GraffitiView extends View {

	/** 电子画布位图 */
	private Bitmap baseBitmap = null;

	/** 每一次画的图像 */
	private Bitmap paintBitmap = null;

	/** 蒙板图 */
	private Bitmap maskBitmap = null;

	/** 画笔 */
	private Paint paint = null;

	/** 在笔迹图上绘图的Canvas对象 */
	private Canvas drawCanvas;

	/** 记录Path路径的对象 */
	private Path strokePath;

	/** 画笔颜色 */
	private int strokeColor;

	/** 笔的X */
	private float lastX;

	/** 笔的Y */
	private float lastY;

	/** 当前模式：-1 不可绘制，0 画笔，1 橡皮擦 */
	public int mode = -1;

	/** 笔宽 */
	private int strokeWidth = 4;

	/** 橡皮擦宽度 */
	private int eraserWidth = 10;

	/** 画板尺寸 */
	private int imageSize = 0;

	/** 用来构造BitmapFactory的原始图像数据 */
	private byte[] imageData = null;

	/** 用来构造蒙板的原始数据 */
	private byte[] maskData = null;

	/** 是否刮刮卡模式 */
	private boolean scratchMode = false;

	/** 是否缩放图片，根据Canvas尺寸 */
	private boolean scaleImage = false;

	/** 是否完成（笔迹是否有效完整） */
	private boolean finished = false;

	/**
	 * 初始化Canvas，传入的参数是生成bitmap的资源
	 */
	public GraffitiView(Context context, byte[] datas) {
		super(context);
		imageData = datas;

		// scaleImage and imageSize are set before the first load, so every decode, including
		// later loadImage or reset calls, scales to imageSize.
		scaleImage = true;

		IntPair displayInfo = DensityUtil.getDisplayInfo(context);
		imageSize = displayInfo.getFirst();

		initView();
	}

	/**
	 * 初始化涂鸦视图
	 */
	public GraffitiView(Context context, byte[] datas, byte code) {
		// Selects scratch mode with the default drawable mask, since maskData stays null.
		super(context);
		imageData = datas;
		scratchMode = true;
		scaleImage = true;

		IntPair displayInfo = DensityUtil.getDisplayInfo(context);
		imageSize = displayInfo.getFirst();

		initView();
	}

	/**
	 * 初始化涂鸦视图
	 */
	public GraffitiView(Context context, byte[] datas, byte[] maskData) {
		super(context);
		imageData = datas;
		scratchMode = true;
		// Scratch mode with a caller-supplied mask, decoded and stretched to the base size on
		// every load.
		this.maskData = maskData;
		scaleImage = true;

		IntPair displayInfo = DensityUtil.getDisplayInfo(context);
		imageSize = displayInfo.getFirst();

		initView();
	}

	/**
	 * 在画布上添加绘画点
	 * 
	 * @param x
	 *            x轴坐标
	 * @param y
	 *            y轴坐标
	 */
	private void addPoint(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 px on both axes add nothing, and lastX/lastY stay put until a move is far
		// enough. Each curve uses the previous point as control and the midpoint as end; e.g.
		// (10,10) to (20,10) ends at (15,10).
		if (dx >= 4.0F || dy >= 4.0F) {
			strokePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
			lastX = x;
			lastY = y;
		}
	}

	/**
	 * 公共绘制
	 */
	private void initView() {
		// 允许产生长按事件
		setLongClickable(true);
		// 画笔对象初始化
		paint = new Paint();
		// Canvas对象
		drawCanvas = new Canvas();
		// 每一笔所走的Path对象
		strokePath = new Path();
		// 使其可以获取焦点
		setFocusable(true);
		// 加载图片
		loadImage(imageData);
		// Asks for a redraw of the reloaded layers. loadImage above needs drawCanvas to be
		// recreated first, because it binds the new stroke bitmap to that canvas.
		invalidate();
	}

	/**
	 * 创建橡皮擦画笔
	 * 
	 * @return Paint
	 */
	private Paint createEraserPaint() {
		// Also replaces the shared paint field, and takes its width from eraserWidth, which is 60
		// in scratch mode.
		paint = new Paint();
		// 橡皮擦的实现关键2 设置画笔透明为0
		paint.setAlpha(0x0);
		// 橡皮擦的实现关键1 关键是下面这句代码设置图像的混合模式为DST_IN,该模式过滤源图像不相交部分
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(eraserWidth);
		return paint;
	}

	/**
	 * 设置橡皮擦宽度
	 * 
	 * @param width
	 *            宽度
	 */
	public final void setEraserWidth(int width) {
		eraserWidth = width;
	}

	/**
	 * 加载原始图像构造BitmapFactory，可重复进行
	 */
	public final void loadImage(byte[] datas) {
		imageData = datas;
		try {
			baseBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			if (scaleImage) {
				// Scaled to an imageSize square whatever the source aspect ratio; e.g. an 800x600
				// photo on a 1080-wide display becomes 1080x1080.
				baseBitmap = Bitmap.createScaledBitmap(baseBitmap, imageSize, imageSize, true);
			}
			// 创建与底图同尺寸的笔迹图
			paintBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// 绘图Canvas画到笔迹图上
			drawCanvas.setBitmap(paintBitmap);
			// Both a supplied mask and the default mask are stretched to the base size. Scratch
			// mode forces the eraser with width 60, overriding
			// setEraserWidth.
			if (scratchMode) {
				// 加载蒙板图
				if (maskData != null) {
					maskBitmap = BitmapFactory.decodeByteArray(maskData, 0, maskData.length, BitmapUtils.getDecodeOptions());
					maskBitmap = Bitmap.createScaledBitmap(maskBitmap, baseBitmap.getWidth(), baseBitmap.getHeight(), true);
				} else {
					// 从资源加载默认蒙板图
					maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_mask, BitmapUtils.getDecodeOptions());
					// 按比例拉伸蒙板图
					maskBitmap = Bitmap.createScaledBitmap(maskBitmap, baseBitmap.getWidth(), baseBitmap.getHeight(), true);
				}
				// 先填充蒙板图
				drawCanvas.drawBitmap(maskBitmap, 0, 0, null);
				// Forces the eraser, so touches scratch the mask away and reveal the base beneath.
				mode = 1;
				eraserWidth = 60;
			}
		} catch (OutOfMemoryError err) {
			// 内存不足时放弃加载
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * 合并底图与笔迹图
	 * 
	 * @return Bitmap 合并后的位图
	 */
	public final Bitmap getMergedBitmap() {
		// Draws the base first and the strokes on top into a new bitmap that the caller owns. In
		// scratch mode the unscratched mask belongs to the stroke layer, so it shows in the
		// result.
		Bitmap tBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tBitmap);
		canvas.drawBitmap(baseBitmap, 0.0F, 0.0F, null);
		canvas.drawBitmap(paintBitmap, 0.0F, 0.0F, null);
		canvas.save(31);
		canvas.restore();
		return tBitmap;
	}

	/**
	 * 设置画笔粗细
	 */
	public final void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/**
	 * 设置图像数据
	 */
	public final void setImageData(byte[] data) {
		imageData = data;
	}

	/**
	 * 重置图像，清屏处理
	 */
	public final void reset() {
		finished = false;
		// Mode returns to 0 before reloading, but in scratch mode loadImage sets it back to 1.
		mode = 0;
		// 清屏操作
		initView();
	}

	/**
	 * 设置画笔颜色
	 * 
	 * @param strokeColor
	 *            画笔颜色
	 */
	public final void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	/**
	 * 复制笔迹图
	 *
	 * @return Bitmap 笔迹图的副本
	 */
	public final Bitmap getPaintBitmap() {
		// Copies the stroke layer alone into a new bitmap of the base size.
		Bitmap tBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tBitmap);
		canvas.drawBitmap(paintBitmap, 0.0F, 0.0F, null);
		canvas.save(31);
		canvas.restore();
		return tBitmap;
	}

	/**
	 * 释放Bitmap资源
	 */
	public final void recycleBitmaps() {
		if (baseBitmap != null) {
			baseBitmap.recycle();
		}
		if (paintBitmap != null) {
			paintBitmap.recycle();
		}
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		// Nulling the fields lets this run more than once without recycling a bitmap twice.
		baseBitmap = null;
		paintBitmap = null;
		maskBitmap = null;
	}

	/**
	 * 绘制结束时回收
	 */
	@Override
	protected final void onDetachedFromWindow() {
		recycleBitmaps();
		super.onDetachedFromWindow();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Mode -1 only shows the layers; the switch below then falls through to default.
		if (mode == -1) {
			canvas.drawBitmap(baseBitmap, 0, 0, null);
			canvas.drawBitmap(paintBitmap, 0, 0, null);
		}
		switch (mode) {
		case 0:
			// 画笔模式
			canvas.drawBitmap(baseBitmap, 0, 0, null);
			canvas.drawBitmap(paintBitmap, 0, 0, null);
			// A new paint each frame picks up the current strokeColor and strokeWidth, so a change
			// also applies to the stroke in progress.
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(strokeWidth);
			// The path goes into the stroke layer after that layer was drawn to screen, so the
			// newest segment appears on the next redraw.
			drawCanvas.drawPath(strokePath, paint);
			break;
		case 1:
			// 橡皮擦模式
			canvas.drawBitmap(baseBitmap, 0, 0, null);
			canvas.drawBitmap(paintBitmap, 0, 0, null);
			drawCanvas.drawPath(strokePath, createEraserPaint());
			break;
		default:
			break;
		}
		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		if (mode == -1) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 开始新的笔迹
			strokePath.reset();
			strokePath.moveTo(x, y);
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Set on every release, even for a tap without movement.
			finished = true;
			if (mode == 0 || mode == 1) {
				addPoint(x, y);
				invalidate();
			}
			if (mode == 1) {
				// The eraser path is extended to the last accepted point, applied to the stroke
				// layer at once and then cleared, so the next onDraw erases with an empty path.
				strokePath.lineTo(lastX, lastY);
				drawCanvas.drawPath(strokePath, createEraserPaint());
				// 绘制一次后重置路径
				strokePath.reset();
				invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

}
