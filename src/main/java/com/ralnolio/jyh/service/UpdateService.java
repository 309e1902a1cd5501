/*
 * Downloads an APK through the system DownloadManager, shows its progress in a notification, and
 * launches the package installer when it finishes. A client binds with a "download_url" extra,
 * which onBind stores, then calls startUpdate on the returned binder to post the notification and
 * enqueue the request. A ContentObserver on the downloads provider starts a once-per-second poll
 * on a single-thread executor. Each poll queries the row and posts message 2 (progress), 3 (done)
 * or 4 (failed) to the handler, which updates the notification. A completion broadcast receiver
 * installs the file and stops the service; stopTasks, the unregister methods and onDestroy tear
 * down this shared state.
 */
package com.ralnolio.jyh.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.common.library.util.ActivityTracker;
import com.common.library.util.ToastUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateService extends Service {
    /**
     * Id used for the initial notification and for every pre-API 26 progress update; on API 26+
     * progress and completion are posted under id 0, which is why onDestroy cancels both ids.
     */
    public static int notificationId=1234;
    private DownloadManager downloadManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private UpdateBinder binder;
    private DownloadObserver downloadObserver;
    /**
     * Set by each progress message and cleared on completion or failure; startUpdate returns early
     * while it is true, so a repeat call does not enqueue a second download.
     */
    private boolean downloading;//是否正在下载
    private ScheduledExecutorService executor;
    private DownloadCompleteReceiver downloadReceiver;
    private final String TAG = "UpdateService";
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Channel created in showNotification on API 26+ and deleted when message 3 arrives; the
     * builder is constructed with the same literal id.
     */
    private String channelId="NotificationChannel_ID";
    private int progress=0;
    private String downloadUrl;
    /**
     * Id returned by enqueue; the poller filters its query by it and the completion receiver
     * ignores broadcasts for any other id.
     */
    private long downloadId;
    /**
     * File name inside the app's external Downloads directory; startDownload deletes an old copy
     * at this path, and getDownloadPath rebuilds the same path for installation.
     */
    private String fileName="jyh.apk";

    /**
     * Runs on the executor's thread, so results reach the UI only through the handler's messages.
     */
    private Runnable progressTask =()-> pollProgress();
    /**
     * Created with the no-argument constructor while the service is constructed, so it is bound to
     * the main thread's looper; poller results are handled here rather than on the executor
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 2://更新进度
                    downloading=true;
                    progress = msg.arg1;
                    if (Build.VERSION.SDK_INT >= 26){
                        // Progress is a percentage; for example, arg1 of 45 draws the bar at 45 of
                        // 100.
                        notificationBuilder.setProgress(100,progress,false);
                        notificationBuilder.setSound((Uri) null);
                        notificationBuilder.setOngoing(false);
                        notificationManager.notify(0,notificationBuilder.build());
                    }else {
                        // Below API 26 only remoteViews exists (notificationBuilder stays null),
                        // so the custom layout's text and bar are updated and the same
                        // Notification is posted again.
                        remoteViews.setTextViewText(R.id.tv_progress,"已下载" + progress + "%");
                        remoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
                        notification.contentView = remoteViews;
                        notificationManager.notify(notificationId,notification);
                    }

                    break;

                case 3://下载完毕
                    progress=0;
                    downloading=false;
                    if (Build.VERSION.SDK_INT >= 26){
                        notificationBuilder.setContentText("下载完成").setProgress(0,progress,false);
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setOngoing(false);
                        notificationManager.notify(0,notificationBuilder.build());
                        notificationManager.deleteNotificationChannel(channelId);
                    }
                    notificationManager.cancel(notificationId);

                    break;
                case 4://下载失败
                    downloading=false;
                    // On failure, stopTasks shuts down the poller and drops queued messages before
                    // the notification is cancelled and the service stops itself.
                    stopTasks();
                    notificationManager.cancel(notificationId);
                    ToastUtil.showToast("更新失败");
                    stopSelf();
                    break;

            }

        }
    };

    private void installFile(File file, Context context){
        Intent intent;
        Uri data;
        if (Build.VERSION.SDK_INT < 24) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            data = Uri.fromFile(file);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(context, "com.ralnolio.jyh.provider", file);

        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void installFromPath(String downloadPath, Context applicationContext) {
        File installFile = new File(downloadPath);
        // A missing file returns silently, so no installer is shown.
        if (!installFile.exists()) {
            return;
        }
        installFile(installFile,applicationContext);
    }

    /**
     * On API 26+ it creates a low-importance channel and builds through NotificationCompat; below
     * that it builds a raw Notification with a custom RemoteViews layout. Both branches attach an
     * intent that opens MainActivity and post under notificationId. Only the object for the
     * running API level is created, and the handler reads only that one.
     */
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, UpdateService.class.getName(),NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),"NotificationChannel_ID");
            notificationBuilder.setContentTitle((CharSequence) (getString(R.string.app_name)+"版本更新"))
                    .setContentText("安装包下载")
                    .setOngoing(true)
                    .setVibrate(new long[]{0l})
                    .setDefaults(256)
                    .setSmallIcon(R.mipmap.ic_launcher);


            notification=notificationBuilder.build();
            notification.contentIntent= PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
            notificationManager.notify(notificationId,notification);

        }else {//8.0以下
            notification =new Notification();
            notification.icon=android.R.drawable.stat_sys_download;
            notification.tickerText=getString(R.string.app_name)+"版本更新";
            notification.when=System.currentTimeMillis();
            notification.defaults=Notification.DEFAULT_LIGHTS;
            remoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
            notification.contentView=remoteViews;

            Intent intent = new Intent(this,MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.contentIntent=contentIntent;
            notificationManager.notify(notificationId,notification);

        }

    }
    /**
     * Queries the single DownloadManager row for downloadId and turns its status into a handler
     * message; status stays 0 when the cursor has no row.
     */
    private void queryDownloadProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        cursor.moveToFirst();
        int status = 0;
        try {
            // With no row, status 0 matches none of the branches below, so nothing is sent and the
            // cursor is just closed.
            if (cursor.getCount() > 0) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (IllegalArgumentException iae) {
            Log.i("dd", "还没开始"); // 还没开始
            cursor.close();
            return;
        }
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            Log.i("dd", "完成", null); // 完成
            Message message = handler.obtainMessage();
            message.what=3;
            message.obj = downloadManager.getUriForDownloadedFile(downloadId);
            message.sendToTarget();
            cursor.close();
            return;
        } else if (status == DownloadManager.STATUS_RUNNING) {
            // 下载中
            int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Log.i("dd", "进度：" + bytesSoFar + "/" + bytesTotal, null);
            // The total size is -1 while it is still unknown, and no message is sent in that case.
            if (bytesTotal != -1) {
                Message message = handler.obtainMessage();
                message.what = 2;
                // The 100L forces long arithmetic so bytesSoFar * 100 cannot overflow int; for
                // example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                message.arg1 = (int) (bytesSoFar * 100L / bytesTotal);
                message.arg2 = bytesTotal;
                message.sendToTarget();
            }
        } else if (status == DownloadManager.STATUS_FAILED) {
            Log.i("dd", "下载失败", null); // 下载失败
            Message message = handler.obtainMessage();
            message.what = 4;
            message.sendToTarget();
        }
        cursor.close();
    }

    // 由定时任务周期调用，查询下载进度
    private void pollProgress() {
        queryDownloadProgress();
    }

    /**
     * Change callbacks arrive on the handler's thread. Each construction replaces the shared
     * executor with a new one, so startDownload calls stopTasks to shut the old executor down
     * before creating a new observer.
     */
    public class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(handler);
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                //启动执行程序，将周期性的安排固定频率进度检查回调的任务
                executor.scheduleAtFixedRate(progressTask, 0, 1, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                notificationManager.cancel(notificationId);
            }
        }
    }

    public class UpdateBinder extends Binder{
        /**
         * Needs downloadUrl, which onBind sets, before it enqueues; it returns immediately while a
         * download is in progress, otherwise it resets progress, shows the notification and starts
         * the download.
         */
        public void startUpdate(){
            if (downloading){ //如果正在下载
                return;
            }
            progress=0;
            showNotification();
            startDownload();

        }
    }


    private void registerDownloadObserver() {
        // Registration is skipped when no observer exists; startDownload creates the observer
        // first, so this call does register it.
        if (downloadObserver != null)
            getContentResolver().registerContentObserver(
                // DownloadManager.CONTENT_URI 没有这个字段
                Uri.parse("content://downloads/my_downloads"),
                false, downloadObserver);
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null)
            getContentResolver().unregisterContentObserver(downloadObserver);
    }

    /**
     * The filter also admits notification-click broadcasts, but the action check here lets only
     * ACTION_DOWNLOAD_COMPLETE through. The -1 default rejects intents without an id, and the id
     * must equal the current downloadId.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadIdReceived = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && downloadId == downloadIdReceived && downloadIdReceived != -1 && downloadManager != null) {
                // 当前下载完成，并且确保唯一性
                stopTasks();
                // Rebuilt from the same directory and fileName given to
                // setDestinationInExternalFilesDir, so it points at the file DownloadManager
                // wrote.
                String downloadPath = getDownloadPath();
                installFromPath(downloadPath, getApplication());
                downloading=false;
                stopSelf();
            }
        }
    }
    /**
     * shutdown makes the executor reject new tasks and stops periodic repeats;
     * removeCallbacksAndMessages(null) drops every queued message, so no stale progress update
     * redraws the notification afterwards.
     */
    private void stopTasks() {
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private String getDownloadPath() {
        File downLoadDir = ActivityTracker.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return downLoadDir.getAbsolutePath() + "/" + fileName;
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadReceiver = new DownloadCompleteReceiver();
        registerReceiver(downloadReceiver, intentFilter);
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startDownload() {
        // An existing file at the destination is deleted first, so the path holds only the new
        // download.
        File f = new File(ActivityTracker.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (f.exists()) { //如果文件之前就下载好并且存在手机里，则删除
            f.delete();
        }
        // Previous observer, receiver and poller are torn down before new ones are created, so
        // repeated calls leave one of each registered.
        unregisterDownloadObserver();
        unregisterDownloadReceiver();
        stopTasks();
        downloadObserver = new DownloadObserver();
        registerDownloadReceiver();
        registerDownloadObserver();
        // Assigned before enqueue; the completion receiver also requires it to be non-null before
        // acting.
        downloadManager=(DownloadManager)ActivityTracker.getApplication().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//手机流量或者WIFI都可以下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedOverRoaming(false);//不允许漫游下载
        request.setDestinationInExternalFilesDir(ActivityTracker.getApplication(),
                Environment.DIRECTORY_DOWNLOADS,fileName);//存储路径
        request.setVisibleInDownloadsUi(true);//下载的文件在系统的下载目录可见
        // enqueue returns the id that both the poller and the completion receiver match against.
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Stores the URL that startDownload reads and returns the binder created in onCreate.
        downloadUrl=intent.getStringExtra("download_url");
        LogUtil.log("down","============启动 bind URL=========="+downloadUrl);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so onBind can return it; notificationManager is needed by showNotification,
        // the handler and onDestroy.
        binder=new UpdateBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each step tolerates an empty state through null or shutdown checks; both ids are
        // cancelled because API 26+ updates post under 0, and any exception is only printed so
        // that destruction completes.
        try {
            stopTasks();
            unregisterDownloadReceiver();
            unregisterDownloadObserver();
            notificationManager.cancel(notificationId);
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
