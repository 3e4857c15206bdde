/*
 * Handles a download notification's Cancel action: it finds the active task whose notification id
 * matches the broadcast's "id" extra, cancels it, removes it from MainActivity.activeTasks,
 * deletes the file at "pathVideo" and clears the notification. Only the first match is handled,
 * and with no match nothing happens.
 */
package com.dorlalio.browser.videodownloader.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlalio.browser.videodownloader.activity.MainActivity;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context,  Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");

        for (int i = 0; i < MainActivity.activeTasks.size(); i++) {
            if (MainActivity.activeTasks.get(i).getNotificationId() == id) {
                MainActivity.activeTasks.get(i).getTask().cancel(true);
                MainActivity.activeTasks.remove(i);

                VideoFileManager.deleteFile(pathVideo);
                manager.cancel(id);

                break;
            }
        }
    }

}
