/*
 * Builds and shows a frameless dialog whose title, optional image, content and row of buttons are
 * set through the nested Builder and only turned into views in onCreate. Button2 describes one
 * button: it inflates its own view and picks its text colour from its text. addButton wires each
 * click first to the button's listener and then to dismissal. dismiss hands the shared result map
 * to the DismissListener unless skipCallback is set, and show and showIfActive clear or set that
 * flag depending on whether the hosting activity is still alive. Several Builder getters fill in
 * defaults when read, so their values are fixed at the time the views are built.
 */
package com.cyrivo.client.android.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomDialog extends Dialog {

    /**
     * Passed to the DismissListener on each reported dismissal. This class creates it empty, but
     * it is package-visible, so other classes in this package can add entries before the dialog
     * closes.
     */
    Map<String, Object> result = new HashMap<>();
    private Builder builder;
    /**
     * Package-visible; while it is null, dismissal notifies nobody.
     */
    DismissListener dismissListener;
    /**
     * When set, dismissing the dialog does not fire the dismiss callback.
     **/
    boolean skipCallback = false;

    /**
     * The builder is kept and only read in onCreate, so changes made to it after create() but
     * before the first show still take effect.
     */
    public CustomDialog(Context context, Builder builder) {
        super(context, R.style.NoFrameDialog);
        this.builder = builder;
    }

    /**
     * The button's own listener runs before any dismissal, so it sees the dialog still showing.
     * With dismissOnClick, the default, every button closes the dialog and fires the callback
     * unless skipCallback is already set. Without it, only a button recognised as cancel closes
     * the dialog, and then without the callback.
     */
    private void addButton(final Button2 button, ViewGroup buttonSection, int res) {
        View buttonView = button.createView(buttonSection);
        buttonView.setBackgroundResource(res);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.getListener() != null) {
                    button.getListener().onClick(v);
                }
                if (builder.isDismissOnClick()) {
                    dismiss();
                } else if (button.isCancelButton()) {
                    // The cancel button still closes the dialog, but without the dismiss callback
                    skipCallback = true;
                    dismiss();
                }
            }
        });
    }

    /**
     * No buttons hides the divider line above the row, and one button gets the plain corner
     * background. With several buttons, the first gets the blue-line background and a vertical
     * separator follows each button except the last, so 3 buttons give button, line, button, line,
     * button.
     */
    private void addButtons() {
        ViewGroup buttonSection = (ViewGroup) findViewById(R.id.dialog_button_section);
        Button2[] buttons = builder.getButtons();
        if (buttons == null || buttons.length == 0) {
            findViewById(R.id.dialog_button_line).setVisibility(View.GONE);
        } else if (buttons.length == 1) {
            addButton(buttons[0], buttonSection, R.drawable.liner_button_dialog_corner);
        } else {
            for (int index = 0; index < buttons.length; index++) {
                int res = index == 0 ? R.drawable.liner_button_otc_blue2_line_corner : R.drawable.liner_button_dialog_corner;
                addButton(buttons[index], buttonSection, res);
                if (index < buttons.length - 1) {
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_line, buttonSection, true);
                }
            }
        }
    }

    /**
     * The content layout may be a bare TextView or contain a view with id content_text. If it is
     * neither, the text is not shown, but the layout is still added to the content section.
     */
    private void addContent() {

        ImageView imgView = (ImageView) findViewById(R.id.content_image);

        int imgResId = builder.getImageRes();
        if (imgResId > 0) {
            // Caps the image at half the window's layout width, e.g. 800 gives 400.
            int maxWeight = (int) (0.5 * getWindow().getAttributes().width);
            imgView.setImageResource(imgResId);
            imgView.setMaxWidth(maxWeight);
            imgView.setVisibility(View.VISIBLE);
        } else
            imgView.setVisibility(View.GONE);

        int contentResId = builder.getContentLayoutRes();
        LinearLayout contentSection = (LinearLayout) findViewById(R.id.dialog_content_section);
        View contentView = LayoutInflater.from(getContext()).inflate(contentResId, null);
        TextView textView;
        if (contentView instanceof TextView) {
            textView = (TextView) contentView;
        } else
            textView = (TextView) contentView.findViewById(R.id.content_text);

        if (textView != null) {
            String content = builder.getContent();
            if (content != null) {
                // With contentHtml the string is parsed as HTML markup; otherwise it is shown as
                // literal text.
                textView.setText(builder.isContentHtml() ? Html.fromHtml(content) : content);
            }
        }

        contentSection.addView(contentView);
    }

    /**
     * The cancelable flag decides whether a title is shown at all. setTitle(null) and
     * setTitleRes(0) clear it, and then both the title section and the separator line under it are
     * hidden.
     */
    private void addTitle() {
        View titleSection = findViewById(R.id.dialog_title_section);
        if (builder.isCancelable()) {
            titleSection.setVisibility(View.VISIBLE);
            TextView textView = (TextView) titleSection.findViewById(R.id.dialog_title);
            // The title is blue unless iconIndex is 0, the warning icon, which turns it pink; the
            // default index of -1 keeps it blue.
            textView.setTextColor(ContextCompat.getColor(getContext(), builder.getIconIndex() != 0 ? R.color.mainBlue : R.color.fontPink));
            textView.setText(builder.getTitle());
            int res = builder.getIconRes();
            if (res > 0) {
                // The icon and the spacer are both scaled to 1.5 times the title text size, e.g.
                // 40 px text gives 60 px. The icon goes on the left and the spacer on the right.
                float fontSize = textView.getTextSize();
                float sf = 1.5f;
                Drawable drawable = ResourceUtils.getScaledDrawable(getContext(), res, fontSize * sf);
                Drawable spaceDrawable = ResourceUtils.getScaledDrawable(getContext(), R.drawable.space, fontSize * sf);
                if (drawable != null)
                    textView.setCompoundDrawables(drawable, null, spaceDrawable, null);
            }
        } else {
            titleSection.setVisibility(View.GONE);
            findViewById(R.id.title_separate_line).setVisibility(View.GONE);
        }
    }

    /**
     * Closes the window first, then reports the result map. skipCallback suppresses only the
     * callback, never the dismissal itself.
     */
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null && !skipCallback) {
            dismissListener.onResult(result);
        }
    }

    /**
     * Activity.isDestroyed needs API 17, hence the annotation; show only calls this on such
     * devices when the context is an Activity. A destroyed activity means the dialog is not shown,
     * and any later dismiss stays silent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showIfActive() {
        Activity activity = (Activity) builder.getContext();
        if (activity.isDestroyed())
            skipCallback = true;
        else {
            skipCallback = false;
            super.show();
        }
    }

    /**
     * setContentView must come before the three add steps, because each of them looks up views
     * inside layout_dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        addTitle();
        addContent();
        addButtons();
    }

    /**
     * Clears skipCallback before each show, so a silent cancel-button close during an earlier
     * showing does not silence the next one. A BadTokenException is logged instead of propagating.
     */
    @Override
    public void show() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && builder.getContext() instanceof Activity) {
                showIfActive();
            } else {
                skipCallback = false;
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            // The window token is no longer valid when the hosting context is not running
            Log.e("SWFT", "Context: " + getContext().getClass().getSimpleName() + " may not be running.");
        }
    }

    /**
     * Defaults: title section shown, no icon, no image, the update content layout, and buttons
     * that dismiss on click.
     */
    public static class Builder {

        /**
         * Predefined icons chosen through setIconIndex; index 0 also selects the pink title
         * colour.
         */
        public static final int[] ICONS = {R.drawable.icon_warning, R.drawable.swft_logo};


        private String title;
        private int iconRes;
        public Button2[] buttons;
        private String content;
        /**
         * Index into ICONS, -1 for no icon
         */
        private int iconIndex = -1;
        private boolean cancelable = true;
        private boolean contentHtml = false;
        private int imageRes = 0;
        private int contentLayoutRes = 0;
        private boolean dismissOnClick = true;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            return new CustomDialog(context, this);
        }


        public Button2[] getButtons() {
            return buttons;
        }

        public String getContent() {
            return content;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getContentLayoutRes() {
            // Forces the update content layout and overwrites the field whenever text content is
            // set or no layout was chosen. A custom layout is therefore used only when content is
            // null.
            if (content != null || contentLayoutRes == 0)
                contentLayoutRes = R.layout.layout_dialog_update_content;
            return contentLayoutRes;
        }

        public Context getContext() {
            return context;
        }

        public int getIconRes() {
            // On first read, fills iconRes from ICONS when no explicit icon was set and the index
            // is in range, then keeps that value. An explicit setIconRes wins over the index; an
            // index of -1 or one past the end leaves 0, which means no icon.
            if (iconRes == 0 && getIconIndex() < ICONS.length && getIconIndex() >= 0)
                iconRes = ICONS[getIconIndex()];
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public int getIconIndex() {
            return iconIndex;
        }

        public boolean isDismissOnClick() {
            return dismissOnClick;
        }


        public boolean isCancelable() {
            return cancelable;
        }

        public boolean isContentHtml() {
            return contentHtml;
        }

        public Builder setButtons(Button2[] buttons) {
            this.buttons = buttons;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }


        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setIconRes(int res) {
            iconRes = res;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * A resource id of 0 hides the title section instead of looking up a string.
         */
        public Builder setTitleRes(int title) {
            if (title == 0) {
                setCancelable(false);
                return this;
            }
            return setTitle(ResourceUtils.getResourceString(getContext(), title));
        }

        /**
         * A null title hides the title section. A later non-null title does not turn it back on;
         * only setCancelable(true) does.
         */
        public Builder setTitle(String title) {
            if (title == null)
                setCancelable(false);
            this.title = title;
            return this;
        }

        /**
         * Predifined {@link CustomDialog.Builder#ICONS}
         *
         * @param index the index
         */
        public Builder setIconIndex(int index) {
            iconIndex = index;
            return this;
        }
    }

    /**
     * Its view is made only when the dialog's onCreate reaches createView.
     */
    public static class Button2 {
        private final Context context;
        private String text;

        private int textColor = 0;
        private int iconRes;
        private View.OnClickListener listener;
        /**
         * Set as a side effect of resolving the text colour, which happens when the text is set.
         * It is true only when the text equals the cancel string.
         */
        private boolean cancelButton = false;



        public Button2(Context context) {
            this.context = context;
        }

        private View createView(ViewGroup parent) {
            // With attachToRoot true, inflate returns the parent rather than the new view, so the
            // new button is taken as the parent's last child.
            ViewGroup buttonView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_dialog_button, parent, true);
            TextView button = (TextView) buttonView.getChildAt(buttonView.getChildCount() - 1);
            button.setText(getText());
            if(getIconRes() > 0){
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(getIconRes()),
                        null, null, null);
            }
            button.setTextColor(getTextColor());
            return button;
        }

        private void resolveTextColor() {
            // The assignment inside the condition records whether the text matches the cancel
            // string. Matching text gets grey, any other text gets white.
            if (cancelButton = getText().equals(context.getString(R.string.swft_cancel)))
                textColor = ContextCompat.getColor(context, R.color.fontGrey);
            else
                textColor = ContextCompat.getColor(context, R.color.white);
        }



        public int getIconRes() {
            return iconRes;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public String getText() {
            return text;
        }

        /**
         * A colour of 0 counts as unset and is re-resolved from the text, so 0 cannot be kept as a
         * colour.
         */
        public int getTextColor() {
            if (textColor == 0)
                resolveTextColor();
            return textColor;
        }

        public boolean isCancelButton() {
            return cancelButton;
        }

        public Button2 setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Button2 setTextRes(int res) {
            return setText(ResourceUtils.getResourceString(context, res));
        }


        /**
         * Resolves the colour straight away, so setTextColor must come after setText or the custom
         * colour is overwritten.
         */
        public Button2 setText(String text) {
            this.text = text;
            resolveTextColor();
            return this;
        }


        public Button2 setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }


    }

    /**
     * Receives the dialog's result map after each dismissal that is not skipped.
     */
    public interface DismissListener {
        void onResult(Map<String, Object> result);
    }
}
