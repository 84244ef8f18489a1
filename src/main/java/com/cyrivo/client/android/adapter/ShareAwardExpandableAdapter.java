/*
 * Backs an expandable list of reward groups. Each group row shows a wallet, batch, swap count and
 * reward, and its child rows show the batch, count and reward of each child record. Counts come
 * from the group list and from each group's child size. Group and child views reuse recycled rows
 * through holders kept in the tag, and the guide icon on a group row reflects whether the group
 * has children and whether it is expanded.
 */
package com.cyrivo.client.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.ShareBean;

import java.util.List;

public class ShareAwardExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The list is kept by reference; it is not copied here.
     */
    private final List<ShareBean> groups;

    public ShareAwardExpandableAdapter(Context context, List<ShareBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getChildrenCount uses getChildSize while getChildView indexes getChilds, so the two must
        // agree for every group or child binding goes out of range.
        return groups.get(groupPosition).getChildSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is returned; child views read their data from the group's child list
        // instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, and hasStableIds reports them as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent; the list adds it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_bd_award_parent, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.wallet = convertView.findViewById(R.id.lv_wallet);
            groupHolder.time = convertView.findViewById(R.id.lv_time);
            groupHolder.number = convertView.findViewById(R.id.lv_number);
            groupHolder.award = convertView.findViewById(R.id.lv_award);
            groupHolder.guide = convertView.findViewById(R.id.lv_guide);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        ShareBean bean = groups.get(groupPosition);
        // A group with no children hides the guide; otherwise it shows a down icon when expanded
        // and a right icon when collapsed.
        if (bean.getChildSize() == 0) {
            groupHolder.guide.setVisibility(View.GONE);
        } else {
            groupHolder.guide.setVisibility(View.VISIBLE);
            if (isExpanded) {
                groupHolder.guide.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.share_guide_down_icon));
            } else {
                groupHolder.guide.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.share_guide_right_icon));
            }
        }

        groupHolder.wallet.setText(bean.getWallet());
        // The batch number fills the time view.
        groupHolder.time.setText(bean.getBatchNo());
        groupHolder.number.setText(bean.getSwapCount());
        groupHolder.award.setText(bean.getSwftcReward());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_bd_award_child, parent, false);
            childHolder = new ChildHolder();
            childHolder.time = convertView.findViewById(R.id.lvi_time);
            childHolder.number = convertView.findViewById(R.id.lvi_number);
            childHolder.award = convertView.findViewById(R.id.lvi_award);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        ShareBean shareBean = groups.get(groupPosition);
        ShareBean childsBean = shareBean.getChilds().get(childPosition);
        childHolder.time.setText(childsBean.getBatchNo());
        childHolder.number.setText(childsBean.getSwapCount());
        childHolder.award.setText(childsBean.getSwftcReward());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so clicks on them are not delivered as child clicks.
        return false;
    }

    static class GroupHolder {
        TextView wallet;
        TextView time;
        TextView number;
        TextView award;
        ImageView guide;
    }

    static class ChildHolder {
        TextView time;
        TextView number;
        TextView award;
    }
}
