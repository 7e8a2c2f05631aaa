/*
 * Describes one list item: an int type plus many optional string and int fields. Most setters
 * return this, so an item can be built in one chained expression. The constructors take type, then
 * title, then subtitle in growing sets, and every field not passed stays at its default. clone
 * yields an independent copy that can serve as a template for further items.
 */
package com.cyravo.kindergarten.util.bean;

public class RecyclerBean implements Cloneable {

    /**
     * Set by any constructor that takes it or by setType. It stays 0 when the no-argument
     * constructor is used.
     */
    private int type;
    private String title;
    private String subTitle;
    private String image;
    private String lastTime;
    private String subImage;
    private String content;
    private boolean isEdit;
    private String id;
    private String count;
    private String memo;
    private String reply;
    /**
     * months, days and years are public and also have chained setters. The setters only assign, so
     * direct writes and setter calls have the same effect.
     */
    public int months;
    public int days;
    public int years;
    /**
     * mv_url and the other public String fields below can likewise be assigned directly or through
     * their setters with the same result.
     */
    public String mv_url;
    public String logo;
    private String name;
    public String commentNum;
    private String upCount;
    public String tel;
    public String isCount;
    public String schoolid;
    public String detail;
    public String classid;
    public String classname;

    public String getSchoolid() {
        return schoolid;
    }

    public RecyclerBean setSchoolid(String schoolid) {
        this.schoolid = schoolid;
        return this;
    }

    public String getClassid() {
        return classid;
    }

    public RecyclerBean setClassid(String classid) {
        this.classid = classid;
        return this;
    }

    public String getClassname() {
        return classname;
    }

    public RecyclerBean setClassname(String classname) {
        this.classname = classname;
        return this;
    }

    public String getTel() {
        return tel;
    }

    public RecyclerBean setTel(String tel) {
        this.tel = tel;
        return this;
    }

    public String getIsCount() {
        return isCount;
    }

    public RecyclerBean setIsCount(String isCount) {
        this.isCount = isCount;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public RecyclerBean setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getMv_url() {
        return mv_url;
    }

    public RecyclerBean setMv_url(String mv_url) {
        this.mv_url = mv_url;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public RecyclerBean setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public RecyclerBean setCommentNum(String commentNum) {
        this.commentNum = commentNum;
        return this;
    }

    public String getName() {
        return name;
    }

    public RecyclerBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getUpCount() {
        return upCount;
    }

    public RecyclerBean setUpCount(String upCount) {
        this.upCount = upCount;
        return this;
    }

    public String getCount() {
        return count;
    }

    public RecyclerBean setCount(String count) {
        this.count = count;
        return this;
    }

    /**
     * setReason returns void, unlike most setters here, so it cannot sit inside a chain and must
     * be called as its own statement. The field it uses is declared just below, which Java allows.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String reason;

    /**
     * Leaves type at 0, isEdit false, the int fields at 0 and every String null.
     */
    public RecyclerBean() {
    }

    /**
     * For example, new RecyclerBean(3) yields type 3 with all other fields at their defaults.
     */
    public RecyclerBean(int type) {
        this.type = type;
    }

    public RecyclerBean(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * For example, new RecyclerBean(2, "A", "B") yields type 2, title "A" and subTitle "B", with
     * the rest at their defaults.
     */
    public RecyclerBean(int type, String title, String subTitle) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public RecyclerBean setContent(String content) {
        this.content = content;
        return this;
    }

    public int getType() {
        return type;
    }

    public RecyclerBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public RecyclerBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public RecyclerBean setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getImage() {
        return image;
    }

    public RecyclerBean setImage(String image) {
        this.image = image;
        return this;
    }

    public String getLastTime() {
        return lastTime;
    }

    public RecyclerBean setLastTime(String lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public String getSubImage() {
        return subImage;
    }

    public RecyclerBean setSubImage(String subImage) {
        this.subImage = subImage;
        return this;
    }

    /**
     * The getter is named isEdit and its setter setIsEdit returns void, so this flag too must be
     * set outside a chain.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public String getId() {
        return id;
    }

    public RecyclerBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getMemo() {
        return memo;
    }

    public RecyclerBean setMemo(String memo) {
        this.memo = memo;
        return this;
    }

    public String getReply() {
        return reply;
    }

    public RecyclerBean setReply(String reply) {
        this.reply = reply;
        return this;
    }

    public int getMonths() {
        return months;
    }

    public RecyclerBean setMonths(int months) {
        this.months = months;
        return this;
    }

    public int getDays() {
        return days;
    }

    public RecyclerBean setDays(int days) {
        this.days = days;
        return this;
    }

    public int getYears() {
        return years;
    }

    public RecyclerBean setYears(int years) {
        this.years = years;
        return this;
    }


    /**
     * A shallow copy is enough, because every field is a primitive or an immutable String.
     * Changing any field on the clone never changes the original, which lets one bean be copied
     * and adjusted for several list rows.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        //只需要简单调用Object.clone（）即可，无需考虑深浅拷贝问题。
        return super.clone();
    }
}
