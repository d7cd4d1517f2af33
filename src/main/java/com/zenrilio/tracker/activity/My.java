/*
 * Shows the user's name and nickname above a grid of menu buttons laid out three per row, up to
 * nine on the first page of a ViewFlipper and the rest on a second page. buildMenu fills menuItems
 * in display order, pads the list to a multiple of three with blank cells, and then builds the
 * table rows and cells from it. A horizontal fling switches between the pages. Back asks before
 * closing, and logout stops the Alert service, swaps the shared user collections for empty ones
 * and opens Login.
 */
package com.zenrilio.tracker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.MenuEntry;
import com.fw.ztx.R;
import com.fw.ztx.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@TargetApi(26)
public class My extends Activity  implements GestureDetector.OnGestureListener {

    private ViewFlipper viewFlipper;// 获取viewFlipper
    private GestureDetector gestureDetector;//获得用户手势
    LinearLayout leftPage = null;// 左边页面
    LinearLayout rightPage = null;// 右边页面

    /**
     * Entries for the grid, rebuilt by buildMenu. The order in which they are added is the order
     * they appear, left to right, three to a row.
     */
    private List<MenuEntry> menuItems;

    private TextView nickNameView;
    private TextView userNameView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my);

        // The one-argument GestureDetector constructor is deprecated, hence the suppression on
        // onCreate; this activity is its listener.
        gestureDetector = new GestureDetector(this);//接收用户按下、移动、抬起等手势的类
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // Both pages are inflated without a parent; buildMenu attaches them to viewFlipper.
        leftPage = (LinearLayout) getLayoutInflater().inflate(R.layout.my_left, null);
        rightPage = (LinearLayout) getLayoutInflater().inflate(R.layout.my_right, null);
        menuItems = new LinkedList<MenuEntry>();

        findViewById(R.id.relativeLayout_User)
                .setOnClickListener(new UserInfoClickListener(this));

        nickNameView = (TextView) findViewById(R.id.textView_NickName);
        userNameView = (TextView) findViewById(R.id.textView_UserName);
        userNameView.setText(DebugConfig.getInstance(this).getUserName());
        buildMenu();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel for positive input. At density 1.5, 25
     * dp gives 37.5 + 0.5 = 38 px.
     */
    public static int dpToPx(Context context, float dp) {
        float d = context.getResources().getDisplayMetrics().density;
        return (int) (dp * d + 0.5f);
    }

    private void addMenuItem(int iconRes, int titleRes, View.OnClickListener clickListener) {
        MenuEntry item = new MenuEntry();
        item.iconRes = iconRes;
        item.titleRes = titleRes;
        item.clickListener = clickListener;
        menuItems.add(item);
    }

    /**
     * Builds the grid. Entries 0 to 8 go in the left page's table and later ones in the right
     * page's table; the right page joins the flipper only when there are more than nine entries.
     */
    private void buildMenu() {
        menuItems.clear();
        // User type 2 also gets the offline map entry, which makes five entries instead of four.
        if (DebugConfig.getInstance(this).getUserType() == 2) {
            addMenuItem(R.mipmap.ic_offlinemap, R.string.offlinemap, new OfflineMapClickListener(this));
        }
        addMenuItem(R.mipmap.ic_alarm, R.string.AlarmSetting, new AlarmSetClickListener(this));
        addMenuItem(R.mipmap.ic_modifypass, R.string.change_password, new PasswordClickListener(this));
        addMenuItem(R.mipmap.ic_version, R.string.version_message, new VersionClickListener(this));
        addMenuItem(R.mipmap.ic_logout, R.string.logout,
                new LogoutClickListener(this));
        // Pads to a multiple of three so every row has three cells: five entries become six, and
        // four also become six.
        while (menuItems.size() % 3 != 0) {
            menuItems.add(new MenuEntry());
        }
        TableLayout tableLayout;
        TableRow tableRow = null;
        Button button;
        LinearLayout itemLayout;

        TableLayout.LayoutParams tableLayoutParams;
        ViewGroup.LayoutParams params;
        TextView textView;
        tableLayout = (TableLayout) leftPage.findViewById(R.id.home_tableLayout_left);
        // The left table and the flipper are emptied first, so a repeated buildMenu does not
        // duplicate rows or pages.
        tableLayout.removeAllViews();
        viewFlipper.removeAllViews();
        viewFlipper.addView(leftPage);
        for (int i = 0; i < menuItems.size(); i++) {
            // Entry 9 starts the right page's table, which is cleared at that point.
            if (i == 9) {// 右边页面放第二页按钮
                tableLayout = (TableLayout) rightPage.findViewById(R.id.home_tableLayout_right);
                tableLayout.removeAllViews();
            }
            if (i % 3 == 0) {// 每三项一行
                tableRow = new TableRow(this);
                tableLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tableLayoutParams.weight = 1;
                // 每页除第一行外加上边距
                if (i / 3 > 0 && i != 9) {
                    tableLayoutParams.setMargins(0, dpToPx(this, 30), 0, 0);
                }
                tableRow.setLayoutParams(tableLayoutParams);
                tableLayout.addView(tableRow);
            }
            itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((TableRow.LayoutParams) params).weight = 1;
            itemLayout.setLayoutParams(params);
            // An entry with titleRes 0 gets only an empty, label-sized cell, which keeps the three
            // columns equal.
            if (menuItems.get(i).titleRes != 0) {
                button = new Button(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        dpToPx(this, 25), dpToPx(this, 25));
                p.gravity = Gravity.CENTER_HORIZONTAL;
                button.setLayoutParams(p);
                button.setBackgroundResource(menuItems.get(i).iconRes);
                // The listener is set on both the icon button and its cell, so a tap on either one
                // runs it.
                if (menuItems.get(i).clickListener != null) {
                    button.setOnClickListener(menuItems.get(i).clickListener);
                }
                itemLayout.addView(button);

                textView = new TextView(this);
                LinearLayout.LayoutParams textParams;
                textParams = new LinearLayout.LayoutParams(
                        dpToPx(this, 70), dpToPx(this, 20));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                textParams.setMargins(0, dpToPx(this, 10), 0, 0);
                textView.setLayoutParams(textParams);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(Color.GRAY);
                textView.setText(menuItems.get(i).titleRes);
                if (menuItems.get(i).clickListener != null) {
                    itemLayout.setOnClickListener(menuItems.get(i).clickListener);
                }
                itemLayout.addView(textView);
            } else {
                textView = new TextView(this);
                LinearLayout.LayoutParams textParams;
                textParams = new LinearLayout.LayoutParams(
                        dpToPx(this, 70), dpToPx(this, 20));
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                textParams.setMargins(0, dpToPx(this, 10), 0, 0);
                textView.setLayoutParams(textParams);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                itemLayout.addView(textView);
            }
            tableRow.addView(itemLayout);
        }
        // With the entries added above there are at most six items, so only the left page is
        // attached.
        if (menuItems.size() > 9) {
            viewFlipper.addView(rightPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The nickname is read again on every resume so a change made on another screen shows on
        // return; the user name is set only once, in onCreate.
        nickNameView.setText(DebugConfig.getInstance(this).getNickName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a held Back key opens the exit dialog. Back is
                // reported as handled; other keys go on to the system.
                if (event.getRepeatCount() == 0) {
                    showExitDialog();
                }
                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(My.this);
        builder.setMessage(R.string.sure_to_exit);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Stops the Alert service started by the monitoring screen and replaces the shared user
     * collections with empty ones. It then opens Login and finishes this activity, so Back does
     * not return here.
     */
    final void logout() {
        Intent service = new Intent(this, Alert.class);
        service.setPackage(getPackageName());
        stopService(service);
        // The user tree belongs to the account that logs out.
        Application.userList = new ArrayList<>();
        Application.userMap = new HashMap<>();

        Intent intent = new Intent();
        intent.setClass(this, Login.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes through the detector, which calls the gesture methods
        // below.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean ret = true;
        // A horizontal travel of more than 100 px counts as a swipe. A fling from x 400 to x 250
        // gives 150, so showNext runs with the left-push animations. With only the left page
        // attached, showNext and showPrevious stay on it.
        if (e1.getX() - e2.getX() > 100) {
            // 设置进入动画
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            // 设置退出动画
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            viewFlipper.showNext();
        } else if (e1.getX() - e2.getX() < -100) {// 手指向右滑动
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.push_right_out));
            viewFlipper.showPrevious();
        } else {
            // Movements of 100 px or less in either direction are not consumed.
            ret = false;
        }
        return ret;
    }

}
