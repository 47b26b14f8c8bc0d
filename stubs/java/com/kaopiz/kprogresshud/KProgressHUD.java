// Stand-in for KProgressHUD (com.kaopiz.kprogresshud): the library is not served here.
// A small working replacement: a dimming dialog with a turning spinner, a label and a details label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class KProgressHUD {

    /**
     * Only the spinner style is declared here; the library's enum also has PIE_DETERMINATE,
     * ANNULAR_DETERMINATE and BAR_DETERMINATE, which code built against this stub cannot use.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final SpinView spinner;
    private final TextView label;
    private final TextView detailsLabel;
    private int animationSpeed = 1;

    private KProgressHUD(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        spinner = new SpinView(context, 4 * dp);
        label = text(context, 16);
        detailsLabel = text(context, 14);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(20 * dp);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);
        box.addView(spinner, new LinearLayout.LayoutParams(Math.round(40 * dp), Math.round(40 * dp)));
        box.addView(label, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        box.addView(detailsLabel, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, Math.round(8 * context.getResources().getDisplayMetrics().density), 0, 0);
        view.setVisibility(View.GONE);
        return view;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * SPIN_INDETERMINATE, the one style here, shows the turning spinner.
     */
    public KProgressHUD setStyle(Style style) {
        spinner.setVisibility(style == Style.SPIN_INDETERMINATE ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 1 turns the spinner once a second, 2 twice, and so on.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        animationSpeed = Math.max(1, scale);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * An empty label is hidden.
     */
    public KProgressHUD setLabel(String text) {
        return setText(label, text);
    }

    public KProgressHUD setDetailsLabel(String text) {
        return setText(detailsLabel, text);
    }

    private KProgressHUD setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            RotateAnimation turn = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(1000 / animationSpeed);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            spinner.startAnimation(turn);
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            spinner.clearAnimation();
            dialog.dismiss();
        }
    }

    /**
     * A three-quarter white ring; the animation in show() turns it.
     */
    private static class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SpinView(Context context, float stroke) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = paint.getStrokeWidth();
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 270, false, paint);
        }
    }
}
