package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows incoming push notifications and stores refreshed device tokens.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new registration token is generated or the existing one changes.
     * The token is stored in the settings and marked as not yet registered.
     */

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Marking the token unregistered lets other code send the new token again.
        Helpers.registeredFirebaseToken = false;

        // Helpers.settings must already be initialised before a token refresh arrives, or this
        // throws.
        SharedPreferences.Editor editor = Helpers.settings.edit();

        editor.putString("deviceToken", token);

        // apply() writes asynchronously, so a read straight after may still see the old token.
        editor.apply();
    }

    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance(this).beginWith(work).enqueue();
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody) {
        Intent intent = new Intent(this, HomeMaps_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and the same intent mean each notification reuses one PendingIntent;
        // FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notificationIcon = R.mipmap.ic_notification;

        // Setup Notification Channel ID
        String channelId = getString(R.string.default_notification_channel_id);

        // Setup notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(notificationIcon)
                .setColor(getColor(R.color.colorPrimary))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // Setup notification manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel(channelId,
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);

        // Creating a channel that already exists is harmless, so doing it on every message is
        // fine.
        notificationManager.createNotificationChannel(channel);

        // A fixed ID 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String token) {}

    /**
     * Worker that completes immediately.
     */
    public static class MyWorker extends Worker {
        public MyWorker(
                Context appContext,
                WorkerParameters params) {
            super(appContext, params);
        }

        @Override
        public ListenableWorker.Result doWork() {
            return ListenableWorker.Result.success();
        }
    }
}
