/*
 * Shows chosen image paths in a list whose last entry is always treated as an "add image" cell
 * rather than an image, so the caller must keep a placeholder at the end of the list. Tapping the
 * add cell starts MediaChoseActivity with request code 100 and nothing here reads its result.
 * Every other cell loads its image through ILoader and shows a delete button that removes that
 * path from the shared list and redraws. The list and the inflater come from BatterAdapter and are
 * read again at click time, not at bind time.
 */
package com.obrilix.teapar.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.lidroid.xutils.util.LogUtils;
import com.wq.photo.MediaChoseActivity;
import com.ixlalin.batter.base.BatterAdapter;

import java.util.List;

public class ChooseImageAdapter extends BatterAdapter<String> {
    Activity activity;
    Resources resources;
    private int maxChooseCount;

    public ChooseImageAdapter(List<String> list, Activity activity, int maxChooseCount) {
        super(list, activity);
        this.activity = activity;
        this.resources = activity.getResources();
        this.maxChooseCount = maxChooseCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String item = "file:///" + getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_image, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogUtils.i("message_history_list:" + list);
        // the last entry is the "add image" button
        if (position == list.size() - 1) {
            // With maxChooseCount 9, nine images plus the placeholder give size 10, so the add
            // cell sits at position 9 and is hidden once the limit is reached.
            if (position == maxChooseCount) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                viewHolder.image.setImageResource(R.mipmap.icon_image_add);
                viewHolder.igi_delete.setVisibility(View.GONE);
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(activity, MediaChoseActivity.class);
                        i.putExtra("chose_mode", 1);
                        // The count is computed when the cell is clicked: with maxChooseCount 9
                        // and a list of size 4 (three images plus the placeholder), up to 6 more
                        // can be picked.
                        i.putExtra("max_chose_count", maxChooseCount - list.size() + 1);
                        activity.startActivityForResult(i, 100);
                    }
                });
            }
        } else {
            LogUtils.i("CreateGoodsActivity:" + item);
            convertView.setVisibility(View.VISIBLE);
            viewHolder.igi_delete.setVisibility(View.VISIBLE);
            // The position is stored on the button so the shared listener knows which entry to
            // remove; after a removal, notifyDataSetChanged rebinds every later cell with its new
            // position.
            viewHolder.igi_delete.setTag(position);
            viewHolder.igi_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    list.remove(tag);
                    notifyDataSetChanged();
                }
            });
            ILoader.getInstance().display(viewHolder.image, item);
        }

        return convertView;
    }

    /**
     * Stored as the row's tag so a recycled convertView reuses its view lookups instead of
     * searching again.
     */
    class ViewHolder {
        ImageView image;
        ImageButton igi_delete;

        public ViewHolder(View conertView) {
            image = (ImageView) conertView.findViewById(R.id.image);
            igi_delete = (ImageButton) conertView.findViewById(R.id._delete);
            conertView.setTag(this);
        }
    }

}
