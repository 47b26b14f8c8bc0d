/*
 * Feeds a ViewPager one fragment per entry of a TypedArray of drawable resources and scales
 * neighbouring pages during a swipe to give a carousel look. getItem builds each page with a
 * starting scale. onPageScrolled finds the current and next page views through the fragment
 * manager, using the tag format FragmentPagerAdapter registers (pager id plus position), and
 * interpolates their scales. onPageSelected forwards the chosen index to the activity when it
 * implements the listener interface.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.res.TypedArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.LaunchActivity;
import norbevel.bodyshapeeditor.photoeditor.fragments.ItemFragment;
import norbevel.bodyshapeeditor.photoeditor.view.CarouselLinearLayout;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {


    /**
     * Full size for the centred page; SMALL_SCALE is for side pages, and DIFF_SCALE is their gap,
     * 1.0 - 0.7 = 0.3.
     */
    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 0.7f;
    public final static float DIFF_SCALE = 0.3f;

    private LaunchActivity context;
    private FragmentManager fragmentManager;
    /**
     * Shared field, reassigned in each getItem just before it is handed to the new fragment.
     */
    private float scale;
    private TypedArray pagerItems;
    private OnPageSelectListner onPageSelectListner;

    public CarouselPagerAdapter(LaunchActivity context, FragmentManager fm,TypedArray list) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.pagerItems=list;

        // Left null when the activity does not implement the interface.
        if(context instanceof OnPageSelectListner) {
            this.onPageSelectListner = (OnPageSelectListner) context;
        }
    }

    @Override

    public Fragment getItem(int position) {
        try {
            // Only the page at LaunchActivity.DEFAULT_PAGE_INDICATOR starts at full size; every
            // other page starts shrunk.
            if (position == LaunchActivity.DEFAULT_PAGE_INDICATOR)
                scale = BIG_SCALE;
            else
                scale = SMALL_SCALE;
            // Wraps the index into the array's range, e.g. position 7 with 5 items gives 2.
            position = position % pagerItems.length();

        } catch (Exception e) {
            e.printStackTrace();
        }
         // A resource id of 0 is passed when the entry is not a resource.
         return ItemFragment.newInstance(context, position, scale,pagerItems.getResourceId(position, 0));
    }

    @Override

    public int getCount() {

        // Stays 0 if reading the array length throws, which leaves the pager with no pages.
        int count = 0;
        try {
            count = pagerItems.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;


    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The offset runs from 0 to 1 as the swipe goes from position toward position + 1.
        // Example: at 0.5 the current page becomes 1.0 - 0.15 = 0.85 and the next 0.7 + 0.15 =
        // 0.85, so they meet halfway.
        if (positionOffset >= 0f && positionOffset <= 1f) {

            // A lookup throws when a fragment or its view is absent, e.g. past the last page; the
            // exception is printed and that frame is skipped.
            try {

                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);

                cur.setScaleBoth(BIG_SCALE
                        - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE
                         + DIFF_SCALE * positionOffset);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

        onPageSelectListner.onPageSelect(position);


    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the root_container of the fragment registered for this position and throws if the
     * fragment or its view is absent.
     */
    private CarouselLinearLayout getRootView(int position) {
        return fragmentManager.findFragmentByTag(this.getFragmentTag(position))
                .getView().findViewById(R.id.root_container);
    }

    /**
     * Must match FragmentPagerAdapter's naming, which combines the ViewPager id with the item id;
     * here the item id is the position.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }

    public interface OnPageSelectListner{
        public void onPageSelect(int position);
    }
}
