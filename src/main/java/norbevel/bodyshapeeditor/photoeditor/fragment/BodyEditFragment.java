/*
 * Shows a bottom panel for one body-adjustment tool picked by title ("refine", "height", "waist"
 * or "hips"), with a seekbar, a close button and a done button. onCreateView inflates and binds
 * the views, reports the selection to the OptionChoose listener, then builds the tool handler for
 * that title from the activity's current bitmap, image view and seekbar, and keeps it as
 * mcurrentinterface. Close reports to the hosting context as CancelPressed and then runs
 * ClickBack; done passes true to the handler and then closes the panel. selectedData holds the
 * current tool name, which the create path, both buttons and visibleHideSeekView share, and both
 * buttons clear it. setListener must run before the view is created for the listener to receive
 * the first selection.
 */
package norbevel.bodyshapeeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar.ArcSeekBar;
import norbevel.bodyshapeeditor.photoeditor.scalling.body.viewHeight;
import norbevel.bodyshapeeditor.photoeditor.scalling.body.viewRefineData;
import norbevel.bodyshapeeditor.photoeditor.scalling.body.viewWaistData;
import norbevel.bodyshapeeditor.photoeditor.scalling.body.viewhipsData;

public class BodyEditFragment extends Fragment {

    /**
     * Never assigned here; onCreateView works with its own local view instead.
     */
    View v;
    Context context;
    public OptionChoose optionChoose;
    public BackPressed mcurrentinterface;
    public CancelPressed mcCancelPressed;
    public String selectedData = "";
    public LinearLayout liSubitem;
    public ImageView imgDraw, imgEraser;
    public TextView txtDraw, txtEraser;
    public LinearLayout liErase, liDraw;
    RelativeLayout liDone;
    ImageView imgCloseText, imgDoneText;
    TextView txtSelectedTitle;
    ArcSeekBar seekbarText;
    RelativeLayout liParent, liSeekbar;
    EditorActivity imageEditing;
    LinearLayout liMainFace;
    String selected_data, title;

    public BodyEditFragment() {

    }

    /**
     * Supplies the activity whose mCurrentBitmap and imgPerson1 feed the tool handler, and the
     * title that picks which handler is built.
     */
    public BodyEditFragment(Context context, EditorActivity editorActivity, String title) {

        this.context = context;
        this.imageEditing = editorActivity;
        this.title = title;
    }

    public void setListener(OptionChoose optionChoose) {
        this.optionChoose = optionChoose;
    }

    /**
     * Valid only after onCreateView has bound liDone.
     */
    public boolean isBackVisible() {
        return liDone.getVisibility() == View.VISIBLE;
    }

    public interface BackPressed {
        void onBackPressed(boolean loading);
    }

    public interface CancelPressed {
        void onCancelPressed(boolean loading);
    }

    public interface OptionChoose {
        void visiblehideseekview(boolean visable);

        void onItemClick(String clickedname);

        void showOrigin(boolean visablity);

        void text_done(boolean value);

        void text_done(boolean value, String data);
    }

    /**
     * The 600 ms delay on clearing selectedData lets the text_done(false, selectedData) call below
     * still receive the current tool name. If the seekbar is visible, the panel is hidden and the
     * handler gets false. If it is already gone, only text_done(true) fires.
     */
    public void ClickBack() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedData = "";
            }
        }, 600);
        if (liSeekbar.getVisibility() == View.VISIBLE) {
            liDone.setVisibility(View.GONE);
            setAnimationGone(liSeekbar);
            if (mcurrentinterface != null)
                mcurrentinterface.onBackPressed(false);
            if (optionChoose != null)
                optionChoose.text_done(false, selectedData);
        } else {
            if (optionChoose != null)
                optionChoose.text_done(true);
        }
    }

    /**
     * Showing also refreshes the title from selectedData. Hiding drops both the seekbar and the
     * done bar.
     */
    public void visibleHideSeekView(boolean visable) {
        if (visable) {
            setAnimationVisible(liSeekbar);
            liDone.setVisibility(View.VISIBLE);
            txtSelectedTitle.setText("" + selectedData);
        } else {
            // The check skips setting GONE when the seekbar is already gone.
            if (liSeekbar.getVisibility() != View.GONE)
                liSeekbar.setVisibility(View.GONE);
            liDone.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.bottom_face_edit_dialog1, container, false);
        initView(v);
        liMainFace.setVisibility(View.VISIBLE);
        txtSelectedTitle.setVisibility(View.VISIBLE);
        txtSelectedTitle.setText(title);
        // Runs only when the title differs from the current selection, case ignored, so repeating
        // the same tool does not send a second first notification.
        if (!selectedData.equalsIgnoreCase(title)) {
            selectedData = title;
            if (optionChoose != null) {
                optionChoose.onItemClick(selectedData);
            }
            selected_data = title;
        }

        // This still refers to the handler from any earlier creation, because the new handler is
        // assigned further down. Passing false lets the old tool end without applying.
        if (mcurrentinterface != null)
            mcurrentinterface.onBackPressed(false);
        if (title != null) {
            this.title = title.toLowerCase();
            if (optionChoose != null) {
                // Uses selected_data, which keeps its earlier value when the branch above was
                // skipped.
                optionChoose.onItemClick(selected_data);
                optionChoose.visiblehideseekview(true);
            }
            Bitmap mCurrentBitmap = imageEditing.mCurrentBitmap;
            // An unmatched title leaves mcurrentinterface unchanged. Each handler class assigned
            // here must be a BackPressed, since it is stored in that field.
            if (title.equalsIgnoreCase("refine")) {
                mcurrentinterface = new viewRefineData(mCurrentBitmap, imageEditing, imageEditing.imgPerson1, seekbarText);
            }
            else if (title.equalsIgnoreCase("height")) {
                mcurrentinterface = new viewHeight(mCurrentBitmap, imageEditing, imageEditing.imgPerson1, seekbarText);
            }
            else if (title.equalsIgnoreCase("waist")) {
                mcurrentinterface = new viewWaistData(mCurrentBitmap, imageEditing, imageEditing.imgPerson1, seekbarText);
            }
            else if (title.equalsIgnoreCase("hips")) {
                mcurrentinterface = new viewhipsData(mCurrentBitmap, imageEditing, imageEditing.imgPerson1, seekbarText);
            }
        }
        imgCloseText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The context given to the constructor must implement CancelPressed, or this cast
                // throws ClassCastException.
                mcCancelPressed = (CancelPressed) context;
                mcCancelPressed.onCancelPressed(true);

                ClickBack();

                selectedData = "";
                // Blocks repeat taps for 500 ms so a quick double tap cannot run the close
                // sequence twice.
                imgCloseText.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgCloseText.setClickable(true);
                    }
                }, 500);
            }
        });
        imgDoneText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Hiding the seekbar first means the visibility check below finds it GONE. Control
                // then reaches ClickBack, which in turn takes its own else branch and calls
                // text_done(true).
                setAnimationGone(liSeekbar);
                liSubitem.setVisibility(View.GONE);
                liDone.setVisibility(View.GONE);
                if (mcurrentinterface != null) {
                    // true tells the tool handler to apply its change, unlike the false passed on
                    // close and on creation.
                    mcurrentinterface.onBackPressed(true);
                }
                if (liSeekbar.getVisibility() == View.VISIBLE) {
                    liDone.setVisibility(View.GONE);
                    setAnimationGone(liSeekbar);
                    if (mcurrentinterface != null)
                        mcurrentinterface.onBackPressed(true);
                    if (optionChoose != null)
                        optionChoose.text_done(true, selectedData);
                } else {
                    ClickBack();
                }

                // Cleared at once here. ClickBack's own delayed reset also clears it again after
                // 600 ms.
                selectedData = "";
                imgDoneText.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgDoneText.setClickable(true);
                    }
                }, 500);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets VISIBLE only when the view is not already visible. No animation is run.
     */
    public void setAnimationVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The GONE counterpart of setAnimationVisible, again skipping views that are already gone.
     */
    public void setAnimationGone(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }


    private void initView(View v) {
        liMainFace = v.findViewById(R.id.li_main_face);
        seekbarText = v.findViewById(R.id.seekbar_text);
        liSeekbar = v.findViewById(R.id.li_seekbar);
        liParent = v.findViewById(R.id.li_parent);
        imgCloseText = v.findViewById(R.id.img_close_text);
        imgDoneText = v.findViewById(R.id.img_done_text);
        txtSelectedTitle = v.findViewById(R.id.txt_selected_title);
        liSubitem = v.findViewById(R.id.li_subitem);
        liErase = v.findViewById(R.id.li_erase);
        liDraw = v.findViewById(R.id.li_draw);
        imgDraw = v.findViewById(R.id.img_draw);
        imgEraser = v.findViewById(R.id.img_eraser);
        txtEraser = v.findViewById(R.id.txt_eraser);
        txtDraw = v.findViewById(R.id.txt_draw);
        // Raises liParent above its siblings in the inflated layout so the panel draws on top.
        liParent.bringToFront();
        liDone = v.findViewById(R.id.li_done);
    }

}
