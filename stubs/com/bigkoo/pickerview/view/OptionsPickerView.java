// Stand-in for Android-PickerView's OptionsPickerView: shows the options in a list dialog (a second
// dialog for the second level, if any) and reports the positions chosen to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String submitText, cancelText;
    private final boolean outSideCancelable;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText != null ? submitText : context.getString(android.R.string.ok);
        this.cancelText = cancelText != null ? cancelText : context.getString(android.R.string.cancel);
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        choose(options1Items, option1 -> {
            List<T> second = options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null;
            if (second == null || second.isEmpty()) {
                return new int[]{option1, 0};
            }
            choose(second, option2 -> new int[]{option1, option2});
            return null;
        });
    }

    private interface Step {
        int[] chosen(int position);
    }

    private void choose(List<T> items, Step step) {
        CharSequence[] labels = new CharSequence[items == null ? 0 : items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        final int[] checked = {0};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, 0, (d, which) -> checked[0] = which)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (labels.length == 0) {
                return;
            }
            dialog.dismiss();
            int[] result = step.chosen(checked[0]);
            if (result != null && listener != null) {
                listener.onOptionsSelect(result[0], result[1], 0, v);
            }
        }));
        dialog.show();
    }
}
