/*
 * Handles push events from the GCM service and turns incoming messages into one tappable
 * notification. A new registration id is logged, then the context is handed to
 * RegisterPushTokenTask.register. Each message passes through onMessage, which reads the string
 * extras and filters them, then through handleMessage, which builds the notification and a back
 * stack that opens PhotoDetailActivity. The unregister, error and deleted-message callbacks do
 * nothing, and recoverable errors are left to the base class.
 */
package com.solrovia.adirpaparzi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.solrovia.adirpaparzi.activity.PhotoDetailActivity;
import com.solrovia.adirpaparzi.activity.UnderActivity;
import com.solrovia.adirpaparzi.network.RegisterPushTokenTask;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The base class receives whatever SENDER_ID holds at the moment the service instance is
     * constructed, so the value must be assigned before the system creates the service.
     */
    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, registrationId);
        // Only the context is passed on; registrationId itself is just logged here.
        RegisterPushTokenTask.register(context);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        Log.i("GCM Message", intent.getExtras().toString());
        try {
            Bundle extras = intent.getExtras();
            String messageText = extras.getString("message");
            String title = extras.getString("title");
            String postkey =extras.getString("postkey");
            String notImage =extras.getString("notImage");
            String notTitle =extras.getString("notTitle");
            String notDescription =extras.getString("notDescription");
            String notTime =extras.getString("notTime");
            String notLink =extras.getString("notLink");

            Log.i("postkey","" + extras.getString("postkey"));
            // A notification appears only when "message" is present and non-empty; the exact text
            // "Update Data..!!!" is dropped without one.
            if (extras.getString("message") != null && messageText.length() > 0) {
                if (!messageText.equals("Update Data..!!!")) {

                    // The other extras may be null; they are passed through unchanged and end up
                    // as null extras on the result intent.
                    handleMessage(context, title, messageText, postkey,notImage,notTitle,notDescription,notTime,notLink);
                }
            }
        } catch (Exception e) {
            // Any exception while reading extras or posting the notification is printed and
            // swallowed, so one bad payload does not stop the service.
            e.printStackTrace();

        }
    }


    private void handleMessage(Context context, String title, String message,String postkey,  String notImage,String notTitle,String notDescription,String notTime,String notLink) {
        // The same logo serves as small and large icon; the large icon needs a Bitmap, hence the
        // decode.
        Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.ic_logo);
        // BigTextStyle shows the full message when the notification is expanded, while
        // setContentText supplies the collapsed single-line text.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setLargeIcon(bm)
                        .setContentTitle(title)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message);

        Intent resultIntent = new Intent(this,PhotoDetailActivity.class);

        // The detail screen receives the payload under the same keys it arrived with, plus "From"
        // = "Notification" to mark how it was launched.
        resultIntent.putExtra("postkey",postkey);
        resultIntent.putExtra("notImage",notImage);
        resultIntent.putExtra("notTitle",notTitle);
        resultIntent.putExtra("notDescription",notDescription);
        resultIntent.putExtra("notTime",notTime);
        resultIntent.putExtra("notLink",notLink);
        resultIntent.putExtra("From","Notification");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parent chain declared for UnderActivity, so Back from the detail screen walks
        // through those activities instead of leaving the app.
        stackBuilder.addParentStack(UnderActivity.class);

// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and its extras are
        // replaced by those of the latest message.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
// mId allows you to update the notification later on.
        int mId = 3355443;
        // Because the id is fixed, each new message replaces the previous notification instead of
        // adding another.
        mNotificationManager.notify(mId, mBuilder.build());

    }







    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Unregistration, errors and counts of messages deleted on the server are all ignored.
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }
}
