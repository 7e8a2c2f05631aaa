/*
 * Keeps one shared instance that any caller can read or overwrite directly through its public
 * fields: a date string, eight long values, a time string and a reason. The instance is created on
 * the first call to get() and reused after that.
 */
package com.cyravo.kindergarten.util.bean;

public class ActivityDynamicModel {
    public String date;
    public long time1;
    public long time2;
    public long time3;
    public long time4;
    public long time5;
    public long time6;
    public long time7;
    public long time8;
    public String time;
    public String reason;

    private static ActivityDynamicModel activityDynamicModel;

    //单例模式创建
    private ActivityDynamicModel() {
    }

    public static ActivityDynamicModel get() {
        // The check outside the lock skips locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating one. The lock is
        // StudentInfo.class, the same monitor StudentInfo.get() uses.
        if (activityDynamicModel == null) {
            //如果为空，同步，然再判断空
            synchronized (StudentInfo.class) {
                if (activityDynamicModel == null) {
                    activityDynamicModel = new ActivityDynamicModel();//在执行一次创建方法
                }
            }
        }
        return activityDynamicModel;
    }
}
