/*
 * A list adapter that shows each GameItem as an icon and an app name, with no actions on the row.
 * Rows are inflated from the layout resource passed to the constructor. A holder stored in each
 * view's tag lets recycled rows skip the findViewById lookups.
 */
package com.tools.gameboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.gameboost.bean.GameItem;

import java.util.List;

public class LoadGameAdapter extends ArrayAdapter<GameItem> {
    private Context activity;
    private int layoutResId;

    public LoadGameAdapter(Context context, int textViewResourceId, List<GameItem> objects) {
        super(context, textViewResourceId, objects);
        activity = context;
        layoutResId = textViewResourceId;
    }

    private class LoadGameViewHolder {
        ImageView icon;
        TextView name;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View mView = convertView;
        LoadGameViewHolder viewHolder = null;

        final GameItem item = getItem(position);

        if (mView == null) {
            LayoutInflater vi = LayoutInflater.from(activity);
            // Inflated without a parent, so the row is not attached here; the list adds it after
            // getView returns.
            mView = vi.inflate(layoutResId, null);

            // Set holder
            viewHolder = new LoadGameViewHolder();
            viewHolder.icon = mView.findViewById(R.id.ivAppIcon);
            viewHolder.name = mView.findViewById(R.id.tvAppName);
            mView.setTag(viewHolder);
        } else {
            // Every row from this adapter gets a holder when first inflated, so the cast on a
            // recycled row holds.
            viewHolder = (LoadGameViewHolder) mView.getTag();
        }

        viewHolder.icon.setImageDrawable(item.getAppIcon());
        viewHolder.name.setText(item.getAppName());

        final String packageName = item.getPackageName();

        return mView;
    }
}
