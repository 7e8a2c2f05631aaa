/*
 * A name and content pair with setters that return this and a public clone.
 */
package com.cyravo.kindergarten.util.bean;

public class ListBean implements Cloneable{

    public String name;
    public String content;

    public String getName() {
        return name;
    }

    public ListBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ListBean setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * super.clone copies both fields, which are immutable Strings, so changing a field on the copy
     * never touches the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        //只需要简单调用Object.clone（）即可，无需考虑深浅拷贝问题。
        return super.clone();
    }
}
