package org.cocos2dx.javascript;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The game's expansion-file download service, started by ObbAlarmReceiver through the downloader
 * when the main expansion file is missing. The downloader base does all the work.
 */
public class ObbDownloaderService extends DownloaderService {
}
