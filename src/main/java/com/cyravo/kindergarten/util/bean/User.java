/*
 * Keeps one shared current-user record: ids for user, school, class and student, the username,
 * class and school names, a top string and a device token. getInstance creates it lazily. Every
 * setter returns the shared instance, so fields can be filled in one chain such as
 * User.getInstance().setUserId(a).setClassId(b). Because all callers see the same object, any set
 * overwrites the value for the whole process.
 */
package com.cyravo.kindergarten.util.bean;

public class User {


    private String userId;
    private String username;
    private String userTop;
    private String classId;
    private String studentId;
    private String classname;
    private String schoolname;
    private String devicetoken;

    public String getUserId() {
        return userId;
    }

    public User setUserId(String userId) {
        this.userId = userId;
        // Returns the static instance rather than this. They are the same object, since the
        // private constructor runs only inside getInstance.
        return user;
    }

    public String getUserTop() {
        return userTop;
    }

    public User setUserTop(String userTop) {
        this.userTop = userTop;
        return user;
    }


    public String getSchoolId() {
        return schoolId;
    }

    public User setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return user;
    }

    public String getClassId() {
        return classId;
    }

    public User setClassId(String classId) {
        this.classId = classId;
        return user;
    }

    public String getStudentId() {
        return studentId;
    }

    public User setStudentId(String studentId) {
        this.studentId = studentId;
        return user;
    }

    public String getClassname() {
        return classname;
    }

    public User setClassname(String classname) {
        this.classname = classname;
        return user;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public User setSchoolname(String schoolname) {
        this.schoolname = schoolname;
        return user;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public User setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
        return user;
    }

    /**
     * The field is declared after its accessors, which Java allows. Like the others, it is null
     * until its setter runs.
     */
    private String schoolId;
    /**
     * Holds the single instance and stays null until getInstance is first called.
     */
    private static User user;

    //单例模式创建
    private User() {
    }

    public static User getInstance() {
        // Checked again under the lock so two threads racing on the first call create only one
        // User. The User.class monitor is also taken by Baby.getInstance.
        if (user == null) {
            //如果为空，同步，然再判断空
            synchronized (User.class) {
                if (user == null) {
                    user = new User();//在执行一次创建方法
                }
            }
        }
        return user;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the shared instance like the other setters, so it can join the same chain.
     */
    public User setUsername(String username) {
        this.username = username;
        return user;
    }
}
