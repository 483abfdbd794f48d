/*
 * Drives a three-tab bottom bar that already exists in the hosting activity's layout. The
 * constructor finds the three row layouts, icons and labels by fixed ids, fills icon and title
 * from the first three NavigationPage entries and registers itself as the click listener of each
 * row. A tap recolors the bar through setView, then reports the tab index 0 to 2 to the supplied
 * listener, which handles any page switching. The context must be an AppCompatActivity whose
 * content view is already set.
 */
package com.syvifen.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import java.util.List;

public class BottomNavigationBar implements View.OnClickListener {

    /**
     * Receives the zero-based index of the tapped tab, equal to one of the MENU_BAR constants and
     * to that tab's position in the pages list.
     */
    public interface BottomNavigationMenuClickListener {
        void onClickedOnBottomNavigationMenu(int position);
    }

    private Context context;
    private AppCompatActivity activity;

    private List<NavigationPage> pages;

    private BottomNavigationMenuClickListener menuClickListener;

    private LinearLayout layoutBar1;
    private LinearLayout layoutBar2;
    private LinearLayout layoutBar3;

    private AppCompatImageView imageBar1;
    private AppCompatImageView imageBar2;
    private AppCompatImageView imageBar3;

    private AppCompatTextView textBar1;
    private AppCompatTextView textBar2;
    private AppCompatTextView textBar3;

    /**
     * Each constant is both the index into pages and the value handed to the listener.
     */
    public static final int MENU_BAR_1 = 0;
    public static final int MENU_BAR_2 = 1;
    public static final int MENU_BAR_3 = 2;

    public BottomNavigationBar(Context context, List<NavigationPage> pages, BottomNavigationMenuClickListener listener){
        this.context = context;
        // Throws ClassCastException if the context is not an AppCompatActivity, since views are
        // looked up through the activity.
        activity = (AppCompatActivity) context;
        this.menuClickListener = listener;
        this.pages = pages;
        // findViewById returns null if the layout lacks these ids or has not been inflated yet,
        // which makes the later setter calls throw; build this object only after setContentView.
        layoutBar1 = activity.findViewById(R.id.linearLayoutBar1);
        layoutBar2 = activity.findViewById(R.id.linearLayoutBar2);
        layoutBar3 = activity.findViewById(R.id.linearLayoutBar3);
        imageBar1 = activity.findViewById(R.id.imageViewBar1);
        imageBar2 = activity.findViewById(R.id.imageViewBar2);
        imageBar3 = activity.findViewById(R.id.imageViewBar3);
        // pages needs at least three entries or get throws IndexOutOfBoundsException; entries past
        // the third are never shown.
        imageBar1.setImageDrawable(this.pages.get(MENU_BAR_1).getIcon());
        imageBar2.setImageDrawable(this.pages.get(MENU_BAR_2).getIcon());
        imageBar3.setImageDrawable(this.pages.get(MENU_BAR_3).getIcon());
        textBar1 = activity.findViewById(R.id.textViewBar1);
        textBar2 = activity.findViewById(R.id.textViewBar2);
        textBar3 = activity.findViewById(R.id.textViewBar3);
        textBar1.setText(this.pages.get(MENU_BAR_1).getTitle());
        textBar2.setText(this.pages.get(MENU_BAR_2).getTitle());
        textBar3.setText(this.pages.get(MENU_BAR_3).getTitle());
        // One listener object serves all three rows; onClick tells them apart by view id.
        layoutBar1.setOnClickListener(this);
        layoutBar2.setOnClickListener(this);
        layoutBar3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The highlight is applied before the listener runs, so the bar already shows the new
        // selection when the callback switches content; a view with another id is still passed to
        // setView, which then leaves every tab unselected.
        setView(view);
        if(view.getId() == R.id.linearLayoutBar1) {
            menuClickListener.onClickedOnBottomNavigationMenu(MENU_BAR_1);
        } else if (view.getId() == R.id.linearLayoutBar2){
            menuClickListener.onClickedOnBottomNavigationMenu(MENU_BAR_2);
        } else if(view.getId() == R.id.linearLayoutBar3){
            menuClickListener.onClickedOnBottomNavigationMenu(MENU_BAR_3);
        }
    }

    /**
     * Resets all three tabs to the unselected color, then highlights only the tab whose row layout
     * id matches the given view; callers can pass a row view to set the selection without
     * notifying the listener.
     */
    public void setView(View view){
        // Image tint lists need API 21, so on older devices only the color filter below changes
        // the icon color; on newer ones both are set to the same color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageBar1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorNavAccentUnselected)));
            imageBar2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorNavAccentUnselected)));
            imageBar3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorNavAccentUnselected)));
        }
        imageBar1.setColorFilter(ContextCompat.getColor(context, R.color.colorNavAccentUnselected));
        imageBar2.setColorFilter(ContextCompat.getColor(context, R.color.colorNavAccentUnselected));
        imageBar3.setColorFilter(ContextCompat.getColor(context, R.color.colorNavAccentUnselected));
        textBar1.setTextColor(ContextCompat.getColor(context, R.color.colorNavAccentUnselected));
        textBar2.setTextColor(ContextCompat.getColor(context, R.color.colorNavAccentUnselected));
        textBar3.setTextColor(ContextCompat.getColor(context, R.color.colorNavAccentUnselected));
        // Only the matching tab is switched to the selected color, which keeps at most one
        // highlighted tab at a time.
        if(view.getId() == R.id.linearLayoutBar1) {
            textBar1.setTextColor(ContextCompat.getColor(context, R.color.colorNavAccentSelected));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageBar1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorNavAccentSelected)));
            }
            imageBar1.setColorFilter(ContextCompat.getColor(context, R.color.colorNavAccentSelected));
        } else if (view.getId() == R.id.linearLayoutBar2){
            textBar2.setTextColor(ContextCompat.getColor(context, R.color.colorNavAccentSelected));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageBar2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorNavAccentSelected)));
            }
            imageBar2.setColorFilter(ContextCompat.getColor(context, R.color.colorNavAccentSelected));
        } else if(view.getId() == R.id.linearLayoutBar3){
            textBar3.setTextColor(ContextCompat.getColor(context, R.color.colorNavAccentSelected));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageBar3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorNavAccentSelected)));
            }
            imageBar3.setColorFilter(ContextCompat.getColor(context, R.color.colorNavAccentSelected));
        }
    }
}
