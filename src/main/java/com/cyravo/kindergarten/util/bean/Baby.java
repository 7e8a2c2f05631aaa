/*
 * Keeps one shared user name and top string, created lazily by getInstance. Both setters return
 * the shared instance so calls can be chained.
 */
package com.cyravo.kindergarten.util.bean;

public class Baby {

    private static Baby baby;
    private String userName;
    private String userTop;

    public String getUserName() {
        return userName;
    }

    public Baby setUserName(String userName) {
        this.userName = userName;
        // Returns the static instance rather than this. They are the same object, because the
        // private constructor runs only inside getInstance.
        return baby;
    }

    public String getUserTop() {
        return userTop;
    }

    public Baby setUserTop(String userTop) {
        this.userTop = userTop;
        return baby;
    }

    //单例模式创建
    private Baby() {
    }

    public static Baby getInstance() {
        if (baby == null) {
            //如果为空，同步，然再判断空
            synchronized (User.class) {
                if (baby == null) {
                    baby = new Baby();//在执行一次创建方法
                }
            }
        }
        return baby;
    }
}
