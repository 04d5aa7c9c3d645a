/*
 * When an alarm broadcast arrives, passes the intent to the expansion-file downloader library,
 * which starts ObbDownloaderService if a download is still required; any exception is printed and
 * swallowed.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ObbAlarmReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
