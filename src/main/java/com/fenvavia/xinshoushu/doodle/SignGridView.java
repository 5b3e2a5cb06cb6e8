/*
 * A scrollable grid with five cells per row and one cell per character, in which the user
 * handwrites each character. The constructor sizes the grid from the cell count and builds a
 * single InnerGridPad that spans every cell. onDraw paints the grid lines, each cell's bitmap and
 * faint guide text. The pad calls back into markCellAt, setCursorFromPoint, setCursorFromFloats
 * and handleCellTouch, which share cursorCell and selectedIndex to track the touched cell and its
 * selected flag. scrollToUnsigned finds the first cell not yet signed, scrolls to it if needed and
 * posts a hint popup. saveSerial passes the cell array to config, and the constructor reuses any
 * array that getHintSerial returns.
 */
package com.fenvavia.xinshoushu.doodle;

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
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.DipAdjustable;
import com.fenvavia.xinshoushu.Interface.DrawMode;
import com.fenvavia.xinshoushu.beans.DeviceInfo;
import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.utils.ProgressTracker;

import java.lang.reflect.Field;

/**
 * 汉字手写签名方格View
 */
public abstract class SignGridView extends ScrollView implements DipAdjustable {

    /**
     * Delete icons scaled to deleteIconWidth by deleteIconHeight in adjustViewDip; being static,
     * each new instance replaces them for every instance.
     */
    static Bitmap deleteBitmap;
    static Bitmap deleteBitmapPressed;
    // 以下参数决定输入canvas横向5个一行，纵向无限
    // 行数
    private int rowCount;
    // 列数
    private int columnCount = 5;
    // 空白cell的数目，如果无空白则emptyCellCount=0;
    private int emptyCellCount;

    // 整个方格区域的高和宽
    private int gridHeight;
    private int gridWidth;

    // 单个格子的高和宽
    int cellHeight = 225;
    /**
     * These start as design sizes. adjustViewDip, the first call in the constructor, overwrites
     * them with config.getFitPxSize results before any layout math reads them.
     */
    int cellWidth = 225;

    /**
     * The blank tail of the last row, handed to the pad as its exclude rect. For example, 7
     * characters give 2 rows and 3 empty cells, so left = 5w - 3w = 2w and top = 2h - h = h.
     */
    private final RectF gridRect = new RectF();
    private final ViewGroup.LayoutParams layoutParams;

    /**
     * onDraw paints only once this is true, which is after data and both paints exist.
     */
    private boolean ready = false;
    private final String text;
    final Context context;
    final ConfigManager config;
    CharCellArray data;
    PopupWindow popup;
    // 当前选中格子的横纵坐标{高度index,宽度index}
    int[] cursorCell = new int[2];
    // 当前选中格子的index
    int selectedIndex;

    /**
     * A scratch rect shared by several methods: getLocalVisibleRect fills it in isIndexVisible,
     * scrollUp and scrollDown, and getFocusedRect fills it in scrollFromTouch and
     * FocusTouchListener.
     */
    final Rect visibleRect = new Rect();

    // 手写区域
    StrokeCanvasView pad;

    // 定时检查是否需要滚动
    ProgressTracker holdTimer = new HoldScrollTimer(this, 1000);

    private Paint linePaint;

    private Paint textPaint;

    // 是否正在触摸
    boolean touching = false;

    /**
     * Size of the hot zone in each cell's top-right corner that handleCellTouch treats as the
     * delete icon.
     */
    int deleteIconWidth = 30;
    private int deleteIconHeight = 30;
    // 文字相关参数;
    private int textStartX = 80;
    private int textStartY = 80;
    private int lineWidth = 2;
    private int textStrokeWidth = 4;
    private int textSize = 60;
    // 记录第一个没有被签的字
    int firstUnsignedIndex = -1;

    /**
     * 计算控件宽高
     */
    public SignGridView(Context context, ViewGroup.LayoutParams layoutParams,
                        ConfigManager configmanager, String text) {
        super(context);
        this.text = text;
        this.config = configmanager;

        this.context = context;
        this.layoutParams = layoutParams;
        // 自适应并设置LayoutParams
        adjustViewDip();
        setLayoutParams(layoutParams);

        // A cell array already held by config wins over building new cells, so text is turned into
        // cells only when getHintSerial returns null.
        Object hint = config.getHintSerial();
        if (hint != null) {
            data = (CharCellArray) hint;
        } else {
            data = new CharCellArray(this, text);
        }
        // 获取格子宽高
        this.gridWidth = cellWidth * columnCount;
        // Rows are the cell count divided by five and rounded up, assigned to rowCount inside the
        // expression. For example, 12 cells give 3 rows, so emptyCellCount is 15 - 12 = 3.
        this.gridHeight = cellHeight * (
                rowCount = data.getCount() % 5 == 0
                        ? data.getCount() / 5
                        : ((data.getCount() / 5) + 1));
        this.emptyCellCount = columnCount * rowCount - data.getCount();
        // 最后一行的空白格子区域从画布中排除
        this.gridRect.right = gridWidth;
        this.gridRect.bottom = gridHeight;
        this.gridRect.top = gridRect.bottom - cellHeight;
        this.gridRect.left = gridRect.right - emptyCellCount * cellWidth;
        // The pad spans the whole grid, gridWidth by gridHeight, so all cells share one drawing
        // surface and a cell is found by dividing a touch coordinate by the cell size.
        pad = new InnerGridPad(SignGridView.this, context, config, gridWidth,
                gridHeight, 0, 0, false);

        pad.setExcludeRect(gridRect);
        pad.setOnTouchListener(new FocusTouchListener(this));
        addView(pad);
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(lineWidth);

        textPaint = new Paint();
        textPaint.setColor(0x5f888888);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(textSize);
        // A View keeps one touch listener, so this NoopTouchListener replaces the
        // FocusTouchListener set above.
        pad.setOnTouchListener(new NoopTouchListener(this));

        ready = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制格线
        if (ready) {
            // This draws rowCount - 1 full-width separators, then the bottom edge of the last row,
            // cut to residue/5 of the width when that row is partial. With 7 cells the residue is
            // 2, so the last line spans 2 cells.
            int h = cellHeight;
            int residue = data.getCount() % 5;
            for (int i = 0; i < rowCount - 1; i++) {
                canvas.drawLine(0, h, gridWidth, h, linePaint);
                h += cellHeight;
            }
            if (rowCount > 0) {
                if (residue != 0) {
                    canvas.drawLine(0, h, gridWidth * residue / 5, h, linePaint);
                } else {
                    canvas.drawLine(0, h, gridWidth, h, linePaint);
                }
            }
            int w = cellWidth;
            for (int i = 0; i < columnCount - 1; i++) {
                // Separators past the last filled column of the final row stop one row short. With
                // emptyCellCount 3 the threshold is 5 - 1 - 3 = 1, so i = 2 and 3 (x = 3w and 4w)
                // are shortened, while x = 2w, the right edge of the second cell, runs the full
                // height. With no empty cells the threshold is 4, so no separator is shortened.
                if (i > columnCount - 1 - emptyCellCount) {
                    canvas.drawLine(w, 0, w, gridHeight - cellHeight, linePaint);
                } else {
                    canvas.drawLine(w, 0, w, gridHeight, linePaint);
                }
                w += cellWidth;
            }
            // Each cell's bitmap is drawn at the position the cell stores, after the lines so it
            // sits on top of them.
            for (int i = 0; i < data.getCount(); i++) {
                CharCell cell = data.getCell(i);
                canvas.drawBitmap(cell.getBitmap(), cell.getPosition().x,
                        cell.getPosition().y, linePaint);
            }
            // 打印字表
            // 行操作
            int textX = textStartX;
            // drawText takes the baseline y, so textSize is added to textStartY; the guide text
            // then moves one cell right per character and wraps after every fifth.
            int textY = textStartY + textSize;
            // 先写第一行，最后加height
            for (int i = 0; i < data.getCount(); i++) {
                canvas.drawText(data.getCell(i).getText(), textX, textY, textPaint);
                if ((i + 1) % 5 == 0) {
                    textX = textStartX;
                    textY += cellHeight;
                } else {
                    textX += cellWidth;
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement stands unless the layout params have positive width and height,
        // which then override it as exact pixels; MATCH_PARENT and WRAP_CONTENT are negative and
        // fall through.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 重新赋宽高
        if (layoutParams.height > 0 && layoutParams.width > 0) {
            super.setMeasuredDimension(layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Returning false means this ScrollView never takes a gesture away from the pad; it sees
     * events in onTouchEvent only when the pad leaves them unhandled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截子view的触摸事件
        return false;

    }

    /**
     * Returns true only when the point lies in the touched cell's delete icon. A release there
     * deselects the cell, resets it to normal and clears it, a press shows it pressed, and a touch
     * elsewhere sets the cell back to normal without changing its selected flag.
     */
    public final boolean handleCellTouch(MotionEvent motionEvent) {
        boolean touched;
        try {
            // 取得触摸点
            Rect delButtonRect = new Rect();
            int sx = Math.round(motionEvent.getX());
            int sy = Math.round(motionEvent.getY());
            // The hit box is the icon-sized square at the top-right of the cell under the touch.
            // With 225 px cells and a 30 px icon, touch (660, 240) is column 2 and row 1, giving
            // the box 645..675 by 225..255, which contains the point.
            delButtonRect.left = cellWidth - deleteIconWidth + (sx / cellWidth) * cellWidth;
            delButtonRect.right = delButtonRect.left + deleteIconWidth;
            delButtonRect.top = (sy / cellHeight) * cellHeight;
            delButtonRect.bottom = delButtonRect.top + deleteIconHeight;
            if (delButtonRect.contains(sx, sy)) {
                touched = true;
                if (motionEvent.getActionMasked()
                        == MotionEvent.ACTION_UP) {
                    // 松手
                    setCursorFromPoint(new Point(sx, sy));
                    selectedIndex = getSelectedIndex();
                    // 根据触摸的下标判断哪个需要取消选中
                    if (selectedIndex >= 0 && selectedIndex < data.getCount()) {
                        data.getCell(selectedIndex).selected = false;
                        data.getCell(selectedIndex).setState(
                                CellState.normal);
                    }
                    // The state is reset before markCellAt, so onSelectionChanged sees the cell
                    // already deselected and normal.
                    markCellAt(new Point(sx, sy));
                } else if (motionEvent.getActionMasked()
                        == MotionEvent.ACTION_DOWN) {
                    // 按下
                    setCursorFromPoint(new Point(sx, sy));
                    selectedIndex = getSelectedIndex();
                    // Only the icon area is invalidated, so just the pressed icon is redrawn.
                    data.getCell(selectedIndex).setState(
                            CellState.pressed);
                    invalidate(delButtonRect);
                }
            } else {
                setCursorFromPoint(new Point(sx, sy));
                selectedIndex = getSelectedIndex();
                // 根据触摸的下标判断哪个需要取消选中
                if (selectedIndex >= 0 && selectedIndex < data.getCount()) {
                    data.getCell(selectedIndex).setState(
                            CellState.normal);
                    invalidate(delButtonRect);
                }
                touched = false;
            }
        } catch (Exception e) {
            // Any exception is logged, and the touch is reported as not on a delete icon.
            e.printStackTrace();
            touched = false;
        }
        return touched;
    }

    /**
     * Snaps the point down to the cell containing it, erases that cell on the pad, then notifies
     * the subclass. With 225 px cells, (500, 260) clears (450, 225) to (675, 450).
     */
    public final void markCellAt(Point cellOrigin) {
        Rect rect = new Rect();
        rect.left = (cellOrigin.x / cellWidth) * cellWidth;
        rect.right = rect.left + cellWidth;
        rect.top = (cellOrigin.y / cellHeight) * cellHeight;
        rect.bottom = rect.top + cellHeight;
        pad.clearRect(rect);
        onSelectionChanged();
    }

    /**
     * Called after markCellAt erases a cell, both for a new stroke origin and for a release on a
     * delete icon.
     */
    public abstract void onSelectionChanged();

    /**
     * Row-major index, valid only while cursorCell holds a row and column; after isIndexVisible it
     * holds pixel offsets instead.
     */
    final int getSelectedIndex() {
        return cursorCell[0] * columnCount + cursorCell[1];
    }

    /**
     * 根据字长创建并缩小图片
     */
    public final Bitmap createPreviewBitmap(float scale, int txtSize) {
        Bitmap source = pad.getBufferBitmap();
        int slotWidth = Math.round(0.3f * cellWidth);
        int slotHeight = Math.round(0.3f * cellHeight);
        // 字长25整数倍
        int row = data.getCount() % 25 == 0 ? text.length()
                / 25 : (data.getCount()) / 25 + 1;
        Rect r = new Rect(0, 0, cellWidth, cellHeight);
        Rect rect = new Rect(0, 0, slotWidth, slotHeight);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);

        Bitmap bit;
        // A single partial row gets a bitmap exactly count slots wide; otherwise the bitmap is 25
        // slots wide.
        if (row == 1 && data.getCount() < 25) {
            bit = Bitmap.createBitmap(slotWidth * (data.getCount()),
                    slotHeight * row, Bitmap.Config.ARGB_8888);
        } else {
            bit = Bitmap.createBitmap(slotWidth * 25,
                    slotHeight * row, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bit);
        for (int i = 0; i < data.getCount(); i++) {
            // r walks the source grid, across five cells and then down one cell height; rect walks
            // the output, across 25 slots and then down one slot.
            canvas.drawBitmap(source, r, rect, p);
            if ((i + 1) % 5 == 0) {
                r.left = 0;
                r.top += cellHeight;
                r.right = r.left + cellWidth;
                r.bottom = r.top + cellHeight;
            } else {
                r.left += cellWidth;
                r.right = r.left + cellWidth;
            }
            if ((i + 1) % 25 == 0) {
                rect.left = 0;
                rect.top += slotHeight;
                rect.right = rect.left + slotWidth;
                rect.bottom = rect.top + slotHeight;
            } else {
                rect.left += slotWidth;
                rect.right = rect.left + slotWidth;
            }
        }
        return bit;
    }

    /**
     * 画笔模式
     */
    public final void setPenMode() {
        pad.setStroke(DrawMode.MODE_PEN);
    }

    /**
     * 橡皮擦模式
     */
    public final void setEraserMode() {
        pad.setStroke(DrawMode.MODE_ERASER);
    }

    /**
     * Turns the index into the cell's top-left pixel and tests that corner against the rect
     * getLocalVisibleRect reports. If the corner is inside, it subtracts the rect's left and top,
     * leaving in cursorCell the offsets the popup runnables read. With 225 px cells, index 7 is
     * row 1, column 2, corner (450, 225).
     */
    final boolean isIndexVisible(int index) {
        boolean success;
        cursorCell[0] = index / 5;
        cursorCell[1] = index % 5;
        getLocalVisibleRect(visibleRect);

        // The *= assignments convert cursorCell to pixels before the test, so it holds pixels even
        // when false is returned.
        if (visibleRect.contains(cursorCell[1] *= cellWidth, cursorCell[0] *= cellHeight)) {
            cursorCell[1] -= visibleRect.left;
            cursorCell[0] -= visibleRect.top;
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    public final Bitmap getPadBitmap() {
        return pad.getBufferBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // touching stays true from down to up, and scrollFromTouch does nothing while it is set.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
            // 系统版本为8时通过反射强制进入拖动状态
            if (DeviceInfo.getDeviceInfo(context).getDeviceOSInt() == Build.VERSION_CODES.FROYO) {
                // getClass().getSuperclass().getSuperclass() reaches ScrollView only when the
                // runtime class extends SignGridView directly; for a deeper subclass the lookups
                // throw NoSuchFieldException, which is caught below.
                try {
                    // 强制activepointerid等于down的pointer
                    Field activePointerId = getClass().getSuperclass().getSuperclass()
                            .getDeclaredField("mActivePointerId");
                    activePointerId.setAccessible(true);
                    activePointerId.set(this, ev.getPointerId(0));
                    // 设置lastmotiony为ataction down的y
                    Field lastmotiony = getClass().getSuperclass().getSuperclass()
                            .getDeclaredField("mLastMotionY");
                    lastmotiony.setAccessible(true);
                    lastmotiony.set(this, ev.getY());
                    // 把mActionMasked改成move使onTouchEvent可以继续向下执行
                    ev.setAction(MotionEvent.ACTION_MOVE);
                    // 强制mIsBeingDragged为true
                    Field isBeingDragged = getClass().getSuperclass().getSuperclass()
                            .getDeclaredField("mIsBeingDragged");
                    isBeingDragged.setAccessible(true);
                    isBeingDragged.set(this, true);
                    // 执行父类onTouchEvent强制控制
                    return super.onTouchEvent(ev);
                } catch (Exception e) {
                    // After a reflection failure the event still goes through super.onTouchEvent
                    // below.
                    e.printStackTrace();
                }
            }
        } else if (ev.getActionMasked()
                == MotionEvent.ACTION_UP) {
            touching = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public final void refreshState() {
        // 暂时空
    }

    /**
     * Rescales each size from its current value through config.getFitPxSize, then rebuilds the
     * static delete icons at the scaled size. getGridDelete and getGridDeleteP must return
     * BitmapDrawables, or the casts throw ClassCastException.
     */
    @Override
    public void adjustViewDip() {
        cellHeight = config.getFitPxSize(cellHeight);
        cellWidth = config.getFitPxSize(cellWidth);
        textStartX = config.getFitPxSize(textStartX);
        textStartY = config.getFitPxSize(textStartY);
        textSize = config.getFitPxSize(textSize);

        lineWidth = config.getFitPxSize(lineWidth);
        textStrokeWidth = config.getFitPxSize(textStrokeWidth);

        deleteIconHeight = config.getFitPxSize(deleteIconHeight);
        deleteIconWidth = config.getFitPxSize(deleteIconWidth);
        deleteBitmap = Bitmap
                .createScaledBitmap(((BitmapDrawable) config.getGridDelete()).getBitmap(),
                        deleteIconWidth, deleteIconHeight, true);
        deleteBitmapPressed = Bitmap
                .createScaledBitmap(((BitmapDrawable) config.getGridDeleteP()).getBitmap(),
                        deleteIconWidth, deleteIconHeight, true);
    }

    /**
     * Passes the live cell array to config.setHintSerial; the constructor and resetLayout use
     * getHintSerial's result when it is non-null.
     */
    public final void saveSerial() {
        config.setHintSerial(data);
    }

    private void setCursorFromIndex(int itemindex) {
        cursorCell[0] = itemindex / 5;
        cursorCell[1] = itemindex % 5;
    }

    /**
     * The cast binds to the float before the division, so this is integer division: y 500.7
     * becomes 500, and 500 / 225 gives row 2.
     */
    void setCursorFromFloats(float[] origin) {
        cursorCell[0] = (int) origin[1] / cellHeight;
        cursorCell[1] = (int) origin[0] / cellWidth;
    }

    /**
     * The popup is built once and then reused. showAsDropDown offsets are measured from the view's
     * bottom-left, which is why callers pass a negative y to lift the popup over a cell.
     */
    void showHintPopup(int x, int y) {
        if (popup == null) {
            TextView view = new TextView(context);
            view.setTextColor(Color.WHITE);
            view.setTextSize(20);
            view.setText("请将此字签署");
            view.setPadding(25, 20, 20, 20);
            popup = new PopupWindow(view);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(config.getBubble());
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
        }
        popup.showAsDropDown(SignGridView.this, x, y);
    }

    /**
     * Converts a pad point to row and column by integer division with no clamping. With 7 cells, a
     * point in row 1, column 3 gives index 8, which is past getCount().
     */
    void setCursorFromPoint(Point point) {
        cursorCell[0] = point.y / cellHeight;
        cursorCell[1] = point.x / cellWidth;
    }

    /**
     * Called on each HoldScrollTimer tick. It acts only when the timer carries a MotionEvent and
     * no touch is in progress, scrolling to the row after the touched one. With 225 px cells, y
     * 500 and focused top 0, that is 500 / 225 + 1 = row 3.
     */
    void scrollFromTouch() {
        MotionEvent motionEvent = (MotionEvent) holdTimer.getPayload();
        if (motionEvent != null && !touching) {
            SignGridView.this.getFocusedRect(visibleRect);
            int finalIndex = Math.round(motionEvent.getY() + visibleRect.top);
            // 触摸点在最右一列且不在第一行时滚动
            if (motionEvent.getX() > (cellWidth << 2) && motionEvent.getY() > cellHeight) {
                scrollToRow(finalIndex / cellHeight + 1);
            }
        }
    }

    /**
     * Negative rows are ignored. The scroll runs later on the UI thread through post, so this
     * returns before anything moves.
     */
    private synchronized void scrollToRow(int row) {
        if (row >= 0) {
            post(new SmoothScrollRunnable(this, row));
        }
    }

    private void resetTouchListener() {
        pad.setOnTouchListener(new NoopTouchListener(this));
    }

    private boolean isTouching() {
        return touching;
    }

    /**
     * The same reflection as the Froyo branch of onTouchEvent, except that lookup failures reach
     * the caller as the declared exceptions instead of being caught.
     */
    private boolean forceScrollState(MotionEvent event) throws IllegalAccessException, NoSuchFieldException {
        // 强制activepointerid等于down的pointer
        Field activePointerId = getClass().getSuperclass().getSuperclass()
                .getDeclaredField("mActivePointerId");
        activePointerId.setAccessible(true);
        activePointerId.set(this, event.getPointerId(0));
        // 设置lastmotiony为ataction down的y
        Field lastmotiony = getClass().getSuperclass().getSuperclass()
                .getDeclaredField("mLastMotionY");
        lastmotiony.setAccessible(true);
        lastmotiony.set(this, event.getY());
        // 把mActionMasked改成move使onTouchEvent可以继续向下执行
        event.setAction(MotionEvent.ACTION_MOVE);
        // 强制mIsBeingDragged为true
        Field isBeingDragged = getClass().getSuperclass().getSuperclass()
                .getDeclaredField("mIsBeingDragged");
        isBeingDragged.setAccessible(true);
        isBeingDragged.set(this, true);
        // 执行父类onTouchEvent强制控制
        return super.onTouchEvent(event);
    }

    /**
     * 判断第i个字是否签名
     * 滑动到没有签名的字
     * 如果全部签名完毕，成功
     */
    public final boolean scrollToUnsigned() {
        boolean success;
        // Reset on every call, so a completed sheet leaves -1 for the popup runnables.
        firstUnsignedIndex = -1;
        for (int i = 0; i < data.getCount(); i++) {
            if (!data.getCell(i).selected) {
                firstUnsignedIndex = i;
                break;
            }
        }
        // With no cell unsigned, including an empty array, true is returned and no popup is shown.
        if (firstUnsignedIndex == -1) {
            success = true;
        } else {
            success = false;
            int targetRow = firstUnsignedIndex / 5;
            // When the cell is already visible, ScrollPopupRunnable reads the offsets
            // isIndexVisible just stored in cursorCell, so nothing may change cursorCell before it
            // runs. Otherwise the jump and then ConditionalPopupRunnable are posted in that order
            // to the same queue, so the visibility recheck runs after the jump runnable.
            if (isIndexVisible(firstUnsignedIndex)) {
                post(new ScrollPopupRunnable(this));
            } else {
                jumpToRow(targetRow);
                post(new ConditionalPopupRunnable(this));
            }
        }
        return success;
    }

    /**
     * Targets the row three above the row at the visible top, clamped at 0. With 225 px cells and
     * a top of 1000, that is 4 - 3 = row 1.
     */
    public final void scrollUp() {
        getLocalVisibleRect(visibleRect);
        int targetY = visibleRect.top / cellHeight - 3;
        if (targetY < 0) {
            targetY = 0;
        }
        scrollToRow(targetY);
    }

    /**
     * Targets the row after the one at the visible bottom, clamped to the last row. With a bottom
     * of 1000, 225 px cells and 6 rows, 4 + 1 = 5 is kept. With no rows the target becomes -1,
     * which scrollToRow ignores.
     */
    public final void scrollDown() {
        getLocalVisibleRect(visibleRect);
        int targetY = visibleRect.bottom / cellHeight + 1;
        if (targetY + 1 > rowCount) {
            targetY = rowCount - 1;
        }
        scrollToRow(targetY);
    }

    /**
     * Repeats the grid-line and cell-bitmap painting that onDraw does inline.
     */
    private void drawGrid(Canvas canvas) {
        int h = cellHeight;
        int residue = data.getCount() % 5;
        for (int i = 0; i < rowCount - 1; i++) {
            canvas.drawLine(0, h, gridWidth, h, linePaint);
            h += cellHeight;
        }
        if (rowCount > 0) {
            if (residue != 0) {
                canvas.drawLine(0, h, gridWidth * residue / 5, h, linePaint);
            } else {
                canvas.drawLine(0, h, gridWidth, h, linePaint);
            }
        }
        int w = cellWidth;
        for (int i = 0; i < columnCount - 1; i++) {
            if (i > columnCount - 1 - emptyCellCount) {
                canvas.drawLine(w, 0, w, gridHeight - cellHeight, linePaint);
            } else {
                canvas.drawLine(w, 0, w, gridHeight, linePaint);
            }
            w += cellWidth;
        }
        for (int i = 0; i < data.getCount(); i++) {
            CharCell cell = data.getCell(i);
            canvas.drawBitmap(cell.getBitmap(), cell.getPosition().x,
                    cell.getPosition().y, linePaint);
        }
    }

    /**
     * Repeats the guide-text painting that onDraw does inline.
     */
    private void drawTexts(Canvas canvas) {
        int textX = textStartX;
        int textY = textStartY + textSize;
        // 先写第一行，最后加height
        for (int i = 0; i < data.getCount(); i++) {
            canvas.drawText(data.getCell(i).getText(), textX, textY, textPaint);
            if ((i + 1) % 5 == 0) {
                textX = textStartX;
                textY += cellHeight;
            } else {
                textX += cellWidth;
            }
        }
    }

    /**
     * Rebuilds data, sizes, pad and paints the same way the constructor does, reloading any cell
     * array held in config.
     */
    private void resetLayout(ViewGroup.LayoutParams layoutParams) {
        // 自适应
        adjustViewDip();
        // 设置LayoutParams
        setLayoutParams(layoutParams);

        Object hint = config.getHintSerial();
        if (hint != null) {
            data = (CharCellArray) hint;
        } else {
            data = new CharCellArray(this, text);
        }
        // 获取格子宽高
        this.gridWidth = cellWidth * columnCount;
        this.gridHeight = cellHeight * (
                rowCount = data.getCount() % 5 == 0
                        ? data.getCount() / 5
                        : ((data.getCount() / 5) + 1));
        this.emptyCellCount = columnCount * rowCount - data.getCount();
        // 最后一行的空白格子区域从画布中排除
        this.gridRect.right = gridWidth;
        this.gridRect.bottom = gridHeight;
        this.gridRect.top = gridRect.bottom - cellHeight;
        this.gridRect.left = gridRect.right - emptyCellCount * cellWidth;
        pad = new InnerGridPad(SignGridView.this, context, config, gridWidth,
                gridHeight, 0, 0, false);

        pad.setExcludeRect(gridRect);
        pad.setOnTouchListener(new FocusTouchListener(this));
        addView(pad);
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(lineWidth);

        textPaint = new Paint();
        textPaint.setColor(0x5f888888);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(textSize);
        pad.setOnTouchListener(new NoopTouchListener(this));

        ready = true;
    }

    /**
     * Like scrollToRow, but posts a ScrollRunnable; negative rows are ignored.
     */
    private synchronized void jumpToRow(int row) {
        if (row >= 0) {
            post(new ScrollRunnable(this, row));
        }

    }

    /**
     * Posts a SmoothScrollCenterRunnable for the row; negative rows are ignored.
     */
    private synchronized void scrollToRowTop(int row) {
        if (row >= 0) {
            post(new SmoothScrollCenterRunnable(this, row));
        }
    }

}
