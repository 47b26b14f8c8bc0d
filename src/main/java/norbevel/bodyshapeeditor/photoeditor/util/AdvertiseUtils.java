package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.sharekit.AppsList;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * The house ad of the launch screen's advertise list: another app of the cross-promotion list
 * the home screen cached, with its icon and name; a tap opens its store page.
 */
public class AdvertiseUtils {
    private final Context context;

    public AdvertiseUtils(Context context) {
        this.context = context;
    }

    /**
     * Shows the first cached app that is not this one. Leaves the tile as it is while nothing is
     * cached.
     */
    public void advertise(ImageView image, TextView text) {
        String json = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("json_string", "");
        AppsList[] apps = json.isEmpty() ? new AppsList[0] : new Gson().fromJson(json, AppsList[].class);
        for (AppsList app : apps) {
            if (!app.getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                Picasso.with(context).load(app.getIconUrl()).into(image);
                text.setText(app.getAppName());
                image.setOnClickListener(v -> {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getAppPackage())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                });
                return;
            }
        }
    }
}
