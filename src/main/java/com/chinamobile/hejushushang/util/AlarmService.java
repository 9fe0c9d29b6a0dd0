/*
 * On its first start command, this service schedules a task for one second later and then stops
 * itself. That task shows a long toast with the short class name of the top activity of the
 * foremost running task.
 */
package com.chinamobile.hejushushang.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

public class AlarmService extends Service {
    boolean isStart = false;
    Handler handler = new Handler();
    Runnable alarmRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) AlarmService.this.getSystemService("activity")).getRunningTasks(1);
            // Assumes getRunningTasks returned at least one entry.
            String topActivity = tasks.get(0).topActivity.getShortClassName();
            Toast.makeText(AlarmService.this.getApplicationContext(), "当前运行的程序为" + topActivity, 1).show();
        }
    };

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!this.isStart) {
            this.isStart = true;
            // The runnable stays in the handler's queue, so it still runs after stopSelf below has
            // ended the service.
            this.handler.postDelayed(this.alarmRunnable, 1000L);
            stopSelf();
        }
        // 1 is START_STICKY.
        return 1;
    }
}
