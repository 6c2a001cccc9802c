/*
 * Draws a 3x3 grid of nodes and records the order in which a finger passes over them, handing the
 * sequence to the listener when the finger lifts. onTouchEvent starts a new pattern on down,
 * checks every move point, including batched historical points, against each node's hit circle,
 * and reports on up. onDraw renders the joining lines, a trailing line to the finger while
 * drawing, the nodes and any error text. The pattern, errorMode and errorText are shared by touch
 * handling, drawing and the delayed clearTask, all on the UI thread. showError and clearPattern
 * let the owner flag a wrong gesture and reset the grid.
 */
package com.evvinia.EvviniaClient.GestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码锁：手指依次划过的节点（按行编号 0 到 8）在抬起时以字符串交给 GestureInputListener。
 * 九宫格取测得宽高中较小的边，居中摆放。
 */
public class GestureLockView extends View {

	private static final int COLOR_NORMAL = 0xFFB8C2CC;
	private static final int COLOR_SELECTED = 0xFF2B8AE0;
	private static final int COLOR_ERROR = 0xFFE0452B;
	/** 节点圆半径、命中半径与格子边长之比 */
	private static final float NODE_RATIO = 0.3F;
	/**
	 * The hit radius of 0.4 cell exceeds the drawn ring's 0.3, so touches just outside the ring
	 * still count; since neighbouring nodes are one cell apart, two hit circles never overlap.
	 */
	private static final float HIT_RATIO = 0.4F;

	private final List<Integer> pattern = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A single instance is kept so removeCallbacks can cancel a pending delayed clear; it leaves
	 * errorText alone, which only the next down clears.
	 */
	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			pattern.clear();
			errorMode = false;
			invalidate();
		}
	};
	private GestureInputListener listener;
	private boolean drawing;// 手指按下中
	private boolean errorMode;// 以错误颜色显示当前图案
	private String errorText;// 错误提示，下次按下时清除
	private float touchX, touchY;

	public GestureLockView(Context context) {
		super(context);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(GestureInputListener listener) {
		this.listener = listener;
	}

	/** 在 delayMs 毫秒后清除图案，0 为立即清除 */
	public void clearPattern(long delayMs) {
		// Cancelling first means only the latest request applies; for example, showError with 1000
		// followed by clearPattern(0) clears at once, and nothing runs later.
		removeCallbacks(clearTask);
		if (delayMs <= 0) {
			clearTask.run();
		} else {
			postDelayed(clearTask, delayMs);
		}
	}

	/** 以错误颜色显示图案和提示，delayMs 毫秒后清除图案；提示留到下次按下 */
	public void showError(String message, long delayMs) {
		errorText = message;
		errorMode = true;
		invalidate();
		clearPattern(delayMs);
	}

	private float cellSize() {
		// The grid is a square sized to the shorter side; for example, a measured 900x1200 view
		// gives 300-pixel cells.
		return Math.min(getMeasuredWidth(), getMeasuredHeight()) / 3F;
	}

	private float nodeX(int node) {
		float cell = cellSize();
		// The offset centres the grid horizontally; with width 900 and cell 300 it is 0, and node
		// 4 (column 1) sits at x = 450.
		return (getMeasuredWidth() - cell * 3) / 2 + cell * (node % 3 + 0.5F);
	}

	private float nodeY(int node) {
		float cell = cellSize();
		// The offset centres the grid vertically; with height 1200 and cell 300 it is 150, and
		// node 4 (row 1) sits at y = 150 + 450 = 600.
		return (getMeasuredHeight() - cell * 3) / 2 + cell * (node / 3 + 0.5F);
	}

	/** 把 (x, y) 处未选中的节点加入图案 */
	private void addNodeAt(float x, float y) {
		float r = cellSize() * HIT_RATIO;
		// Every node within the hit radius is added in index order, and nodes already in the
		// pattern are skipped, so each node appears at most once in the output.
		for (int i = 0; i < 9; i++) {
			float dx = x - nodeX(i);
			float dy = y - nodeY(i);
			if (dx * dx + dy * dy <= r * r && !pattern.contains(i)) {
				pattern.add(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling a pending clear keeps a delayed clear from wiping the gesture that is
			// starting now.
			removeCallbacks(clearTask);
			pattern.clear();
			errorMode = false;
			errorText = null;
			drawing = true;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// A move or up that did not follow a down, for example after a cancel, is consumed but
			// ignored.
			if (!drawing) {
				return true;
			}
			// Historical points are the samples batched into one move event; checking them keeps a
			// fast swipe from skipping a node it crossed between two events.
			for (int h = 0; h < event.getHistorySize(); h++) {
				addNodeAt(event.getHistoricalX(h), event.getHistoricalY(h));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			pattern.clear();
			invalidate();
			return true;
		default:
			return true;
		}
		// Down also falls through to here, so the first node touched is recorded at once, and
		// touchX and touchY always hold the latest point for the trailing line.
		touchX = event.getX();
		touchY = event.getY();
		addNodeAt(touchX, touchY);
		invalidate();
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			drawing = false;
			// An up with no node touched reports nothing; for example, passing over nodes 0, 1, 2
			// and then 5 gives the string 0125.
			if (!pattern.isEmpty() && listener != null) {
				StringBuilder output = new StringBuilder();
				for (int node : pattern) {
					output.append(node);
				}
				listener.onGestureInput(output.toString());
			}
		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = cellSize();
		// Stroke width scales with screen density, so lines keep the same apparent thickness on
		// different screens.
		float unit = getResources().getDisplayMetrics().density;
		// Lines and selected nodes share one color, which showError switches to the error color
		// until the pattern is cleared.
		int color = errorMode ? COLOR_ERROR : COLOR_SELECTED;
		// 连线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * unit);
		paint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(nodeX(pattern.get(i - 1)), nodeY(pattern.get(i - 1)),
					nodeX(pattern.get(i)), nodeY(pattern.get(i)), paint);
		}
		// The trailing segment to the finger is drawn only while the finger is down.
		if (drawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(nodeX(last), nodeY(last), touchX, touchY, paint);
		}
		// 节点
		for (int i = 0; i < 9; i++) {
			boolean selected = pattern.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(selected ? color : COLOR_NORMAL);
			canvas.drawCircle(nodeX(i), nodeY(i), cell * NODE_RATIO, paint);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				// Selected nodes also get a filled dot at one third of the ring radius.
				canvas.drawCircle(nodeX(i), nodeY(i), cell * NODE_RATIO / 3, paint);
			}
		}
		// 错误提示
		if (errorText != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLOR_ERROR);
			paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
			paint.setTextAlign(Paint.Align.CENTER);
			// Subtracting the descent keeps the lowest parts of the glyphs inside the bottom edge.
			canvas.drawText(errorText, getMeasuredWidth() / 2F, getMeasuredHeight() - paint.descent(), paint);
		}
	}
}
