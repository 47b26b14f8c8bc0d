/*
 * Builds a text-entry screen. It returns the typed text, its color, its size and the chosen font
 * file name to the caller as result extras named "text", "textcolor", "textsize" and "typeface".
 * The font and size buttons open a shared horizontal list panel, which each time gets a new
 * CustomAdapter in either font or size mode. The color button opens a color dialog instead. Row
 * clicks and the dialog write into the fields defaultTextSize, typeFaceName and textcolor and
 * restyle the EditText at once. The done button later reads these fields. The same done button
 * first closes the panel when it is open, and only otherwise finishes the screen.
 */
package norbevel.bodyshapeeditor.global.stickers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bodyshapeeditor.global.stickers.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener {
    private TextView mFontTextView, mColorTextView, mSizeTextView;
    private RecyclerView textSize_StyleView;
    private Typeface typeface;
    private FloatingActionButton doneBtn;
    private CustomAdapter customAdapterObj;
    private String[] textSizeRec;
    private LinearLayout text_font_size, topbarLayout;
    /**
     * Loaded from color resources in init, so they are zero until init runs; the color button uses
     * the pink shade as its idle tint.
     */
    int activeColor, deactiveColor, deactiveColorPink;
    private String edit_text_str = null;//Text value of EditText
    /**
     * Asset font file names; the same array feeds the font list rows, the EditText typeface and,
     * by name, the "typeface" result extra.
     */
    private String[] fonts = {"Creator_Campotype_smcp.otf", "Gangnam.ttf", "GREEB___.ttf", "ITCEDSCR.TTF", "Little Snorlax.ttf",
            "Miss Smarty Pants Skinny.ttf", "Miss Smarty Pants.ttf", "POSTOFFICE.ttf", "riesling.ttf", "SouthernAire_Personal_Use_Only.ttf"};
    private Typeface externalFont = null;
    /**
     * Current text size, passed to TextView.setTextSize, which reads it as scaled pixels; starts
     * at 30 and is replaced by the parsed value of a picked size row.
     */
    private int defaultTextSize = 30;
    /**
     * textcolor starts at 0, is set to black in onCreate and changes only when the color dialog is
     * confirmed.
     */
    private int textcolor = 0, displayWidth, displayHeight;
    public EditText text_edt = null;
    /**
     * Stays null until a font row is clicked, so a result sent without a font choice carries a
     * null "typeface" extra.
     */
    private String typeFaceName = null;
    /**
     * Asset font used only for the three tool button labels.
     */
    private String FONT_STYLE = "Roboto-Medium.ttf";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_text_activity);
        // Twenty sizes from 22 to 98 in steps of 4. They are strings because the same adapter
        // shows them as row text and parses them back with Integer.parseInt.
        textSizeRec = new String[]{"22", "26", "30", "34", "38", "42", "46", "50", "54", "58", "62", "66", "70", "74", "78", "82", "86", "90", "94", "98"};
        // Must run before the touch listener below, because init assigns text_edt and the color
        // fields used by deactiveAllColor.
        init();

        // Returning false leaves the touch to the EditText itself, so focus and the keyboard still
        // work; the listener only makes the cursor visible.
        text_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                text_edt.setCursorVisible(true);
                return false;
            }
        });

        textcolor = Color.BLACK;
        text_edt.setTextColor(Color.BLACK);
        text_edt.setTextSize(defaultTextSize);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        displayHeight = display.heightPixels;
        displayWidth = display.widthPixels;
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        text_font_size = findViewById(R.id.text_font_size);
        textSize_StyleView = findViewById(R.id.recycler_view);
        textSize_StyleView.setLayoutManager(horizontalLayoutManager);
        // Starts with no tool highlighted; this relies on init having already loaded the three
        // colors.
        deactiveAllColor();
    }

    /**
     * Idle state for all three tool buttons; the color button uses its own pink idle shade, as in
     * activeFont and activeSize.
     */
    private void deactiveAllColor() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void init() {
        mFontTextView = findViewById(R.id.btnFont);
        mFontTextView.setOnClickListener(this);
        mColorTextView = findViewById(R.id.btnColor);
        mColorTextView.setOnClickListener(this);
        mSizeTextView = findViewById(R.id.btnTextSize);
        mSizeTextView.setOnClickListener(this);
        doneBtn = findViewById(R.id.textimageeditdoneBtn);
        doneBtn.setOnClickListener(this);
        topbarLayout = findViewById(R.id.topbar);
        text_edt = findViewById(R.id.text_edt);

        typeface = Typeface.createFromAsset(this.getAssets(), FONT_STYLE);
        mFontTextView.setTypeface(typeface);
        mColorTextView.setTypeface(typeface);
        mSizeTextView.setTypeface(typeface);

        activeColor = getResources().getColor(R.color.activeColor);
        deactiveColor = getResources().getColor(R.color.deactiveColor);
        deactiveColorPink = getResources().getColor(R.color.deactiveColorPink);
    }

    /**
     * A fresh adapter per call resets selectedPos to -1, so switching between font and size lists
     * never carries a highlight over.
     */
    private void setDataToRecyclerView(String[] value, String textTypeClicked) {
        customAdapterObj = new CustomAdapter(TextActivity.this, value, textTypeClicked);
        textSize_StyleView.setAdapter(customAdapterObj);

    }

    /**
     * Dispatches on the clicked view id. Font and size share one panel and swap the done icon to a
     * back arrow while it is shown.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnColor) {
            activeColor();
            colorpicker();
        } else if (id == R.id.btnFont) {
            activeFont();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(fonts, "font");
        } else if (id == R.id.btnTextSize) {
            activeSize();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(textSizeRec, "textsize");
        } else if (id == R.id.textimageeditdoneBtn) {
            // While the panel is open, the done button acts as back: it closes the panel and
            // restores the done icon without finishing.
            if (text_font_size.getVisibility() == View.VISIBLE) {
                topbarLayout.setVisibility(View.VISIBLE);
                text_font_size.setVisibility(View.INVISIBLE);
                doneBtn.setImageResource(R.drawable.ic_action_donetext);

            } else {
                edit_text_str = text_edt.getText().toString();

                // Empty text shows a toast and keeps the screen open; no result is set.
                if (edit_text_str.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Some Message", Toast.LENGTH_SHORT).show();
                } else {
                    // Size and color are sent as ints; "typeface" is the asset file name, not a
                    // Typeface object.
                    Intent in = new Intent();
                    in.putExtra("text", edit_text_str);
                    in.putExtra("textcolor", textcolor);
                    in.putExtra("textsize", defaultTextSize);
                    in.putExtra("typeface", typeFaceName);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                }

            }
        }
    }

    /**
     * Each active* method highlights one button and resets the other two to their idle tints, so
     * exactly one looks selected.
     */
    private void activeFont() {
        setCompoundDrawableColor(mFontTextView, activeColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeColor() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, activeColor);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeSize() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, activeColor);
    }

    /**
     * Tints the label and every non-null compound drawable (start, top, end, bottom); SRC_IN keeps
     * each drawable's shape and alpha but replaces its color with the given one.
     */
    private void setCompoundDrawableColor(TextView onView, int color) {
        onView.setTextColor(color);
        for (Drawable drawable : onView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * The dialog always opens on green, not on the current text color; OK applies and stores the
     * pick, cancel leaves both untouched.
     */
    public void colorpicker() {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, Color.GREEN,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textcolor = color;
                        text_edt.setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                    }
                });

        colorPickerDialog.show();
    }

    /**
     * Mirrors the done button: back first closes an open panel; only otherwise does the activity
     * go back, with no result set unless one was set earlier.
     */
    @Override
    public void onBackPressed() {
        if (text_font_size.getVisibility() == View.VISIBLE) {
            text_font_size.setVisibility(View.INVISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            doneBtn.setImageResource(R.drawable.ic_action_donetext);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One adapter serves both lists; textClicked picks the mode, and selectedPos marks the last
     * clicked row, -1 meaning none.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        Context context;
        String[] textValue;
        String textClicked;
        private int selectedPos = -1;

        public CustomAdapter(Context context, String[] textValue, String textClicked) {
            this.context = context;
            this.textValue = textValue;
            this.textClicked = textClicked;
        }

        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_size_layout, parent, false);
            return new CustomAdapter.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CustomAdapter.MyViewHolder holder, final int postion) {

            // Only the selected row gets the active color; others are reset here because rows are
            // recycled.
            if (selectedPos == postion) {
                holder.textView.setTextColor(activeColor);
            } else {
                holder.textView.setTextColor(deactiveColor);
            }

            // In font mode the row text is not set here, only its typeface, loaded from the asset
            // on every bind; size mode shows the string value instead.
            if (textClicked == "font") {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), fonts[postion]);
                holder.textView.setTypeface(myTypeface);
            } else {
                holder.textView.setText(textValue[postion]);
            }


            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (textClicked) {
                        case "font":
                            // A font pick also reapplies the current size to the EditText
                            // alongside the new typeface.
                            externalFont = Typeface.createFromAsset(getAssets(), fonts[postion]);
                            typeFaceName = fonts[postion];
                            text_edt.setTextSize(defaultTextSize);
                            text_edt.setTypeface(externalFont);
                            selectedPos = postion;
                            // Rebinding every row clears the old highlight and paints the new one.
                            notifyDataSetChanged();
                            break;
                        case "textsize":
                            // Row strings become ints here, for example "42" gives 42.
                            defaultTextSize = Integer.parseInt(textValue[postion]);
                            text_edt.setTextSize(defaultTextSize);
                            selectedPos = postion;
                            notifyDataSetChanged();
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return textValue.length;
        }

        /**
         * Each row is the bg_icon_btn TextView inside the inflated global_size_layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.bg_icon_btn);
            }
        }
    }
}
