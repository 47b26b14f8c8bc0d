/*
 * Binds a fixed list of template images to a RecyclerView in one of two modes, set by a mode
 * string that stays fixed for the adapter's life. The mode picks the row layout, the views the
 * holder looks up, and what each bind fills. advertise_templates fills only the image, and
 * apps_templates adds a title and a description from parallel string arrays. In advertise mode one
 * row goes to AdvertiseUtils, and every other row has leftover ad content cleared. The item count
 * comes from the image array alone, so the text arrays are read at the same positions.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.LaunchActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AdvertiseUtils;

import com.squareup.picasso.Picasso;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private Context context;
    private TypedArray image_template;
    /**
     * Compared against advertise_templates and apps_templates; a value matching neither leaves
     * layout at 0 and every holder field null.
     */
    private String mode;
    /**
     * Built once from the launch activity and reused for the ad row on every bind.
     */
    private AdvertiseUtils advertiseUtils;
    /**
     * Parallel to text_template and the images, and read only in apps_templates mode.
     */
    private String[] text_template_desc;
    private String[] text_template;

    public CustomAdapter(LaunchActivity context, TypedArray images, String[] text_template,String[] text_template_desc, String mode) {
        this.context = context;
        this.image_template = images;
        this.mode= mode;
        this.text_template=text_template;
        this.advertiseUtils = new AdvertiseUtils(context);
        this.text_template_desc=text_template_desc;

    }

    /**
     * Fields are filled according to the mode, so those belonging to the other mode stay null and
     * must not be used in a bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView template_imageView;
        TextView template_textView;
        TextView template_adText;
        TextView templateTitle;
        TextView templateDesc;

        public MyViewHolder(View view) {
            super(view);
            switch (mode){
                case "advertise_templates":
                    template_imageView = view.findViewById(R.id.advertise_image);
                    template_textView = view.findViewById(R.id.advertise_textView);
                    template_adText = view.findViewById(R.id.ad_textView);
                    break;
                case "apps_templates":
                    template_imageView = view.findViewById(R.id.appstemplate_image);
                    templateTitle = view.findViewById(R.id.template_title);
                    templateDesc = view.findViewById(R.id.template_body);
                    break;
            }
            // The row's click listener has an empty onClick, so taps on the row body do nothing.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays 0 when mode matches neither case.
        int layout = 0;
        switch (mode){
            case "advertise_templates":
                layout=R.layout.advertise_adapter;
                break;
            case "apps_templates":
                layout=R.layout.appstemplate_adapter;
                break;
        }
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        switch (mode)
        {
            case "advertise_templates":
                // The template goes in as the background, separate from the image drawable that
                // the non-ad branch below clears.
                holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                break;
            case "apps_templates":
                // A missing or too-short text array throws inside this block; the exception is
                // printed and the row keeps what was bound so far.
                try {
                    holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));

                    // A null entry skips setText, so the view keeps whatever text it last held.
                    if (text_template[position] != null) {
                        holder.templateTitle.setText(text_template[position]);
                    }
                    if (text_template_desc[position] != null) {
                        holder.templateDesc.setText(text_template_desc[position]);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            break;
        }
        // In advertise mode, the third row (position 2) is handed to AdvertiseUtils and labelled
        // "Ad". This runs after the image bind above. A holder reused for another row drops the
        // ad's label, name, icon and link.
        if(position==2 && "advertise_templates".equals(mode)){
            advertiseUtils.advertise(holder.template_imageView,holder.template_textView);
            holder.template_adText.setText("Ad");
        } else if ("advertise_templates".equals(mode)) {
            // Non-ad rows clear the label and the name and cancel any pending Picasso load into
            // the image, so a late result cannot land in this row. They also remove the image
            // drawable and detach the image's click listener.
            holder.template_adText.setText("");
            holder.template_textView.setText("");
            Picasso.with(context).cancelRequest(holder.template_imageView);
            holder.template_imageView.setImageDrawable(null);
            holder.template_imageView.setOnClickListener(null);
        }
    }



    @Override
    public int getItemCount() {
       
        // Both modes take the count from the images, so each text array needs at least this many
        // entries.
        return image_template.length();
    }
}
