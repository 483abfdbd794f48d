/*
 * A list adapter for AddGameActivity that shows apps as an icon, a name and an add button. Tapping
 * add builds a new GameItem from the package name into the static addedData list. It then records
 * the package in GameDatabase, removes the row from the backing list and refreshes the list. The
 * constructor's context must be an AddGameActivity, or the cast throws. Each new adapter resets
 * addedData, so that list holds only games added since the latest adapter was built.
 */
package com.tools.gameboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.gameboost.bean.GameItem;
import com.tools.gameboost.database.GameDatabase;
import com.tools.gameboost.ui.AddGameActivity;

import java.util.ArrayList;
import java.util.List;

public class AddGameAdapter extends ArrayAdapter<GameItem> {

    /**
     * Static so other code can read the games added here; each constructor replaces it with an
     * empty list.
     */
    public static ArrayList<GameItem> addedData;
    private GameDatabase database;
    private AddGameActivity activity;
    private int layoutResId;
    /**
     * This is the same list handed to ArrayAdapter, so removing an entry here removes the row the
     * adapter shows.
     */
    private List<GameItem> items;

    public AddGameAdapter(Context context, int textViewResourceId, List<GameItem> objects, GameDatabase mDb) {
        super(context, textViewResourceId, objects);
        activity = (AddGameActivity) context;
        layoutResId = textViewResourceId;
        items = objects;
        database = mDb;
        addedData = new ArrayList<GameItem>();
    }

    private class AddGameViewHolder {
        ImageView icon;
        TextView name;
        Button addButton;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View mView = convertView;
        AddGameViewHolder viewHolder = null;

        final GameItem item = getItem(position);

        if (mView == null) {
            LayoutInflater vi = LayoutInflater.from(activity);
            mView = vi.inflate(layoutResId, null);

            // Set holder
            viewHolder = new AddGameViewHolder();
            viewHolder.icon = mView.findViewById(R.id.ivAppIcon);
            viewHolder.name = mView.findViewById(R.id.tvAppName);
            viewHolder.addButton = mView.findViewById(R.id.btnAdd);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (AddGameViewHolder) mView.getTag();
            // A recycled row still carries the listener for its old item; it is cleared before the
            // new one is set below.
            viewHolder.addButton.setOnClickListener(null);
        }

        viewHolder.icon.setImageDrawable(item.getAppIcon());
        viewHolder.name.setText(item.getAppName());

        final String packageName = item.getPackageName();
        // The lambda captures this position at bind time; notifyDataSetChanged rebinds the rows,
        // so the indexes match the shortened list again.
        viewHolder.addButton.setOnClickListener(view -> addGame(item, position, view));

        return mView;
    }

    private void addGame(GameItem item, int position, View view){
        try {
            if (addedData == null || item == null) return;

            final String packageName = item.getPackageName();
            if (packageName == null || packageName.equals("")) return;

            // The added entry is built anew from the package name, with 0 as its last argument,
            // rather than reusing the tapped item.
            addedData.add(new GameItem(Utility.getAppName(activity, packageName), packageName, Utility.getAppIcon(activity, packageName), 0));

            database.insertRecord(item.getPackageName());
            items.remove(position);
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
