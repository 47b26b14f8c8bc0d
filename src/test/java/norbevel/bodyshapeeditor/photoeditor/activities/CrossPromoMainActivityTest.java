package norbevel.bodyshapeeditor.photoeditor.activities;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {

    @Test
    public void launcherShowsStartAndMenuButtons() throws Exception {
        Activity activity = Home.launch().get();

        assertTrue(activity.findViewById(R.id.start).isShown());
        assertTrue(activity.findViewById(R.id.menubutton).isShown());
    }
}
