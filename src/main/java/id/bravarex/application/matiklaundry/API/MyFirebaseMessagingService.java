/*
 * Shows a Firebase push message as a system notification that opens the Masuk screen when tapped.
 * onMessageReceived drops data-only messages, makes sure the notification channel exists, then
 * blocks while Glide fetches the message image. It uses a big-picture layout when the image
 * arrives and a big-text layout when it doesn't. Each message is posted under its own notification
 * ID.
 */
package id.bravarex.application.matiklaundry.API;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.bravarex.application.matiklaundry.Masuk;
import id.bravarex.application.matiklaundry.R;

import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the notification block is shown; a data-only message has none.
        if (message.getNotification() == null) {
            return;
        }

        /* FIREBASE IMPLEMENTATION */
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

        // Notification channels exist only from Android 8.0 on, and a builder posting to a channel
        // that doesn't exist shows nothing there. Re-creating an existing channel ID changes
        // nothing, so running this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerCompat.createNotificationChannel(new NotificationChannel("ML001",
                    "ML001",
                    NotificationManagerCompat.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(getApplicationContext(), Masuk.class);

        // Request code 0 and an unchanged intent give every notification the same PendingIntent,
        // which is fine because each one opens the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_MUTABLE);


        Bitmap bitmap = null;
        //loading the image from the notification's image url
        FutureTarget<Bitmap> futureTarget =
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(message.getNotification().getImageUrl())
                        .submit();

        // get() blocks this thread until Glide finishes or fails. A failed load leaves bitmap
        // null, which selects the text-only style below.
        try {
            bitmap = futureTarget.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "ML001");
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentTitle(message.getNotification().getTitle());
        notificationBuilder.setContentText(message.getNotification().getBody());

        // With a bitmap, the same image is used as both the large icon and the expanded picture.
        // Without one, BigTextStyle lets a long body expand instead of being cut to one line.
        if (bitmap != null){
            notificationBuilder.setLargeIcon(bitmap);

            notificationBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(bitmap)
            );
        }else{
            notificationBuilder.setStyle(
                    new NotificationCompat.BigTextStyle().bigText(
                            message.getNotification().getBody()
                    )
            );
        }

        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The pattern alternates off and on times in milliseconds: wait 1000, buzz 1000, wait
        // 1000, buzz 1000.
        notificationBuilder.setVibrate(new long[]{ 1000, 1000, 1000, 1000 });
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        // The ID is the current time cut to an int, so messages arriving even milliseconds apart
        // get different IDs and stack rather than replace each other.
        notificationManagerCompat.notify((int) System.currentTimeMillis(), notificationBuilder.build());

        // the bitmap goes back to Glide's pool only once the notification holds its copy
        Glide.with(getApplicationContext()).clear(futureTarget);
    }

}
