/*
 * Implements an on-screen numeric keypad that types into the EditText passed to setTargetEditText,
 * inserting at the caret rather than always at the end. initView inflates the key layout and
 * routes every key's click, plus the delete key's long-press, back to this object. onClick maps
 * the key id to the text to insert, first notifying an optional outside click listener, and
 * setEditText performs the insertion. Until a target is set, clicks and long-presses change
 * nothing.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.FormatUtils;

public class HomeNumPan extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private EditText editText;
    RelativeLayout deleteKey;
    TextView dotKey;
    TextView eightKey;
    TextView fiveKey;
    TextView fourKey;
    TextView nineKey;
    TextView oneKey;
    TextView sevenKey;
    TextView sixKey;
    /**
     * Optional observer told about each digit, dot or delete press before the text changes; it
     * never hears about long-presses.
     */
    View.OnClickListener clickListener;
    TextView threeKey;
    TextView twoKey;
    TextView zeroKey;

    public HomeNumPan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNumPan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.num_key_layout, this, true);
        this.zeroKey = (TextView) rootView.findViewById(R.id.button_0);
        this.oneKey = (TextView) rootView.findViewById(R.id.button_1);
        this.twoKey = (TextView) rootView.findViewById(R.id.button_2);
        this.threeKey = (TextView) rootView.findViewById(R.id.button_3);
        this.fourKey = (TextView) rootView.findViewById(R.id.button_4);
        this.fiveKey = (TextView) rootView.findViewById(R.id.button_5);
        this.sixKey = (TextView) rootView.findViewById(R.id.button_6);
        this.sevenKey = (TextView) rootView.findViewById(R.id.button_7);
        this.eightKey = (TextView) rootView.findViewById(R.id.button_8);
        this.nineKey = (TextView) rootView.findViewById(R.id.button_9);
        this.dotKey = (TextView)rootView.findViewById(R.id.button_dot);
        this.deleteKey = (RelativeLayout)rootView.findViewById(R.id.button_del);
        this.zeroKey.setOnClickListener(this);
        this.oneKey.setOnClickListener(this);
        this.twoKey.setOnClickListener(this);
        this.threeKey.setOnClickListener(this);
        this.fourKey.setOnClickListener(this);
        this.fiveKey.setOnClickListener(this);
        this.sixKey.setOnClickListener(this);
        this.sevenKey.setOnClickListener(this);
        this.eightKey.setOnClickListener(this);
        this.nineKey.setOnClickListener(this);
        this.dotKey.setOnClickListener(this);
        this.deleteKey.setOnClickListener(this);
        this.deleteKey.setOnLongClickListener(this);
    }

    /**
     * Appends when the caret is missing (negative) or at the end, and otherwise inserts at the
     * caret. With text "12", caret 1 and key 5 the result is "152"; with the caret at 2 it is
     * "125".
     */
    private void setEditText(String str) {
        int start = this.editText.getSelectionStart();
        Editable editable = this.editText.getEditableText();
        if (start < 0 || start >= editable.length()) {
            editable.append(str);
        } else {
            editable.insert(start, str);
        }
    }

    private void setListener(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setTargetEditText(EditText editText) {
        this.editText = editText;
    }

    public void onClick(View view) {
        // With no target set, every key press is ignored, including the notification to
        // clickListener.
        if (this.editText == null) {
            return;
        }
        this.editText.getText().toString();
        switch (view.getId()) {
            case R.id.button_0:
                setListener(view);
                // A zero typed at the very start becomes "0." so the entry begins as a decimal;
                // text "5" with the caret at 0 becomes "0.5".
                if (this.editText.getSelectionStart() == 0) {
                    setEditText("0.");
                    return;
                } else {
                    setEditText("0");
                    return;
                }
            case R.id.button_1:
                setListener(view);
                setEditText("1");
                return;
            case R.id.button_2:
                setListener(view);
                setEditText("2");
                return;
            case R.id.button_3:
                setListener(view);
                setEditText("3");
                return;
            case R.id.button_4:
                setListener(view);
                setEditText("4");
                return;
            case R.id.button_5:
                setListener(view);
                setEditText("5");
                return;
            case R.id.button_6:
                setListener(view);
                setEditText("6");
                return;
            case R.id.button_7:
                setListener(view);
                setEditText("7");
                return;
            case R.id.button_8:
                setListener(view);
                setEditText("8");
                return;
            case R.id.button_9:
                setListener(view);
                setEditText("9");
                return;
            case R.id.button_dot:
                setListener(view);
                // Follows the same rule as the zero key: an empty field gets "0." instead of a
                // bare dot.
                if (this.editText.getSelectionStart() == 0) {
                    setEditText("0.");
                    return;
                } else {
                    setEditText(".");
                    return;
                }
            case R.id.button_del:
                setListener(view);
                Editable editable = this.editText.getText();
                int index = this.editText.getSelectionStart();
                // Removes the one character left of the caret, so "123" with the caret at 2
                // becomes "13". Nothing happens on an empty field or with the caret at position 0.
                if (editable.length() > 0 && index > 0) {
                    editable.delete(index - 1, index);
                    return;
                }
                return;
            // Ids not listed return without calling clickListener.
            default:
                return;
        }
    }

    /**
     * Clears the whole target field and sets the caret to the end, which is 0 after clearing.
     * Returning true consumes the long press, so the delete key's ordinary click and its
     * single-character delete do not also fire.
     */
    public boolean onLongClick(View view) {
        if (this.editText != null && !FormatUtils.isEmpty(this.editText.getText().toString())) {
            this.editText.setText("");
            this.editText.setSelection(this.editText.getText().length());
        }
        return true;
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }
}
