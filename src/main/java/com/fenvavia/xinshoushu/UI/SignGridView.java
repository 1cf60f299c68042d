/*
 * Presents text for signing as a scrollable grid, five cells to a row, each cell with a delete
 * button in its top-right corner, under a doodle view child the size of the grid that takes the
 * strokes. Strokes reported by the doodle view mark their cell signed. A delete-button release, or
 * clearAt, wipes that cell and marks it unsigned, then calls the abstract onSelectionChanged.
 * cellPosition is shared scratch holding either a row and column or pixel offsets, depending on
 * which method wrote it last, and the posted popup runnables read it. moveToNextUnsigned, the page
 * scrolls and renderThumbnail are called by the hosting screen.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.fenvavia.xinshoushu.Interface.PaintMode;
import com.fenvavia.xinshoushu.resource.ResourceCache;
import com.fenvavia.xinshoushu.signature.SignProvider;
import com.fenvavia.xinshoushu.utils.BaseTouchHelper;

import java.lang.reflect.Field;

public abstract class SignGridView extends ScrollView {
	/**
	 * getLocalVisibleRect fills it before each use; FocusRectTouchListener also writes it.
	 */
	final Rect visibleRect;
	/**
	 * Scratch pair of row and column; after isCellVisible returns true it holds the cell's pixel
	 * offset from the visible area's top-left instead.
	 */
	int[] cellPosition;
	/**
	 * Index of the first unsigned cell found by moveToNextUnsigned, or -1 when there is none.
	 */
	int firstUnsignedIndex;
	final ResourceCache settings;
	DoodleViewBase doodleView;
	/**
	 * Covers the empty cells at the end of the last row and is handed to the doodle view as its
	 * disabled area.
	 */
	private final RectF scrollRect;
	CellList cells;
	private int textX;
	private int textBaseY;
	private int textSize;
	private Paint gridPaint;
	private Paint textPaint;
	private final String text;
	private int strokeWidth;
	private int textStrokeWidth;
	int cellWidth;
	int cellHeight;
	private int gridWidth;
	private int gridHeight;
	/**
	 * Number of empty cells in the last row; 0 when the cell count fills that row.
	 */
	private int lastRowPadding;
	private int lastIndex;
	private int visibleColumns;
	private int rowCount;
	/**
	 * Width and height of the square delete button drawn in each cell's top-right corner.
	 */
	int buttonWidth;
	private int buttonHeight;

	private final int columns;
	PopupWindow popup;
	final Context context;
	private final ViewGroup.LayoutParams layoutParams;

	private BaseTouchHelper touchHelper;

	private boolean initialized;

	int selectedIndex;

	/**
	 * These are static, so every grid shares them and each new grid's constructor replaces them.
	 */
	static Bitmap bitmapNormal;
	static Bitmap bitmapPressed;

	public SignGridView(final Context context, ViewGroup.LayoutParams p,
			ResourceCache settings, final String text) {
		super(context);

		columns = 5;
		visibleRect = new Rect();
		scrollRect = new RectF();
		cellPosition = new int[2];
		firstUnsignedIndex = -1;
		cellHeight = 225;
		cellWidth = 225;
		buttonWidth = 30;
		buttonHeight = 30;
		textX = 80;
		textBaseY = 80;
		strokeWidth = 2;
		textStrokeWidth = 4;
		textSize = 60;
		lastIndex = 0;
		visibleColumns = columns;
		initialized = false;
		dragging = false;
		touchEnabled = false;
		touchHelper = new GridStateHelper(this);
		this.text = text;
		this.settings = settings;
		this.context = context;
		this.layoutParams = p;

		// All sizes are given at a base density and scaled here, before any value derived from
		// them is computed.
		cellHeight = this.settings.scaleForDensity(cellHeight);
		cellWidth = this.settings.scaleForDensity(cellWidth);
		textX = this.settings.scaleForDensity(textX);
		textBaseY = this.settings.scaleForDensity(textBaseY);
		textSize = this.settings.scaleForDensity(textSize);
		strokeWidth = this.settings.scaleForDensity(strokeWidth);
		textStrokeWidth = this.settings.scaleForDensity(textStrokeWidth);
		buttonHeight = this.settings.scaleForDensity(buttonHeight);
		buttonWidth = this.settings.scaleForDensity(buttonWidth);

		// The delete drawables must be BitmapDrawable instances, or these casts throw.
		bitmapNormal = Bitmap.createScaledBitmap(
				((BitmapDrawable) this.settings.getGridDelete()).getBitmap(),
				buttonWidth, buttonHeight, true);
		bitmapPressed = Bitmap.createScaledBitmap(
				((BitmapDrawable) this.settings.getGridDeletePressed())
						.getBitmap(), buttonWidth, buttonHeight, true);

		this.setLayoutParams(p);

		// A list stored by saveCells is reused as it is, keeping its signed flags and button
		// positions; the text is split only when no list was stored.
		final Object tag = this.settings.getTag();

		if (tag != null) {
			cells = (CellList) tag;
		} else {
			cells = new CellList(this, text);
		}

		gridWidth = columns * cellWidth;
		// Row count is the ceiling of cells over five: 13 cells give 3 rows, a grid height of 3 *
		// 225 and 15 - 13 = 2 padding cells.
		rowCount = cells.size() % columns == 0 ? cells.size() / columns : cells
				.size() / columns + 1;
		gridHeight = cellHeight * rowCount;
		lastRowPadding = columns * rowCount - cells.size();

		// With 225-pixel cells and 2 padding cells, the rectangle runs from x 675 to 1125 across
		// the last row, so no strokes land in the empty cells.
		scrollRect.right = gridWidth;
		scrollRect.bottom = gridHeight;
		scrollRect.top = scrollRect.bottom - cellHeight;
		scrollRect.left = scrollRect.right - lastRowPadding * cellWidth;

		doodleView = new SignDoodleView(this, context, this.settings,
				gridWidth, gridHeight);
		doodleView.setDisabledArea(scrollRect);
		// setOnTouchListener holds a single listener, so the call further down replaces this one.
		doodleView.setOnTouchListener(new FocusRectTouchListener(this));
		addView(doodleView);

		gridPaint = new Paint();
		gridPaint.setColor(Color.GRAY);
		gridPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setColor(0x5F888888);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(textStrokeWidth);
		textPaint.setTextSize(textSize);

		// Replaces the focus-rectangle listener, so touches now reach the doodle view's own
		// handling without that step.
		doodleView.setOnTouchListener(new NoOpTouchListener(this));
		// onDraw skips drawing until construction has finished.
		initialized = true;

	}

	/**
	 * Posting defers the scroll to the view's message queue, after pending layout and after
	 * runnables already posted; negative rows are ignored.
	 */
	private synchronized void smoothScrollToRow(int position) {
		if (position < 0)
			return;

		this.post(new SmoothScrollRunnable(this, position));
	}

	private synchronized void scrollToRow(int position) {
		if (position < 0)
			return;

		this.post(new ScrollToRunnable(this, position));
	}

	/**
	 * Converts a point in content pixels to a row and column by integer division.
	 */
	void updateCellPosition(Point point) {
		cellPosition[0] = point.y / cellHeight; // row
		cellPosition[1] = point.x / cellWidth; // column
	}

	/**
	 * Tests only the cell's top-left corner and changes cellPosition as it goes. For 225-pixel
	 * cells, index 7 becomes row 1, column 2, then pixels (450, 225); with the visible rect at top
	 * 200, left 0, it ends as offsets (450, 25). On false, cellPosition keeps the absolute pixels.
	 */
	final boolean isCellVisible(int index) {
		this.cellPosition[0] = index / columns;// row
		this.cellPosition[1] = index % columns;// column

		this.getLocalVisibleRect(visibleRect);

		if (visibleRect.contains(cellPosition[1] *= cellWidth,
				cellPosition[0] *= cellHeight)) {
			cellPosition[1] -= visibleRect.left;
			cellPosition[0] -= visibleRect.top;
			return true;
		}

		return false;
	}

	/**
	 * Meaningful only while cellPosition holds a row and column, that is after updateCellPosition
	 * or handlePoints.
	 */
	final int getSelectedIndex() {
		return cellPosition[0] * columns + cellPosition[1]; // row * columns +
															// column
	}

	public abstract void onSelectionChanged();

	/**
	 * Snaps the point to its cell: (500, 300) with 225-pixel cells gives the rectangle from
	 * 450,225 to 675,450. Its strokes are cleared before the subclass is told.
	 */
	public final void onCellSigned(Point point) {
		Rect focusRect = new Rect();
		focusRect.left = (int) (point.x / cellWidth * cellWidth);
		focusRect.right = focusRect.left + cellWidth;
		focusRect.top = (int) (point.y / cellHeight * cellHeight);
		focusRect.bottom = focusRect.top + cellHeight;

		this.doodleView.clearArea(focusRect);
		onSelectionChanged();
	}

	/**
	 * Hit-tests the delete button of the cell under the touch: buttonWidth in from the cell's
	 * right edge, and buttonHeight down from its top. For x 430, y 10, 225-pixel cells and a
	 * 30-pixel button, the rectangle is 420 to 450 by 0 to 30, so the touch hits.
	 */
	public final boolean handleTouch(MotionEvent event) {
		try {
			Rect rect = new Rect();

			int x = Math.round(event.getX());
			int y = Math.round(event.getY());

			rect.left = x / cellWidth * cellWidth + (cellWidth - buttonWidth);
			rect.right = rect.left + buttonWidth;
			rect.top = y / cellHeight * cellHeight;
			rect.bottom = rect.top + buttonHeight;

			// Rect.contains excludes the right and bottom edges.
			if (rect.contains(x, y)) {
				// A release on the button marks the cell unsigned, restores the normal bitmap and
				// wipes the cell's strokes.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					updateCellPosition(new Point(x, y));
					selectedIndex = getSelectedIndex();
					if ((selectedIndex >= 0) && (selectedIndex < cells.size()))
						cells.getCell(selectedIndex).signed = false;

					cells.getCell(selectedIndex).setState(CellState.normal);
					onCellSigned(new Point(x, y));
				} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					updateCellPosition(new Point(x, y));
					selectedIndex = getSelectedIndex();
					cells.getCell(selectedIndex).setState(CellState.pressed);
					invalidate(rect);
				}

				return true;
			} else {
				// A touch elsewhere resets the touched cell's button to normal and returns false,
				// so the touch is not consumed.
				updateCellPosition(new Point(x, y));
				selectedIndex = getSelectedIndex();

				if ((selectedIndex >= 0) && (selectedIndex < cells.size())) {
					cells.getCell(selectedIndex).setState(CellState.normal);
					invalidate(rect);
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The next SignGridView built with the same settings picks this list up in its constructor.
	 */
	public final void saveCells() {
		settings.setTag(cells);
	}

	/**
	 * Returns true when every cell is signed. Otherwise it shows the prompt at the first unsigned
	 * cell, first scrolling that row to the top when the cell is off screen. The popup runnable is
	 * posted after the scroll runnable, so it runs after the scroll.
	 */
	public final boolean moveToNextUnsigned() {
		this.firstUnsignedIndex = -1;

		for (int i = 0; i < cells.size(); i++) {
			if (!cells.getCell(i).signed) {
				this.firstUnsignedIndex = i;
				break;
			}
		}

		if (firstUnsignedIndex == -1)
			return true;

		int row = firstUnsignedIndex / columns;

		// A true result also leaves the pixel offsets that ShowPopupRunnable uses.
		if (isCellVisible(firstUnsignedIndex)) {
			this.post(new ShowPopupRunnable(this));
		} else {
			scrollToRow(row);
			this.post(new ConditionalPopupRunnable(this));
		}
		return false;
	}

	/**
	 * Moves back three rows from the row at the current top: a top of 1000 with 225-pixel cells
	 * gives row 4 - 3 = 1, clamped at 0.
	 */
	public final void scrollPageUp() {
		this.getLocalVisibleRect(visibleRect);

		int row = visibleRect.top / cellHeight - 3;

		if (row < 0)
			row = 0;

		smoothScrollToRow(row);
	}

	/**
	 * Brings the row after the visible bottom to the top: a bottom of 900 gives row 5, clamped to
	 * the last row index, for example 3 when there are 4 rows.
	 */
	public final void scrollPageDown() {
		this.getLocalVisibleRect(visibleRect);

		int row = visibleRect.bottom / cellHeight + 1;

		if (row + 1 > rowCount)
			row = rowCount - 1;

		smoothScrollToRow(row);
	}

	/**
	 * Copies each cell from the drawn bitmap at 30% size into a strip 25 cells wide: src walks the
	 * grid five cells per row while dst wraps every 25. With 225-pixel cells each thumbnail is
	 * round(67.5) = 68 pixels, so the image is 1700 pixels wide.
	 */
	public final Bitmap renderThumbnail() {

		Bitmap bitmap = doodleView.getBitmap();
		final int thumbWidth = Math.round(cellWidth * 0.3f);
		final int thumbHeight = Math.round(cellHeight * 0.3f);

		int rows = 0;
		final int cols = 25;

		// When the cell count divides by 25, the row count comes from the text length; otherwise
		// it is cells over 25 plus one, so 13 cells give 1 row.
		if (cells.size() % cols == 0) {
			rows = text.length() / cols;
		} else {
			rows = cells.size() / cols + 1;
		}

		Rect src = new Rect(0, 0, cellWidth, cellHeight);
		Rect dst = new Rect(0, 0, thumbWidth, thumbHeight);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Bitmap thumbnail = Bitmap.createBitmap(cols * thumbWidth, rows * thumbHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnail);

		for (int i = 0; i < cells.size(); i++) {
			canvas.drawBitmap(bitmap, src, dst, paint);

			if ((i + 1) % columns == 0) {
				src.left = 0;
				src.top += cellHeight;
				src.right = src.left + cellWidth;
				src.bottom = src.top + cellHeight;
			} else {
				src.left += cellWidth;
				src.right = src.left + cellWidth;
			}

			if ((i + 1) % cols == 0) {
				dst.left = 0;
				dst.top += thumbHeight;
				dst.right = dst.left + thumbWidth;
				dst.bottom = dst.top + thumbHeight;
			} else {
				dst.left += thumbWidth;
				dst.right = dst.left + thumbWidth;
			}
		}
		return thumbnail;
	}

	public final void setPenMode() {
		this.doodleView.setPaintMode(PaintMode.MODE_PEN);
	}

	public final Bitmap getBitmap() {
		return this.doodleView.getBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (initialized) {
			// Draws horizontal lines between rows only; the outer border is not drawn.
			for (int row = cellHeight, i = 0; i < rowCount - 1; i++, row += cellHeight) {
				canvas.drawLine(0, row, gridWidth, row, gridPaint);
			}

			// Vertical line j sits at x = (j + 1) * cellWidth, and lines with an empty cell on
			// both sides in the last row stop one row short. With 2 padding cells, only j 3, at x
			// = 4 * cellWidth, is shortened.
			for (int col = cellWidth, j = 0; j < visibleColumns - 1; j++, col += cellWidth) {
				if (j > (visibleColumns - 1) - lastRowPadding)
					canvas.drawLine(col, 0, col, gridHeight - cellHeight,
							gridPaint);
				else
					canvas.drawLine(col, 0, col, gridHeight, gridPaint);
			}

			// Draws the delete buttons at the positions CellList computed.
			for (int i = 0; i < cells.size(); i++) {
				final GridCell cell = cells.getCell(i);

				canvas.drawBitmap(cell.getBitmap(), cell.getPoint().x,
						cell.getPoint().y, gridPaint);
			}

			// Text starts at textX with baseline textBaseY + textSize in the first cell, steps one
			// cell at a time, and wraps every five cells.
			int x = textX;
			int y = textBaseY + textSize;

			for (int i = 0; i < cells.size(); i++) {
				final GridCell cell = cells.getCell(i);

				canvas.drawText(cell.getText(), x, y, textPaint);

				if ((i + 1) % columns == 0) {
					x = textX;
					y += cellHeight;
				} else {
					x += cellWidth;
				}
			}
		}
		// Children, including the doodle view, are drawn after onDraw, so strokes lie over the
		// grid and text.
		super.onDraw(canvas);
	}

	/**
	 * Never intercepts, so touches reach the doodle view instead of being taken for scrolling.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * A positive width and height in the given layout params override the measured size; otherwise
	 * the ScrollView's own measurement stands.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if ((this.layoutParams.height > 0) && (this.layoutParams.width > 0))
			super.setMeasuredDimension(this.layoutParams.width,
					this.layoutParams.height);
	}

	/**
	 * True between a down event and the following up event.
	 */
	private boolean dragging;
	private final boolean touchEnabled;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each down event notifies SignProvider before the normal ScrollView handling.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

			dragging = true;
			SignProvider.notifyTouch();

			// On API level 8 start the ScrollView drag directly through its private fields
			if (Build.VERSION.SDK_INT == 8) {
				// Two getSuperclass steps reach ScrollView only when the runtime class directly
				// extends SignGridView. The down event is rewritten as a move with the drag fields
				// already set, so ScrollView scrolls from this touch; if this fails, normal
				// handling runs.
				try {
					Field activePointerId = getClass().getSuperclass().getSuperclass()
							.getDeclaredField("mActivePointerId");
					activePointerId.setAccessible(true);
					activePointerId.set(this, event.getPointerId(0));

					Field lastMotionY = getClass().getSuperclass().getSuperclass()
							.getDeclaredField("mLastMotionY");
					lastMotionY.setAccessible(true);
					lastMotionY.set(this, event.getY());

					event.setAction(MotionEvent.ACTION_MOVE);
					Field isBeingDragged = getClass().getSuperclass().getSuperclass()
							.getDeclaredField("mIsBeingDragged");
					isBeingDragged.setAccessible(true);
					isBeingDragged.set(this, true);
					return super.onTouchEvent(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return super.onTouchEvent(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			dragging = false;
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
