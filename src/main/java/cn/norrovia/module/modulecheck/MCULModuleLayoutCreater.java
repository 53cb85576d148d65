/*
 * Static factories for the views of one module row in the check panel, all sized by LinearLayout
 * weights with a zero width, so space splits by weight alone. The row is 120 dp high. Its callback
 * text and getSameLayout each weigh 1, so each takes half the width. Inside that half, labels and
 * inputs weigh 2 against 1 for spacers, so a label beside one spacer gets two thirds. The text
 * scrolls its own content, and setInterceptListener keeps an enclosing scroll view from taking
 * that drag.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the views of one tester panel row: callback text on the left, then name, input and
 * action button.
 */
public class MCULModuleLayoutCreater {

    /**
     * One module's row.
     */
    public static LinearLayout getModuleCommonLayout(Activity act) {
        LinearLayout layout = new LinearLayout(act);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // A fixed height keeps every row the same size however long the callback text grows; the
        // text scrolls instead.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(act, 120));
        params.setMargins(0, 0, 0, dp(act, 8));
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * The scrolling text that shows the ad or pay callback.
     */
    public static TextView getModuleCommonText(Activity act) {
        TextView text = new TextView(act);
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        text.setText("这里显示广告或者支付的回调信息");
        text.setTextColor(Color.parseColor("#4E342E"));
        text.setBackgroundColor(Color.parseColor("#FFF3C4"));
        text.setPadding(dp(act, 4), dp(act, 4), dp(act, 4), dp(act, 4));
        // Lets the text scroll its own lines when a callback is taller than the row.
        text.setMovementMethod(new ScrollingMovementMethod());
        text.setVerticalScrollBarEnabled(true);
        return text;
    }

    /**
     * Keeps the parent (the panel's ScrollView) from taking the text's scroll touches.
     */
    public static void setInterceptListener(TextView textView) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // getActionMasked drops the pointer index bits, so multi-touch events still
                    // match these cases.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Asks every ancestor, up to the panel's ScrollView, not to intercept
                            // for the rest of this gesture, so a drag scrolls the text instead of
                            // the list.
                            parent.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Released when the gesture ends, so the list is free to intercept
                            // later gestures.
                            parent.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the TextView's own scrolling
                // still handles it.
                return false;
            }
        });
    }

    /**
     * The row's right half holding name, input and action.
     */
    public static LinearLayout getSameLayout(Activity act) {
        LinearLayout layout = new LinearLayout(act);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return layout;
    }

    /**
     * A label. Once it gets a click listener (the panel's action) it is restyled as a button.
     */
    public static TextView getSameText(Activity act, String text) {
        TextView textView = new TextView(act) {
            @Override
            public void setOnClickListener(OnClickListener l) {
                // Restyles as a green button with white text whenever a listener is set, so the
                // action control needs no separate styling.
                super.setOnClickListener(l);
                setBackgroundColor(Color.parseColor("#2E7D32"));
                setTextColor(Color.WHITE);
            }
        };
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#0D47A1"));
        textView.setBackgroundColor(Color.parseColor("#D6E9FA"));
        return textView;
    }

    public static EditText getSameEdit(Activity act, String hint) {
        EditText editText = new EditText(act);
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        editText.setGravity(Gravity.CENTER);
        editText.setHint(hint);
        // A single line keeps the entry inside the fixed row height.
        editText.setSingleLine(true);
        editText.setTextColor(Color.parseColor("#212121"));
        editText.setHintTextColor(Color.parseColor("#8A8A8A"));
        editText.setBackgroundColor(Color.WHITE);
        return editText;
    }

    /**
     * Empty spacer between the row's controls.
     */
    public static View getBlankView(Activity act) {
        View view = new View(act);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private static int dp(Activity act, int value) {
        // Same rounding as the panel: 8 dp at density 2.625 is 21.0, plus 0.5, cast to 21.
        return (int) (value * act.getResources().getDisplayMetrics().density + 0.5f);
    }
}
