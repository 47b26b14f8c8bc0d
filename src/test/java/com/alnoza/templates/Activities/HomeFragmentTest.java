/*
 * Checks the template grid fragment inside the catalogue activity under Robolectric. The fragment
 * is given the first category of the bundled JSON catalogue and must show its two templates in two
 * columns. A tap must start the editor activity with the template's file path and preview, and the
 * activity must keep the items after it is recreated.
 */
package com.alnoza.templates.Activities;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Changes.MasterTemplate;
import com.alnoza.templates.Changes.Template;
import com.alnoza.templates.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.util.List;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template grid fragment, given the catalogue's "Love" templates, in the catalogue screen
 * (which stores the server folder the fragment reads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeFragmentTest {

    @Test
    public void itShowsTheTemplatesInTwoColumnsAndATapOpensTheEditor() throws Exception {
        // The server and image loading are prepared before the activity is built, since its setup
        // may already request images.
        StickerTesting.startServer();
        Home.newPicasso();
        // setup() runs create, start and resume, so the activity is showing before the fragment is
        // put in.
        ActivityController<TemplateMainActivity> controller = Robolectric.buildActivity(TemplateMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMainActivity.class)).setup();
        TemplateMainActivity host = controller.get();
        // The fragment receives the templates of category 0 from the same JSON file the app
        // bundles.
        List<Template> love = new Gson().fromJson(new InputStreamReader(host.getAssets().open("masterTemplate3.json")),
                MasterTemplate.class).getCategories().get(0).getTemplates();
        // commitNow adds the fragment synchronously, so the grid can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment(love)).commitNow();
        RecyclerView grid = host.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Waits for item 1's thumbnail to load, so the tap below acts on a loaded item.
        Wait.until(() -> ((ImageView) StickerTesting.item(grid, 1).findViewById(R.id.ivImage)).getDrawable() != null);

        // The expected extras are the template's JSON on the server and its preview path relative
        // to the server folder.
        StickerTesting.tap(grid, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MaskingTemplate.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/templates/love/frame.json", started.getStringExtra("TEMPLATE_FILE_PATH"));
        assertEquals("love/frame.png", started.getStringExtra("checkPreview"));

        // after a rotation the system makes the fragment again, and the grid keeps its templates
        RecyclerView again = controller.recreate().get().findViewById(R.id.recyclerView);
        // recreate() builds a new activity and fragment, and the count must still be 2.
        assertEquals(2, again.getAdapter().getItemCount());
    }
}
