// A small stand-in for the com.aries.ui.widget.menu library's UIPopupMenu: a PopupWindow that lists
// icon + title rows; a tap reports the row's position to the listener and closes the popup.
package com.aries.ui.widget.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UIPopupMenu {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final LinearLayout content;
    private float alpha = 1f;
    private List<MenuItemEntity> menuItems = new ArrayList<>();
    private OnMenuItemClickListener listener;

    public UIPopupMenu(Activity activity) {
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Alpha of the activity's window while the popup is shown.
     */
    public UIPopupMenu setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Space (px) between the popup's edges and its rows.
     */
    public UIPopupMenu setMargin(int left, int top, int right, int bottom) {
        content.setPadding(left, top, right, bottom);
        return this;
    }

    public UIPopupMenu setMenuItems(List<MenuItemEntity> menuItems) {
        this.menuItems = menuItems;
        return this;
    }

    public UIPopupMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        content.removeAllViews();
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(menuItems.get(i).getItemResId());
            row.addView(icon);
            TextView title = new TextView(activity);
            title.setText(menuItems.get(i).getItemText());
            title.setTextColor(Color.BLACK);
            title.setPadding(pad, 0, 0, 0);
            row.addView(title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    listener.onMenuItemClick(position);
                }
            });
            content.addView(row);
        }
        setWindowAlpha(alpha);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = value;
        activity.getWindow().setAttributes(params);
    }
}
