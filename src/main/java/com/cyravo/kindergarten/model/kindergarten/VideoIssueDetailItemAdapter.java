/*
 * Fills comment rows from RecyclerBeans and loads the author logo with Glide from the uploads
 * folder. Each row's view lookups are reused through a Holder stored as the view's tag.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.util.bean.RecyclerBean;

import java.net.URLDecoder;
import java.util.List;

/**
 * Comment rows of one video: author logo and name, the URL-decoded comment and its time. The list
 * is the caller's, kept by reference.
 */
public class VideoIssueDetailItemAdapter extends BaseAdapter {
    Context context;
    List<RecyclerBean> list;

    public VideoIssueDetailItemAdapter(Context context, List<RecyclerBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is passed in. Otherwise the Holder tagged
        // at inflation is reused, so every view from this adapter carries one.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_issue_detail, parent, false);
            holder.iv_issue_logo = (ImageView) convertView.findViewById(R.id.iv_issue_logo);
            holder.tv_issue_name = (TextView) convertView.findViewById(R.id.tv_issue_name);
            holder.tv_issue_content = (TextView) convertView.findViewById(R.id.tv_issue_content);
            holder.tv_issue_time = (TextView) convertView.findViewById(R.id.tv_issue_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RecyclerBean bean = list.get(position);
        holder.tv_issue_name.setText(bean.getName());
        String content = "";
        try {
            // Content arrives URL-encoded, so "a%20b+c" decodes to "a b c". A null content or a
            // malformed escape throws, is caught, and leaves the row's text empty.
            content = URLDecoder.decode(bean.getContent(), "UTF-8");
        } catch (Exception e) {
        }
        holder.tv_issue_content.setText(content);
        // getLastTime must be epoch milliseconds as decimal text. DateUtil.getDate parses it with
        // Long.parseLong, which throws on any other text, and formats it as yyyy-M-d.
        holder.tv_issue_time.setText(DateUtil.getDate(bean.getLastTime()));
        Glide.with(context).load("http://203.0.113.10:8080/kindergarten/uploads/" + bean.getLogo()).into(holder.iv_issue_logo);
        return convertView;
    }

    /**
     * Per-row cache of the four child views, found once when the row is inflated.
     */
    class Holder {
        ImageView iv_issue_logo;
        TextView tv_issue_name;
        TextView tv_issue_content;
        TextView tv_issue_time;
    }
}
