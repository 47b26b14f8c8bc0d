package norbevel.bodyshapeeditor.photoeditor.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnoza.templates.Activities.TemplateMainActivity;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.adapters.CarouselPagerAdapter;
import norbevel.bodyshapeeditor.photoeditor.adapters.CustomAdapter;

/**
 * The screen the home screen's start button opens: a carousel of sticker-category pages, the
 * template lists, a photo pick that opens the editor, and the templates.
 */
public class LaunchActivity extends FileHandlerActivity implements CarouselPagerAdapter.OnPageSelectListner {
    private static final int PICK_PHOTO = 1;
    /**
     * The page shown at full size when the carousel opens; it follows the page last selected.
     */
    public static int DEFAULT_PAGE_INDICATOR;
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        setResult(RESULT_OK);
        Resources res = getResources();
        pager = findViewById(R.id.pager);
        CarouselPagerAdapter carousel = new CarouselPagerAdapter(this, getSupportFragmentManager(), res.obtainTypedArray(R.array.carousel_pages));
        pager.setAdapter(carousel);
        pager.addOnPageChangeListener(carousel);
        // Pages overlap by half the screen, so the smaller neighbours show at the sides.
        pager.setPageMargin(-width / 2);
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(DEFAULT_PAGE_INDICATOR);
        ((RecyclerView) findViewById(R.id.launch_apps_templates)).setAdapter(new CustomAdapter(this, res.obtainTypedArray(R.array.apps_template_images),
                res.getStringArray(R.array.apps_template_titles), res.getStringArray(R.array.apps_template_descs), "apps_templates"));
        ((RecyclerView) findViewById(R.id.launch_advertise_templates)).setAdapter(new CustomAdapter(this, res.obtainTypedArray(R.array.advertise_template_images),
                null, null, "advertise_templates"));
        findViewById(R.id.launch_pick_photo).setOnClickListener(v -> pickPhoto(PICK_PHOTO));
        findViewById(R.id.launch_templates).setOnClickListener(v -> startActivity(new Intent(this, TemplateMainActivity.class)));
    }

    @Override
    public void onPageSelect(int position) {
        DEFAULT_PAGE_INDICATOR = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            startActivity(editorIntent(data.getData()));
        }
    }
}
