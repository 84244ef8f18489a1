/*
 * Draws a vertical column of letters and tracks one selected index, which touch handling, drawing
 * and the public getter and setter all share. Letters, colors, text sizes and backgrounds are read
 * once in the constructor from styled attributes, and each falls back to a resource default. A
 * touch maps its y position to a row, tells the listener when the row changes, stores the new row
 * and redraws. onDraw then renders that row with the bold selected paint. setChooseStr changes the
 * selection from code without calling the listener.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrivo.client.android.R;

import java.util.Arrays;

public class DLSideBar extends View {

    /**
     * Entries shown top to bottom; a missing or empty attribute array is replaced by the default
     * resource array.
     */
    private CharSequence[] letters;
    private Drawable background;
    private Drawable dialogBackground;
    private int selectedColor;
    private int normalColor;
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Index of the highlighted row in letters. At 0 the first letter is highlighted until a touch
     * or setChooseStr changes it. At -1, which setChooseStr sets for an unknown string, no row is
     * highlighted.
     */
    private int selectedIndex = 0;
    private float selectedTextSize;
    private float normalTextSize;
    private TouchingLetterListener listener;
    /**
     * Both paints are reused and reconfigured on every onDraw, so a change to the color or size
     * fields shows at the next redraw.
     */
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Context context;
    private int normalTextColor;
    private float dialogTextSize;
    private DialogTextView dialogView;


    public DLSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    /**
     * Resource defaults are resolved first so each styled attribute read below can fall back to
     * them; the TypedArray is recycled only after its last read.
     */
    private void loadAttributes(AttributeSet attrs) {
        Resources resources = this.getResources();
        CharSequence[] defaultLetters = resources.getTextArray(R.array.dl_side_bar_def_list);
        int defaultNormalColor = resources.getColor(R.color.sidebar_default_side_text_color);
        int defaultSelectedColor = resources.getColor(R.color.sidebar_default_side_text_select_color);
        float defaultNormalTextSize = resources.getDimension(R.dimen.txt_otc_text);
        float defaultSelectedTextSize = resources.getDimension(R.dimen.txt_coin_text);
        Drawable defaultBackground = resources.getDrawable(R.drawable.default_side_background);

        int defaultDialogTextColor = resources.getColor(R.color.sidebar_default_dialog_text_color);
        float defaultDialogTextSize = resources.getDimension(R.dimen.txt_20_text);
        Drawable defaultDialogBackground = resources.getDrawable(R.drawable.default_dialog_text_background);
        int defaultDialogWidth = resources.getDimensionPixelSize(R.dimen.sidebar_default_dialog_text_background_width);
        int defaultDialogHeight = resources.getDimensionPixelSize(R.dimen.sidebar_default_dialog_text_background_height);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DLSideBar);
        letters = typedArray.getTextArray(6);
        if (letters == null || letters.length <= 0) {
            letters = defaultLetters;
        }
        //侧边栏的正常颜色和选中颜色
        normalColor = typedArray.getColor(7, defaultNormalColor);
        selectedColor = typedArray.getColor(8, defaultSelectedColor);
        //侧边栏的正常文字大小和选中大小
        normalTextSize = typedArray.getDimension(10, defaultNormalTextSize);
        selectedTextSize = typedArray.getDimension(9, defaultSelectedTextSize);
        //侧边滑块的背景色
        background = typedArray.getDrawable(5);
        if (background == null) {
            background = defaultBackground;
        }

        //侧边栏弹出的字符提示框文字的颜色和大小
        normalTextColor = typedArray.getColor(3, defaultDialogTextColor);
        dialogTextSize = typedArray.getDimension(4, defaultDialogTextSize);
        //滑块提示的背景色
        dialogBackground = typedArray.getDrawable(0);
        if (dialogBackground == null) {
            dialogBackground = defaultDialogBackground;
        }

        dialogWidth = typedArray.getDimensionPixelSize(2, defaultDialogWidth);
        dialogHeight = typedArray.getDimensionPixelSize(1, defaultDialogHeight);
        typedArray.recycle();
        dialogView = new DialogTextView(context, dialogWidth, dialogHeight, normalTextColor, dialogTextSize, dialogBackground);
    }


    /**
     * Handles every touch here rather than in onTouchEvent and always returns true, so the bar
     * keeps receiving the whole gesture. Any action other than up or cancel counts as touching.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final TouchingLetterListener listener = this.listener;
        // Scales y to a row: with height 520 and 26 letters, y = 100 gives 100 / 520 * 26 = 5.0,
        // so row 5. The cast truncates toward zero, so y = -10 gives -0.5 and still yields row 0.
        final int currChooseIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Alpha 0x00 makes this color fully transparent, so lifting the finger or a
                // cancelled gesture hides the bar background but keeps the selection.
                setBackground(new ColorDrawable(0x002480ff));
                break;
            }
            default: {
                // The bar background stays visible for the duration of the touch.
                setBackground(background);
                // Same letter or outside the list: nothing to redraw
                if (oldIndex == currChooseIndex || currChooseIndex < 0 || currChooseIndex >= letters.length) {
                    return true;
                }
                // The listener hears only changes of row, and is called before selectedIndex is
                // updated.
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters[currChooseIndex].toString());
                }
                selectedIndex = currChooseIndex;
            }
        }
        // Reached on up or cancel and on a row change; a touch that stays on the same row returned
        // early above.
        invalidate();
        return true;
    }

    /**
     * Returns the entry at selectedIndex, which starts at 0, the first letter, or an empty string
     * when no letter is selected.
     */
    public String getChooseStr() {
        if (selectedIndex < 0) {
            return "";
        }
        return (String) letters[selectedIndex];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int viewHeight = getHeight();
        final int viewWidth = getWidth();
        // Integer row height: 520 px over 26 letters gives 20 px rows; a remainder, such as 10 px
        // at height 530, stays blank at the bottom.
        final int singleHeight = viewHeight / letters.length;

        normalPaint.setColor(normalColor);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setTypeface(Typeface.DEFAULT);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setTextSize(selectedTextSize);
        selectedPaint.setTypeface(Typeface.DEFAULT);
        selectedPaint.setFakeBoldText(true);

        for (int i = 0; i < letters.length; i++) {
            final String letter = letters[i].toString();
            final Paint paint;
            final float x;
            final float y;
            // Each baseline sits at the bottom of its row, so in the example above row 0 is at 20
            // and row 25 at 520. x subtracts half the width measured with the paint actually used,
            // which centers the text.
            if (i == selectedIndex) {
                // 绘制选中状态的字体
                paint = selectedPaint;
                x = (viewWidth / 2f) - (selectedPaint.measureText(letter) / 2f);
                y = singleHeight * i + singleHeight;
            } else {
                // 绘制普通状态的字型
                paint = normalPaint;
                x = (viewWidth / 2f) - (normalPaint.measureText(letter) / 2f);
                y = singleHeight * i + singleHeight;
            }
            canvas.drawText(letter, x, y, paint);
        }

    }

    /**
     * Defers to the default measuring, so the size comes from the layout parameters.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setChooseStr(String chooseStr) {
        // indexOf compares with equals. A string not in the list gives -1, after which no row is
        // highlighted and getChooseStr returns an empty string. The listener is not called.
        selectedIndex = Arrays.asList(letters).indexOf(chooseStr);
        invalidate();
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops notifications.
     */
    public void setOnTouchingLetterChangedListener(TouchingLetterListener touchingLetterChangedListener) {
        listener = touchingLetterChangedListener;
    }


    /**
     * Receives the newly touched letter as text each time a touch moves onto a different row.
     */
    public interface TouchingLetterListener {

        void onTouchingLetterChanged(String s);
    }



}
