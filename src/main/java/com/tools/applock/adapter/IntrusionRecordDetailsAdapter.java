/*
 * Lists captured intruder photo files, showing the app name and time taken from each file name,
 * and lets the user open or delete them. The file array is copied into a list and reversed once.
 * onCreateViewHolder stores the parent's context, which binding, Glide loading, the viewer intent
 * and the delete dialog all rely on, so it must run before any of them. A tap opens
 * IntruderSelfieViewActivity with the file's path. A long press asks for confirmation, then
 * deletes the file and drops it from the list.
 */
package com.tools.applock.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.bumptech.glide.Glide;
import com.tools.applock.ui.IntruderSelfieViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IntrusionRecordDetailsAdapter extends RecyclerView.Adapter<IntrusionRecordDetailsAdapter.ViewHolder> {

    /**
     * Public and mutable: removing entries here changes what getItemCount and binding see.
     */
    public List<File> mPictureList;
    private Context context;

    public IntrusionRecordDetailsAdapter(File[] imgList) {
        mPictureList = new ArrayList<>(Arrays.asList(imgList));
        // Reversing puts the array's last file in the first row, so [a, b, c] shows as c, b, a.
        Collections.reverse(mPictureList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the constructor receives no context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.intru_details_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Example: "1000_com.example.app.jpg" splits on "_" into "1000" and "com.example.app.jpg",
        // and cutting at the last "." gives "com.example.app".
        // All text after the first underscore is taken, and a segment with no "." throws.
        String dateTime = Utility.getDateFromMills(mPictureList.get(position).getName().split("_")[0]);
        String pkgName = mPictureList.get(position).getName().split("_", 2)[1].substring(0,
                mPictureList.get(position).getName().split("_", 2)[1].lastIndexOf("."));
        String appName = Utility.getAppName(context, pkgName);

        holder.appNameText.setText(appName);
        holder.dateTimeText.setText(dateTime);

        // Glide loads the image in the background and sets it on the ImageView once it is ready.
        Glide.with(context)
                .load(mPictureList.get(position).getAbsoluteFile())
                .into(holder.selfieImage);

        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(mPictureList.get(position));
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IntruderSelfieViewActivity.class);
                // File.toString() yields the file's path, which is sent under the "file" extra
                // key.
                intent.putExtra("file", mPictureList.get(position).toString());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Only the Yes button deletes; No just closes the dialog.
     */
    private void showDeleteDialog(File file) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_device_info).setTitle(context.getString(R.string.sure_to_delete))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        file.delete();
                        // File.equals compares paths, so this removes the list entry with the same
                        // path.
                        mPictureList.remove(file);
                        dialog.dismiss();
                        // A full refresh re-binds every row, so the rows that remain get listeners
                        // with their new positions.
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return mPictureList.size();
    }


    /**
     * Non-static, so each holder belongs to an adapter instance; its view fields are looked up
     * once from the row layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView appNameText;
        TextView dateTimeText;
        ImageView selfieImage;

        public ViewHolder(View itemView) {
            super(itemView);
            appNameText = itemView.findViewById(R.id.tvAppName);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            selfieImage = itemView.findViewById(R.id.ivSelfie);
            rootLayout = itemView.findViewById(R.id.rlIntruder);
        }

    }
}
