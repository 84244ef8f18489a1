/*
 * Shows share reward records as rows of user number, swap count and reward, reusing row views
 * through a holder kept in each row's tag.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.ShareBean;

import java.util.List;

public class ShareAwardAdapter extends BaseListAdapter<ShareBean> {
    public ShareAwardAdapter(List<ShareBean> rewards, Context context) {
        super(rewards, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ShareAwardHolder shareAwardHolder;
        // A row is inflated and its three views looked up only when no recycled view is given;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.share_award_item, null);
            shareAwardHolder = new ShareAwardHolder();
            shareAwardHolder.name = convertView.findViewById(R.id.lv_name);
            shareAwardHolder.number = convertView.findViewById(R.id.lv_number);
            shareAwardHolder.award = convertView.findViewById(R.id.lv_award);
            convertView.setTag(shareAwardHolder);
        } else {
            shareAwardHolder = (ShareAwardHolder) convertView.getTag();
        }

        ShareBean reward = this.items.get(position);
        shareAwardHolder.name.setText(reward.getUserNo());
        // Values are shown as the record returns them, with no formatting.
        shareAwardHolder.number.setText(reward.getSwapCount());
        shareAwardHolder.award.setText(reward.getSwftcReward());
        return convertView;
    }

    private class ShareAwardHolder {
        TextView name;
        TextView number;
        TextView award;

        private ShareAwardHolder() {
        }
    }
}
