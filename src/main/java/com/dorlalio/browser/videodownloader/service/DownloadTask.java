/*
 * Downloads one URL into a new .mp4 file on an AsyncTask, showing progress in a notification and
 * then the outcome under the same notification id. onPreExecute runs first on the main thread: it
 * creates the target file, builds the progress notification with a Cancel action aimed at
 * NotificationReceiver, and creates the download channel. doInBackground streams the response into
 * filePath in 8 KB chunks and returns "OK", or null after any exception. onPostExecute reads that
 * result to post the final notification, scan the file into the media store or delete it, and
 * clear isDownloading.
 */
package com.dorlalio.browser.videodownloader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.dorlalio.browser.videodownloader.R;
import com.dorlalio.browser.videodownloader.activity.DownloadActivity;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Void, String> {
    /**
     * Progress goes on the first channel and the final result on the second. On API 26 and above,
     * each channel is created before its first notify.
     */
    String downloadChannelId = "my_channel_01";
    String completeChannelId = "my_channel_02";
    NotificationChannel downloadChannel;

    /**
     * True from onPreExecute until onPostExecute; a cancelled task gets onCancelled instead of
     * onPostExecute, so the flag stays true then.
     */
    public boolean isDownloading = false;
    /**
     * Identifies this task's progress and result notifications and the matching Cancel broadcast.
     */
    private int notificationId;  
    private String fileName;
    private String url;
    private String filePath;
    private Context context;  
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    public DownloadTask() {
        
    }
    
    public DownloadTask( Context context,  int notificationId,  String fileName,  String url) {
        this.context = context;
        this.notificationId = notificationId;
        this.fileName = fileName;
        this.url = url;
        // Empty until onPreExecute creates the file.
        this.filePath = "";
    }

    @Override
    public String doInBackground( Void...voids) {
        HttpURLConnection httpConn = null;
        InputStream stream = null;
        FileOutputStream output = null;
        try {
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.connect();

            
            // The size from the response header is used as the 100% mark for progress. It is -1
            // when the server sends none, and progress then stays at 0.
            int length = httpConn.getContentLength();

            stream = new BufferedInputStream(httpConn.getInputStream());

            // Writes to the file made in onPreExecute; if that creation failed the path is empty,
            // opening throws, and the task returns null.
            output = new FileOutputStream(filePath);

            byte data[] = new byte[8 * 1024];
            long total = 0;
            int count, percentCount = 0;

            while ((count = stream.read(data)) != -1) {
                total += count;
                // percentCount counts chunks since the last update and triggers one on reaching 6,
                // so the notification refreshes about every 48 KB.
                percentCount++;

                // Refresh the progress notification only every few chunks
                if (percentCount > 5) {
                    // Example: with length 10,485,760 and total 5,242,880 this gives 50.
                    // Multiplying the long total by 100 avoids the int overflow a file over about
                    // 21 MB would cause.
                    long value = length > 0 ? (total * 100) / length : 0;
                    percentCount = 0;

                    notificationBuilder.setProgress(100, (int)value, false);
                    notificationBuilder.setContentText(context.getString(R.string.download) + " " + (int) value + "%");
                    Notification notification = notificationBuilder.build();
                    // Assigning ONLY_ALERT_ONCE keeps repeated progress updates from alerting
                    // again.
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(notificationId, notification);
                }

                output.write(data, 0, count);

                // Checked after each chunk is written; breaking out still flushes, closes and
                // returns "OK".
                if (isCancelled()) break;
            }

            output.flush();

            output.close();
            stream.close();

            return "OK";
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closes what a failure left open, and the connection; closing twice is harmless.
            try {
                if (output != null) output.close();
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpConn != null) httpConn.disconnect();
        }

        // Reached only after an exception; null tells onPostExecute the download failed.
        return null;
    }


    @Override
     public void onPostExecute( String result) {
        super.onPostExecute(result);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, completeChannelId);
        builder.setProgress(100, 100, false);
        builder.setSmallIcon(R.mipmap.icon_launcher)  
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_launcher))
                .setChannelId(completeChannelId)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, DownloadActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))  
                .setAutoCancel(true);  

        // The completion channel gets low importance and is created before the notify calls below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "channel-name2";
            NotificationChannel notificationChannel = new NotificationChannel(completeChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // A non-null result means the read loop ended normally; reusing notificationId replaces
        // the progress notification.
        if (result != null) {
            builder.setContentTitle( context.getString(R.string.download_success));
            builder.setProgress(0, 0, false);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(notificationId, notification);

            Toast.makeText(context, filePath, Toast.LENGTH_SHORT).show();
            // The media scan adds the finished file to the media store so gallery apps can list
            // it.
            MediaScannerConnection.scanFile(context,
                    new String[]{filePath},
                    null,
                    null);

        } else {
            builder.setContentTitle( context.getString(R.string.download_failure));
            builder.setProgress(0, 0, false);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(notificationId, notification);

            Toast.makeText(context,  context.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            // Removes the partial or empty file left by the failed attempt.
            VideoFileManager.deleteFile(filePath);
        }

        isDownloading = false;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        isDownloading = true;
        try {
            // The file is created before any network work; its path feeds both the download and
            // the Cancel intent.
            File file = VideoFileManager.getInstance(context).createUniqueFile(fileName, ".mp4");
            filePath = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context, downloadChannelId);

        // The Cancel action broadcasts this id and path to NotificationReceiver, which cancels the
        // task and deletes the file.
        Intent intent  = new Intent(context, NotificationReceiver.class);
        intent.putExtra("id",notificationId);
        intent.putExtra("pathVideo",filePath);

        intent.setAction("CANCEL_ACTION");

        // Using notificationId as the PendingIntent request code keeps each download's Cancel
        // intent distinct, and FLAG_UPDATE_CURRENT refreshes its extras.
        notificationBuilder.setSmallIcon(R.mipmap.icon_launcher) 
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_launcher))
                .setContentTitle(fileName)  
                .setContentText(context.getString(R.string.download))  
                .setChannelId(downloadChannelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(R.drawable.ic_previous, "Cancel", PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);  

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "channel-name";
            downloadChannel = new NotificationChannel(downloadChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            // Sound is cleared so the frequent progress updates stay silent.
            downloadChannel.setSound(null, null);
            notificationManager.createNotificationChannel(downloadChannel);
        }
    }
}
