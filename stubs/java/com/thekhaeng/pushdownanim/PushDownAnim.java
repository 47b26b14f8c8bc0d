// Stand-in for PushDownAnim (com.thekhaeng.pushdownanim): the library is not served here.
// A small working replacement: the view shrinks to the given scale while pressed and comes back
// when released; its clicks still go through. Only the scale mode (MODE_SCALE, 0) that the callers
// use is there.
package com.thekhaeng.pushdownanim;

import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {
    private float scale = 0.97f;

    public static PushDownAnim setPushDownAnimTo(View view) {
        PushDownAnim anim = new PushDownAnim();
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setScaleX(anim.scale);
                v.setScaleY(anim.scale);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
            return false;
        });
        return anim;
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.scale = scale;
        return this;
    }
}
