/*
 * Keeps one shared record of a student's details: name, gender, nation, address, residence,
 * birthday, logo and plnumber. get() creates it lazily on the first call. Every setter except
 * setPlnumber returns the shared instance, so values can be filled in one chain such as
 * StudentInfo.get().setName(n).setGender(g). Because the record is shared, a later set from
 * anywhere replaces what earlier callers stored.
 */
package com.cyravo.kindergarten.util.bean;

public class StudentInfo {
    private String name;
    private String gender;
    private String nation;
    private String address;
    private String residence;
    private String birthday;
    private String logo;


    /**
     * The plnumber accessors sit above the field they use. setPlnumber returns void, so it has to
     * end a chain or stand alone.
     */
    public String getPlnumber() {
        return plnumber;
    }

    public void setPlnumber(String plnumber) {
        this.plnumber = plnumber;
    }

    private String plnumber;

    public String getName() {
        return name;
    }

    public StudentInfo setName(String name) {
        this.name = name;
        // Returns the static instance, which is the same object as this, because the private
        // constructor runs only inside get().
        return studentInfo;
    }

    public String getGender() {
        return gender;
    }

    public StudentInfo setGender(String gender) {
        this.gender = gender;
        return studentInfo;
    }

    public String getNation() {
        return nation;
    }

    public StudentInfo setNation(String nation) {
        this.nation = nation;
        return studentInfo;
    }

    public String getAddress() {
        return address;
    }

    public StudentInfo setAddress(String address) {
        this.address = address;
        return studentInfo;
    }

    public String getResidence() {
        return residence;
    }

    public StudentInfo setResidence(String residence) {
        this.residence = residence;
        return studentInfo;
    }

    public String getBirthday() {
        return birthday;
    }

    public StudentInfo setBirthday(String birthday) {
        this.birthday = birthday;
        return studentInfo;
    }


    public String getLogo() {
        return logo;
    }

    public StudentInfo setLogo(String logo) {
        this.logo = logo;
        return studentInfo;
    }

    /**
     * Holds the single instance and stays null until get() is first called.
     */
    private static StudentInfo studentInfo;


    //单例模式创建
    private StudentInfo() {
    }

    public static StudentInfo get() {
        // Checked once without the lock for speed and again inside it, so concurrent first calls
        // create only one instance. The StudentInfo.class monitor is also taken by
        // ActivityDynamicModel.get().
        if (studentInfo == null) {
            //如果为空，同步，然再判断空
            synchronized (StudentInfo.class) {
                if (studentInfo == null) {
                    studentInfo = new StudentInfo();//在执行一次创建方法
                }
            }
        }
        return studentInfo;
    }
}
