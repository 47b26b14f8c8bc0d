/*
 * Working replacement for com.agilie's RotatableAutofitEditText (rotatable-autofit-edittext, not
 * served here), with the members the templates call: an EditText whose text takes the largest
 * size, up to setMaxTextSize, at which it fits its box, and which a finger drags about when
 * setShouldTranslate(true) is set.
 */
package com.agilie;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A single-finger drag is the only gesture this stub handles, shrinking the text one pixel at a
 * time until it fits; the library's view also rotates and resizes its box with two-finger
 * gestures, which here do nothing.
 */
public class RotatableAutofitEditText extends EditText {
    private float maxTextSize;
    private boolean shouldTranslate;
    private float grabX;
    private float grabY;

    public RotatableAutofitEditText(Context context) {
        super(context);
        setBackground(null);
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        fit();
    }

    public void setShouldTranslate(boolean shouldTranslate) {
        this.shouldTranslate = shouldTranslate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    private void fit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (maxTextSize <= 0 || width <= 0 || height <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > 1) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shouldTranslate) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                grabX = getX() - event.getRawX();
                grabY = getY() - event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                setX(event.getRawX() + grabX);
                setY(event.getRawY() + grabY);
            }
        }
        return super.onTouchEvent(event);
    }
}
