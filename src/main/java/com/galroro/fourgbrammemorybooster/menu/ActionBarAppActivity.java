package com.galroro.fourgbrammemorybooster.menu;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.AboutActivity;

/**
 * Base of the first-generation screens: the settings popup menu, opened from the settings icon
 * of their top bar or the menu key.
 */
public class ActionBarAppActivity extends AppCompatActivity {

    /** Shows the popup menu under {@code view}. */
    public void openPopUpMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_settings, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_about) {
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            }
            return false;
        });
        popupMenu.show();
    }
}
