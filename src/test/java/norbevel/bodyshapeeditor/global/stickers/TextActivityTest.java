/*
 * Drives the text sticker screen through an empty-text refusal, a font pick, a size pick and a
 * colour pick, then reads each choice back from the result intent. The font and size pickers both
 * fill the same RecyclerView, so each pick taps a row of whatever the last button loaded. Done has
 * two roles: while a picker list is open it only closes the list, and otherwise it finishes the
 * screen.
 */
package norbevel.bodyshapeeditor.global.stickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bodyshapeeditor.global.stickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import norbevel.bodyshapeeditor.global.stickers.ui.TextActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The text sticker screen as an intent starts it: text, a font from the assets, a size and a
 * colour from the colour picker come back as its result.
 */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void doneReturnsTheTextWithItsColourSizeAndFont() {
        // setup() runs create, start and resume, so the views exist and take clicks.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        View done = activity.findViewById(R.id.textimageeditdoneBtn);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        done.performClick();
        // With no text entered, done keeps the screen open and only shows this toast.
        assertFalse(activity.isFinishing());
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.text_edt)).setText("Hello");
        activity.findViewById(R.id.btnFont).performClick();
        // Row 1 of the font list is the one the result later names as the typeface.
        StickerTesting.item(list, 1).findViewById(R.id.bg_icon_btn).performClick();
        // With the list open, done only closes it.
        done.performClick();
        // The size control is hidden again once done has closed the open list.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_font_size).getVisibility());
        activity.findViewById(R.id.btnTextSize).performClick();
        // Row 5 of the size list is the one the result must carry as size 42.
        StickerTesting.item(list, 5).findViewById(R.id.bg_icon_btn).performClick();
        done.performClick();
        activity.findViewById(R.id.btnColor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the callbacks the dialog posted, so the colour reaches the screen before done is
        // tapped.
        shadowOf(getMainLooper()).idle();
        done.performClick();

        // Only this last done, with text and no list open, finishes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals(0xff00ff00, result.getIntExtra("textcolor", 0));
        assertEquals(42, result.getIntExtra("textsize", 0));
        assertEquals("Gangnam.ttf", result.getStringExtra("typeface"));
    }
}
