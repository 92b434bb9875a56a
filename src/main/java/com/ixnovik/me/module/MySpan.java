/*
 * Draws a name inside text without an underline. When the name is tapped, it opens the profile
 * screen for that name, unless the name is the current user's own nickname.
 */
package com.ixnovik.me.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.UserInfoActivity;

public class MySpan extends ClickableSpan {
    Context context;

    String username;

    int color;

    public MySpan(Context context, String username, int colorChange) {
        this.context = context;
        this.username = username;
        this.color = colorChange;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A colour of 0 means no colour was supplied, so the span uses the c1abc9c colour resource
        // instead.
        if (color == 0) {
            ds.setColor(context.getResources().getColor(R.color.c1abc9c));
        } else {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Removes a single leading @ and stores the result, so later taps compare against the bare
        // name.
        if (username.startsWith("@")) {
            username = username.substring(1);
        }
        // context must be a BridgeActivity, because it is cast to read the current account and to
        // open the intent.
        if (!username.equals(((BridgeActivity) context).getAccount().getPetName())) {
            Intent intent = new Intent(context, UserInfoActivity.class);

            intent.putExtra("101", username);

            ((BridgeActivity) context).openIntent(intent);
        }
    }
}
