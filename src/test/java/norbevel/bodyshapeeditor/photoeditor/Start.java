/*
 * Runs the launcher screen once from the command line and reports on it. main runs the Screen test
 * through JUnitCore and turns its outcome into the exit status. The test launches through Home, so
 * it gets the same provider and ANDROID_ID a test launch gets. If a dialog is showing at capture
 * time, the dialog's window is both listed and drawn in place of the activity.
 */
package norbevel.bodyshapeeditor.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the stand-in server, runs the launcher activity under Robolectric (the
 * app's host here), prints the texts the screen shows and writes a screenshot to
 * target/screenshot.png.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // Exit status 0 when the test passed, 1 when it failed or threw.
        System.exit(JUnitCore.runClasses(Screen.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels. The qualifiers fix a 360 x 640 dp
     * screen at xhdpi (density 2), so the window is 720 x 1280 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void show() throws Exception {
            // in the sandbox: AppUtils reads the device's storage
            StandInServer.start(AppUtils.SERVER_URL);
            Activity activity = Home.launch().get();
            // Runs main-looper work posted up to three seconds ahead, so delayed steps after
            // launch have happened before anything is read.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(root);
            // getLatestDialog can be null when no dialog was ever shown, and a dismissed one stays
            // the latest, so both checks are needed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                root = dialog.getWindow().getDecorView();
                System.out.println("Dialog over it:");
                printTexts(root);
            }
            // root must already be laid out; createBitmap rejects a width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and FileOutputStream
            // throws if target does not exist there.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        }

        private static void printTexts(View view) {
            // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree
            // is skipped in one step.
            if (!view.isShown()) {
                return;
            }
            // Texts print depth-first, parents before children, in child order; empty texts are
            // left out.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
