/*
 * Shows a list of templates as a two-column grid and opens MaskingTemplate for the tapped one. The
 * list-taking constructor also copies the templates into the arguments bundle, so a fragment that
 * the system rebuilds through the empty constructor can get them back in onCreateView. A
 * GestureDetector inside an item touch listener detects taps. The file path sent on is the stored
 * BASEURL preference followed by the template's metafile.
 */
package com.alnoza.templates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Adapters.CustomAdapter;
import com.alnoza.templates.Changes.Template;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.Preference;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Only the list-taking constructor sets this directly. After the system recreates the fragment
     * it is null until onCreateView reads it back from the arguments.
     */
    private List<Template> metaFiles;
    protected RecyclerView mRecyclerView;
    protected CustomAdapter mAdapter;
    private DisplayMetrics displaymetrics;
    private Preference preference;

    /**
     * Used by the system to recreate the fragment; the templates come back from the arguments
     * that the list-taking constructor stored.
     */
    public HomeFragment(){}

    public HomeFragment(List<Template> metaFiles){
        this.metaFiles = metaFiles;
        Bundle args = new Bundle();
        // putSerializable needs a Serializable value, and an ArrayList copy is one whatever List
        // implementation the caller passed. Its elements still have to serialize for the bundle to
        // be saved.
        args.putSerializable("metaFiles", new ArrayList<>(metaFiles));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.template_recycler_view_frag, container, false);
        // This is null only when the fragment was built through the empty constructor.
        if (metaFiles == null) {
            metaFiles = (List<Template>) getArguments().getSerializable("metaFiles");
        }

        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen width in pixels is handed to the adapter along with the templates and base
        // URL.
        int width = displaymetrics.widthPixels;

        mRecyclerView = v.findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        preference = new Preference(getContext());
        // This is the key TemplateMainActivity writes. An empty string is used when it has never
        // been stored.
        String mBaseUrl = preference.getString("BASEURL", "");

        mAdapter = new CustomAdapter(metaFiles, width, mBaseUrl, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        // Only onSingleTapUp returns true, so the detector reports a handled event only when the
        // finger lifts from a plain tap, not on down, scroll or fling.
        final GestureDetector mGestureDetector = new GestureDetector(getActivity(),new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                // Touches on empty space find no child and fall through to false, leaving the
                // gesture to the RecyclerView.
                View child = mRecyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());
                if(child!=null){
                    try {
                        if (mGestureDetector.onTouchEvent(motionEvent)) {
                            Intent intent = new Intent(getActivity(), MaskingTemplate.class);
                            // The child's adapter position indexes metaFiles directly, so the
                            // adapter must show the templates in the same order as this list.
                            intent.putExtra("TEMPLATE_FILE_PATH",mBaseUrl + metaFiles.get(mRecyclerView.getChildPosition(child)).getMetafile());
                            intent.putExtra("checkPreview",metaFiles.get(mRecyclerView.getChildPosition(child)).getPreview());

                            getActivity().startActivity(intent);
                            // Returning true intercepts the gesture, so the RecyclerView does not
                            // handle this tap as well.
                            return true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        return v;
    }

}
