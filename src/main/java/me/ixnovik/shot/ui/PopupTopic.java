/*
 * Full-screen popup listing topics to insert into the publish fragment's text. The constructor
 * builds the window once with an empty list. showPopupTopic shows it and asks the activity to load
 * topics, and addTopics fills the list when they arrive. Choosing a topic inserts it at the cursor
 * and closes the popup; the cancel button and touches on the backdrop close it too.
 */
package me.ixnovik.shot.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixnovik.me.R;
import com.ixnovik.me.adapter.ThemePopAdapter;
import com.ixnovik.me.bean.Topic;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
final class PopupTopic implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ThemePopAdapter adapter;

    private FragmentPublish fragment;

    private PopupWindow popupWindow;

    View view;

    PopupTopic(FragmentPublish fragment) {
        this.fragment = fragment;
        ShotActivity ctx = fragment.uictx;
        view = ctx.getLayoutInflater().inflate(R.layout.dialog_theme, null);
        ListView lv = (ListView)view.findViewById(R.id.listview);
        // The list starts empty and is filled only through addTopics.
        adapter = new ThemePopAdapter(ctx, new ArrayList<Topic>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        view.findViewById(R.id.ib_cancel).setOnClickListener(this);

        popupWindow = new PopupWindow(ctx);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key input, so the back key can close it.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // A translucent black backdrop dims the screen behind the list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
        view.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the root view close the popup; returning false leaves the
                // event unconsumed.
                dismiss();
                return false;
            }
        });
    }

    void showPopupTopic() {
        ShotActivity ctx = fragment.uictx;
        // The enter animation is set before showing, and dismiss() clears it again.
        view.setAnimation(AnimationUtils.loadAnimation(ctx, R.anim.login_enter));
        popupWindow.showAtLocation(ctx.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The topics arrive later, so the list may be empty until addTopics runs.
        ctx.get_topics(R.string.shot_theme_loading);
    }

    void addTopics(List<Topic> list) {
        adapter.setList(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Topic tbean = (Topic)adapter.getItem(position);
        EditText input = fragment.input;
        // The topic is wrapped in # marks at the cursor: with "hi " typed and topic "Travel", the
        // text becomes "hi #Travel#".
        input.getText().insert(input.getSelectionStart(), "#" + tbean.getThemeName() + "#");
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void dismiss() {
        view.clearAnimation();
        popupWindow.dismiss();
    }
}
