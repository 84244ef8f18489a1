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

/**
 * The layout is built from the builder in onCreate, so a builder must be set before show(), which
 * dereferences it.
 */
public class SwftDialog extends Dialog
{
    /**
     * Simple interface to receive the results when the dialog is dismissed.
     */

    public interface DialogResultListener
    {
        /**
         * The DialogResultListener will receive a map of any values, bound by the keys
         * given to putResult. Concrete casting required for values
         * (e.g. booleans).
         *
         * @param data Map of results, as put by putResult
         */

        void onResult(Map<String, Object> data);
    }

    /**
     * A builder pattern for generating SwftDialogs. Used to dynamically populate buttons.
     */

    public static class DialogBuilder
    {
        /**
         * Indexed by iconIndex. addTitle colours the title pink only for index 0 and blue for any
         * other index, including the default -1.
         */
        public static final int[] ICONS = { R.drawable.icon_warning, R.drawable.swft_logo };

        private String title;
        private String message;
        private int iconRes;
        public DialogButton[] buttons;

        private int iconIndex = - 1;
        private boolean showTitle = true;
        private int iconResId = 0;
        private int contentLayoutRes = 0;
        private boolean htmlMessage = false;
        private boolean cancelable = true;

        private Context context;

        public DialogBuilder(Context context)
        {
            this.context = context;
        }

        /**
         * Creates a SwftDialog that uses this builder.
         *
         * @return The new SwftDialog object
         */

        public SwftDialog create()
        {
            return new SwftDialog(context, this);
        }

        public DialogButton[] getButtons()
        {
            return buttons;
        }

        public String getMessage()
        {
            return message;
        }

        public int getIconResId()
        {
            return iconResId;
        }

        public int getContentLayoutRes()
        {
            // A non-null message always forces the default layout and overwrites any custom layout
            // set earlier. A custom layout is used only when there is no message.
            if (message != null || contentLayoutRes == 0)
                contentLayoutRes = R.layout.layout_dialog_content;

            return contentLayoutRes;
        }

        public Context getContext()
        {
            return context;
        }

        public int getIconRes()
        {
            // Resolved lazily and cached. An index outside ICONS leaves 0, which means no title
            // icon.
            if (iconRes == 0 && getIconIndex() < ICONS.length && getIconIndex() >= 0)
                iconRes = ICONS[getIconIndex()];

            return iconRes;
        }

        public String getTitle()
        {
            return title;
        }

        public int getIconIndex()
        {
            return iconIndex;
        }

        public boolean isCancelable()
        {
            return cancelable;
        }

        public boolean isShowTitle()
        {
            return showTitle;
        }

        public boolean isHtmlMessage()
        {
            return htmlMessage;
        }

        /**
         * Sets the buttons for the dialog. A button style will be automatically chosen
         * based on the number of buttons given.
         *
         * @param buttons The buttons being applied to the dialog
         * @return This instance, for a builder pattern
         */

        public DialogBuilder setButtons(DialogButton[] buttons)
        {
            this.buttons = buttons;
            return this;
        }

        /**
         * Sets the message as a String taken from the resource ID given.
         *
         * @param messageRes The resource ID for the message being displayed in the dialog.
         * @return This instance, for a builder pattern.
         */
        public DialogBuilder setMessageRes(int messageRes)
        {
            return setMessage(ResourceUtils.getResourceString(getContext(), messageRes));
        }

        /**
         * Sets the message being displayed.
         *
         * @param message The message being displayed on the dialog
         * @return This instance, for a builder pattern.
         */
        public DialogBuilder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public DialogBuilder setIconResId(int iconResId)
        {
            this.iconResId = iconResId;
            return this;
        }

        public DialogBuilder setContentLayoutRes(int contentLayoutRes)
        {
            this.contentLayoutRes = contentLayoutRes;
            return this;
        }

        /**
         * Sets whether any button click dismisses the SwftDialog.
         * When false, only the cancel button dismisses it, without notifying the
         * DialogResultListener. By default, this value is set to true.
         *
         * @param cancellable Whether or not any button click dismisses the dialog.
         * @return This instance, for a builder pattern.
         */

        public DialogBuilder setCancelable(boolean cancellable)
        {
            this.cancelable = cancellable;
            return this;
        }

        /**
         * Sets whether or not the title section of the SwftDialog is showed. Defaults to true;
         * setting a null title turns it off.
         *
         * @param showTitle Whether or not the dialog shows the title section
         * @return This instance, for a builder pattern.
         */

        public DialogBuilder setShowTitle(boolean showTitle)
        {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Sets the title as a String taken from the resource ID given. A resource ID of 0
         * hides the title section.
         *
         * @param titleRes The resource ID for the title being displayed in the dialog
         * @return This instance, for a builder pattern.
         */
        public DialogBuilder setTitleRes(int titleRes)
        {
            if (titleRes == 0)
            {
                setShowTitle(false);
                return this;
            }

            return setTitle(ResourceUtils.getResourceString(getContext(), titleRes));
        }

        /**
         * Sets the title being displayed. A null title hides the title section.
         *
         * @param title The title being displayed on the dialog
         * @return This instance, for a builder pattern.
         */
        public DialogBuilder setTitle(String title)
        {
            // A later non-null title does not turn the title back on; setShowTitle(true) is needed
            // for that.
            if (title == null)
            {
                setShowTitle(false);
            }

            this.title = title;
            return this;
        }

        /**
         * Puts the icon index for use in retrieving the appropriate icon. By default,
         * this is set to -1, which is <em>not</em> an acceptable index.
         *
         * @param iconIndex The index of the icon as resolved in the ICONS array static
         *                  variable of DialogBuilder
         * @return This instance, for a builder pattern.
         */

        public DialogBuilder setIconIndex(int iconIndex)
        {
            this.iconIndex = iconIndex;
            return this;
        }

        public DialogBuilder setHtmlMessage(boolean htmlMessage)
        {
            this.htmlMessage = htmlMessage;
            return this;
        }
    }

    /**
     * Defines the buttons in the DialogBuilder. Sets the button text and the listener to be used.
     */

    public static class DialogButton
    {
        private String text;
        private int iconRes;
        private View.OnClickListener clickListener = null;

        private int textColor = 0;
        private boolean cancelButton = false;

        private final Context context;

        public DialogButton(Context context)
        {
            this.context = context;
        }


        private View createView(ViewGroup group, boolean single)
        {
            ViewGroup buttonCell;

            if( single ){
                buttonCell = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_dialog_button_single,
                        group, true);
            }else {
                buttonCell = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_dialog_button,
                        group, true);
            }

            // With attachToRoot true, inflate returns group itself, so the cell just added is its
            // last child. The button layouts must therefore have a TextView root.
            TextView buttonText = (TextView) buttonCell.getChildAt(buttonCell.getChildCount() - 1);

            buttonText.setText(getText());

            if (getIconRes() > 0)
            {
                buttonText.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                        .getDrawable(getIconRes()), null, null, null);
            }

            buttonText.setTextColor(getTextColor());
            return buttonText;
        }

        private void resolveTextColor()
        {
            // A button counts as cancel only when its text equals the cancel string, so text must
            // be set before the colour is resolved.
            cancelButton = getText().equals(context.getString(R.string.swft_cancel));

            // setText calls this, so a colour from setTextColor is overwritten if setText is
            // called afterwards.
            this.textColor = cancelButton ? ContextCompat.getColor(context, R.color.deal_grey) :
                    ContextCompat.getColor(context, R.color.white);
        }

        public int getIconRes()
        {
            return iconRes;
        }

        public View.OnClickListener getClickListener()
        {
            return clickListener;
        }

        public String getText()
        {
            return text;
        }

        public int getTextColor()
        {
            // 0 means unresolved, so an explicit colour value of 0 is replaced by the default.
            if (textColor == 0)
                resolveTextColor();

            return textColor;
        }

        public boolean isCancelButton()
        {
            return cancelButton;
        }

        /**
         * Sets the listener for the button. This onClick listener will be
         * called IN ADDITION to the onResult(Map<String, Object> result) listener
         * that is set with setDismissListener().
         *
         * @param clickListener The onClick listener to be called in addition to onResult().
         * @return This instance, for a builder pattern.
         */
        public DialogButton setClickListener(View.OnClickListener clickListener)
        {
            this.clickListener = clickListener;
            return this;
        }

        public DialogButton setTextRes(int text)
        {
            return setText(ResourceUtils.getResourceString(context, text));
        }

        public DialogButton setText(String text)
        {
            this.text = text;
            this.resolveTextColor();
            return this;
        }

        public DialogButton setTextColor(int textColor)
        {
            this.textColor = textColor;
            return this;
        }
    }

    Map<String, Object> results = new HashMap<>();
    DialogResultListener dismissListener;
    boolean dismissSuppressed = false;

    private DialogBuilder builder;

    public SwftDialog(Context context)
    {
        super(context, R.style.NoFrameDialog);
    }

    public SwftDialog(Context context, DialogBuilder builder)
    {
        super(context, R.style.NoFrameDialog);
        this.builder = builder;
    }

    private void bindButton(final DialogButton button, ViewGroup buttonRow,
                            int buttonDrawable, boolean singleButton)
    {
        final View buttonView = button.createView(buttonRow, singleButton);
        buttonView.setBackgroundResource(buttonDrawable);
        buttonView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runs before any dismiss, so the listener can call putResult and have the value
                // reach onResult.
                if (button.getClickListener() != null)
                    button.getClickListener().onClick(v);

                // When not cancelable, non-cancel buttons leave the dialog open. The cancel button
                // closes it without calling onResult.
                if (builder.isCancelable())
                    SwftDialog.this.dismiss(); // Dismisses the dialog & calls the onDismiss
                else if (button.isCancelButton()) // Otherwise dismiss without notifying the result listener
                {
                    // Must be set before dismiss(), because dismiss() reads it to skip the
                    // listener.
                    SwftDialog.this.dismissSuppressed = true;
                    SwftDialog.this.dismiss();
                }
            }
        });
    }

    private void addButtons()
    {
        ViewGroup buttonRow = (ViewGroup) findViewById(R.id.dialog_button_section);

        DialogButton[] buttons = builder.getButtons();

        if (buttons == null || buttons.length == 0)
        {
            // With no buttons, the divider above the button row is hidden as well.
            findViewById(R.id.dialog_button_line).setVisibility(View.GONE);
            return;
        }

        if (buttons.length == 1)
            bindButton(buttons[0], buttonRow, R.drawable.liner_button_dialog_corner, true);
        else
        {
            for (int i = 0 ; i < buttons.length ; i ++)
            {
                // The first button gets a different background. Dividers go only between buttons,
                // so three buttons give button, line, button, line, button.
                int drawable = i == 0 ?
                        R.drawable.liner_button_otc_blue2_line_corner : R.drawable.liner_button_dialog_corner;

                bindButton(buttons[i], buttonRow, drawable, false);
                if (i < buttons.length - 1)
                {
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_vertical_line, buttonRow, true);
                }
            }
        }
    }

    private void addContent()
    {
        ImageView contentImage = (ImageView) findViewById(R.id.content_image);
        int visibility = View.GONE;

        if (builder.getIconResId() > 0)
        {
            double width = 0.5;

            // Caps the content icon at half the window width; an 800 px window allows 400 px.
            int windowWidth = getWindow().getAttributes().width;
            if (windowWidth <= 0)
                windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int iconWidth = (int) (windowWidth * width);

            contentImage.setImageResource(builder.getIconResId());
            contentImage.setMaxWidth(iconWidth);

            visibility = View.VISIBLE;
        }

        contentImage.setVisibility(visibility);

        int layout = builder.getContentLayoutRes();

        LinearLayout contentLayout =
                (LinearLayout) findViewById(R.id.dialog_content_section);

        // With a null root, the layout params on the XML root are dropped. A layout whose root is
        // itself a TextView is used directly as the message view.
        View view = LayoutInflater.from(getContext()).inflate(layout, null); // layout is the custom XML view
        TextView contentText = (view instanceof TextView) ? (TextView) view :
                (TextView) view.findViewById(R.id.content_text);

        if (contentText != null && builder.getMessage() != null)
        {
            // The flags overload of Html.fromHtml exists only from API 24; older versions use the
            // single-argument form.
            contentText.setText(builder.isHtmlMessage()
                    ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    Html.fromHtml(builder.getMessage(), Html.FROM_HTML_MODE_COMPACT) :
                    Html.fromHtml(builder.getMessage())) : builder.getMessage());
        }
        contentLayout.addView(view);
    }

    private void addTitle()
    {
        View titleSection = findViewById(R.id.dialog_title_section);

        if (builder.isShowTitle())
        {
            titleSection.setVisibility(View.VISIBLE);

            final TextView title = (TextView) titleSection.findViewById(R.id.dialog_title);
            title.setTextColor(ContextCompat.getColor(getContext(),
                    builder.getIconIndex() != 0 ? R.color.mainBlue : R.color.fontPink));
            title.setText(builder.getTitle());

            int resID = builder.getIconRes();

            if (resID > 0)
            {
                // The icon is 1.5 times the text size, for example 16 px text gives 24 px. A
                // spacer of the same size sits on the right so both sides of the text take equal
                // width.
                float scale = title.getTextSize() * 1.5f;
                Drawable drawable = ResourceUtils.getScaledDrawable(getContext(), resID, scale);
                Drawable space = ResourceUtils.getScaledDrawable(getContext(), R.drawable.space, scale);

                // If the icon cannot be loaded, neither the icon nor the spacer is set.
                if (drawable != null)
                    title.setCompoundDrawables(drawable, null, space, null);
            }
        }
        else
        {
            // Don't leave an empty section around
            titleSection.setVisibility(View.GONE);
            findViewById(R.id.title_separate_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss()
    {
        // The listener gets the live results map, so values put in earlier shows are still there.
        // dismissSuppressed stays set until the next show() clears it.
        super.dismiss();

        if (dismissListener != null && ! dismissSuppressed)
        {
            dismissListener.onResult(results);
        }
    }

    /**
     * Puts data into the results map, which will ultimately be passed to the DialogResultListener.
     *
     * @param key The key to the value you want to return
     * @param value The value you want to be associated with the key
     */

    public void putResult(String key, Object value)
    {
        results.put(key, value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showIfAlive()
    {
        // isDestroyed needs API 17, which the caller checks. A destroyed activity skips the show,
        // and any later dismiss does not notify the listener.
        if (((Activity) builder.getContext()).isDestroyed())
            dismissSuppressed = true;
        else
        {
            dismissSuppressed = false;
            super.show();
        }
    }

    public void setBuilder(DialogBuilder builder)
    {
        this.builder = builder;
    }

    /**
     * Sets the callback to be fired when the dialog is being dismissed.
     *
     * @param dismissListener The function to execute on the dismiss
     */

    public void setDismissListener(DialogResultListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);

        // Dialog calls onCreate only once, so changing the builder after the first show does not
        // rebuild the views.
        addTitle();
        addContent();
        addButtons();
    }

    @Override
    public void show()
    {
        try
        {
            // Non-activity contexts, or platforms without isDestroyed, show directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && builder.getContext() instanceof Activity)
                showIfAlive();
            else
            {
                dismissSuppressed = false;
                super.show();
            }
        }
        catch (WindowManager.BadTokenException ex)
        {
            // Showing on a window whose token is gone throws BadTokenException. It is logged and
            // swallowed, so the dialog is simply not shown.
            Log.e("SWFT", "Context: " + getContext().getClass().getSimpleName() +
                    " may not be running.");
        }
    }
}
