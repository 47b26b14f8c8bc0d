/*
 * Posts a reminder notification for each received alarm broadcast, cycling through four fixed
 * title and subtitle pairs. onReceive fills two parallel lists, reads a saved index from private
 * preferences, passes the matching pair to notification, then saves the next index. notification
 * shows the pair in a custom layout, makes sure the channel exists, and posts it with a tap
 * action. Any exception on this path becomes a short toast.
 */
package norbevel.bodyshapeeditor.photoeditor.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    /**
     * Used both to create the channel and to build the notification, so the two must stay equal.
     */
    static final String CHANNEL_ID = "reminders";
    List<String> contentTitles, contentSubTitles;
    int notificationCount;
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The lists are rebuilt on every broadcast and must be filled before indexing; both
            // prepare methods add in the same order so that entries at the same index stay paired.
            contentTitles = new ArrayList<>();contentSubTitles = new ArrayList<>();prepareContentTitles();prepareContentSubTitles();

            SharedPreferences prefs = context.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
            // Zero when nothing has been stored yet, so the first alarm shows the first pair.
            int count = prefs.getInt("notification_count", 0);
            this.context=context;
            // A stored value outside 0 to 3 makes get throw, which falls into the catch below.
            notification(context, contentTitles.get(count), contentSubTitles.get(count));

            // Advance to the next message, wrapping back to the first after the last one
            if(count==contentTitles.size()-1){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("notification_count", 0);
                editor.commit();
            }else {
                SharedPreferences.Editor editor = prefs.edit();
                // For example, a stored 1 becomes 2, while 3, the last of four indexes, resets to
                // 0 in the branch above.
                editor.putInt("notification_count", count+1);
                editor.commit();
            }

        } catch (Exception e) {
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    public void notification(Context context, String contentTitle, String contentSubTitle){
        Intent resultIntent = new Intent(context, LaunchActivity.class);
        // Tapping the notification opens LaunchActivity; request code 0 is fixed.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.receiver_notification);
        expandedView.setTextViewText(R.id.textView2, contentTitle);
        expandedView.setTextViewText(R.id.textView3, contentSubTitle);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_one)
                .setContentTitle("Content Title")
                .setContentText("Content Text")
                .setContent(expandedView)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(resultPendingIntent);

        // The id starts at 0 for each new receiver instance and rises by one per post; posting an
        // id that is already showing replaces that notification.
        manager.notify(notificationCount++, builder.build());
    }

    public void prepareContentTitles(){
        contentTitles.add("Try new templates!");
        contentTitles.add("New stickers!");
        contentTitles.add("New templates!");
        contentTitles.add("Beautiful stickers!");
    }
    public void prepareContentSubTitles(){
        contentSubTitles.add("Get the best look..");
        contentSubTitles.add("Start applying..");
        contentSubTitles.add("Have a look..");
        contentSubTitles.add("Try now..");
    }
}
