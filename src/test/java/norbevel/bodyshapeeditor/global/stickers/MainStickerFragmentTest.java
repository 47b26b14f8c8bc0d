package norbevel.bodyshapeeditor.global.stickers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.bodyshapeeditor.global.stickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerFragment;
import norbevel.bodyshapeeditor.photoeditor.Wait;

import static org.junit.Assert.assertEquals;

/**
 * The sticker picker the editor embeds, in a host that takes its stickers as the editor does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStickerFragmentTest {

    public static class Host extends FragmentActivity implements MainStickerFragment.StickerSelectedListner {
        Bitmap picked;

        @Override
        public void onStickerSelected(Bitmap bitmap) {
            picked = bitmap;
        }
    }

    @Test
    public void showsTheAskedCategoryAndHandsOverATappedSticker() throws Exception {
        StickerTesting.startServer();
        DbDataSource db = new DbDataSource(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainStickerFragment fragment = new MainStickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("sticker_category", 25);
        arguments.putString("ad_unit_id", "unit");
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        GridView grid = fragment.getView().findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null && db.getCategoryLockType(25) == 0);
        assertEquals(4, grid.getAdapter().getCount());
        StickerTesting.runStartedServices();
        grid.performItemClick(null, 3, 3);
        assertEquals(96, host.picked.getWidth());
    }
}
