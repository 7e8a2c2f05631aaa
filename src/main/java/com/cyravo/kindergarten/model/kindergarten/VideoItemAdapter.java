/*
 * Binds RecyclerBean items to the rows of the video list owned by VideoActivity. Each row shows
 * the poster, the URL-decoded text, the time, the like state and counts, and loads the avatar and
 * cover images through Glide. The play button opens the video with an ACTION_VIEW intent, and the
 * comment icon opens VideoIssueDetailActivity. The like icon calls Videolook. The share icon
 * downloads the cover on a new thread into fields of VideoActivity and then signals that
 * activity's handler. The adapter only reads list and never changes it.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProVideoCancel;
import com.cyravo.kindergarten.protocol.parent.ProVideoLook;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class VideoItemAdapter extends BaseAdapter {
    /**
     * The caller's list is held as passed, so its later changes appear once the adapter is
     * notified.
     */
    List<RecyclerBean> list;
    VideoActivity mActivity;
            int code = -1;

    public VideoItemAdapter(VideoActivity mActivity, List<RecyclerBean> list) {
        this.list = list;
        this.mActivity =mActivity;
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
        // The position is used as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // The views are looked up once per inflated row and cached in a Holder on the view's tag.
        // A recycled row reuses that Holder, so every field and listener below is set again for
        // each position.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.video_list_item, null);
            holder.iv_parent_head = (ImageView) convertView.findViewById(R.id.iv_parent_head);
            holder.tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_name);
            holder.tv_video_content = (TextView) convertView.findViewById(R.id.tv_video_content);
            holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);

            holder.iv_video_zan = (ImageView) convertView.findViewById(R.id.iv_video_zan);
            holder.tv_video_zan_number = (TextView) convertView.findViewById(R.id.tv_video_zan_number);

            holder.iv_video_pinglun = (ImageView) convertView.findViewById(R.id.iv_video_pinglun);
            holder.tv_video_pinglun_number = (TextView) convertView.findViewById(R.id.tv_video_pinglun_number);

            holder.iv_video_share = (ImageView) convertView.findViewById(R.id.iv_video_share);

            holder.iv_video_pic = (ImageView) convertView.findViewById(R.id.iv_video_pic);
            holder.imb_video_play = (ImageView) convertView.findViewById(R.id.imb_video_play);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_parent_name.setText(list.get(position).getName());
        String emocontent = "";
        try {
            // Detail text is stored URL-encoded. A null or malformed value makes decode throw, and
            // the row then shows empty text.
            emocontent = URLDecoder.decode(list.get(position).getDetail(), "UTF-8");
        }catch (Exception e) {

        }
        holder.tv_video_content.setText(emocontent);

        holder.tv_video_time.setText(DateUtil.getDate(list.get(position).getLastTime()));

        // The like flag arrives as a string and must parse as an integer. It is kept on the icon's
        // tag, where the like listener reads it back: 1 shows the liked image, and any other value
        // shows the plain one.
        int current = Integer.parseInt(list.get(position).getIsCount());
        holder.iv_video_zan.setTag(current);
        if (current == 1) {
            holder.iv_video_zan.setImageResource(R.drawable.iszan);
        } else {
            holder.iv_video_zan.setImageResource(R.drawable.zan);
        }



        holder.tv_video_zan_number.setText(list.get(position).getCount());
        // The like count is shown as text and its parsed value is kept on the view's tag, so it
        // must be numeric too.
        holder.tv_video_zan_number.setTag(Integer.parseInt(list.get(position).getCount()));
        holder.tv_video_pinglun_number.setText(list.get(position).getCommentNum());

        // Both images are the bean's file names appended to fixed server paths; the play intent
        // below builds its video path the same way.
        Glide.with(mActivity).load("http://203.0.113.10:8080/kindergarten/uploads/" + list.get(position).getLogo()).into(holder.iv_parent_head);

        Glide.with(mActivity).load("http://203.0.113.10:8080/api/resource/mvimg/" + list.get(position).getImage()).into(holder.iv_video_pic);
        // The listener captures this call's final position. Because it is replaced on each bind, a
        // recycled row plays its current item.
        holder.imb_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("http://203.0.113.10:8080/api/resource/mv/" + list.get(position).getMv_url()), "video/mp4");
                mActivity.startActivity(intent);

            }
        });

        // The video id is kept on the play button's tag. The comment and like listeners read it
        // through holder, so a recycled row always uses its current item's id.
        int mvid = Integer.parseInt(list.get(position).getId());
        holder.imb_video_play.setTag(mvid);


        holder.iv_video_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_video_pinglun:
                    case R.id.tv_video_pinglun_number:
                        Intent intent = new Intent(mActivity, VideoIssueDetailActivity.class);
                        int mvid = (int) holder.imb_video_play.getTag();
                        intent.putExtra("tag", mvid);
                        mActivity.startActivity(intent);
                        break;
                }
            }
        });


        holder.iv_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mvid = (int) holder.imb_video_play.getTag();
                // The value is 0 or 1 as stored at bind time; Videolook decides from it whether to
                // like or cancel.
                int current = (int) holder.iv_video_zan.getTag();
                Videolook(mvid, current);

            }
        });

        holder.iv_video_share.setOnClickListener(new View.OnClickListener() {
            Bitmap bitmap;
            // The share target is computed once, when the listener is created for this bind, from
            // the item's id.
            String targeturl = "http://www.video-share.example/soldiery/video.htm?vid=" + list.get(position).getId();
            @Override
            public void onClick(View v) {
                String url = "http://203.0.113.10:8080/api/resource/mvimg/" + list.get(position).getImage();
                // returnBitmap blocks on the network, so it runs on a new thread. videoUrlShare
                // and bmp are written before QUESTPIC is sent, so the handler can read both when
                // it handles the message.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mActivity.videoUrlShare = targeturl;
                        bitmap = returnBitmap(url);
                        mActivity.bmp = bitmap;
                        mActivity.mHandler.sendEmptyMessage(VideoActivity.QUESTPIC);
                    }
                }).start();
            }
        });

        return convertView;
    }

    /**
     * A current value of 0 sends a like and 1 cancels it; any other value sends nothing. Success
     * in either case broadcasts com.jyq.broad_zan. The row's icon is not changed here, so the new
     * state appears only if a receiver of that broadcast reloads the list.
     */
    public void Videolook(int mvid, int current) {
        if (current == 0) {
            NetworkUtil.getInstance().requestASyncDialogFg(new ProVideoLook(mvid, User.getInstance().getUserId()), new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProVideoLook.ProVideoLookResp resp = (ProVideoLook.ProVideoLookResp) pro.resp;
                    if (resp.code == 0) {
                        Intent intent_zan = new Intent("com.jyq.broad_zan");
                        mActivity.sendBroadcast(intent_zan);
                    }
                }
            });
        } else if(current == 1){
            NetworkUtil.getInstance().requestASyncDialogFg(new ProVideoCancel(mvid, User.getInstance().getUserId()), new PostAdapter()  {
                @Override
                public void onEndWhileMainThread(BaseProtocol pro) {
                    super.onEndWhileMainThread(pro);
                    ProVideoCancel.ProVideoMvCancelResp resp = (ProVideoCancel.ProVideoMvCancelResp) pro.resp;
                    if (resp.code == 0) {
                        Intent intent_cancelzan = new Intent("com.jyq.broad_zan");
                        mActivity.sendBroadcast(intent_cancelzan);
                    }
                }
            });
        }
    }

    /**
     * Blocking download; it must not be called on the main thread. A failed download or decode
     * falls back to R.drawable.logo, so a successful return is never null.
     */
    public Bitmap returnBitmap(String url) {
        Bitmap bitmap = null;
        URL imageURl = null;
        HttpURLConnection con = null;
        try {
            imageURl = new URL(url);
            con = (HttpURLConnection) imageURl.openConnection();
            con.connect();
            InputStream is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            con.disconnect();
        }
        // A failed connection or an undecodable stream leaves bitmap null, so the app logo is
        // returned instead.
        if (bitmap == null){
            bitmap =BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo);
        }

        return bitmap;
    }

    /**
     * Cached row views, stored on each row's tag by getView.
     */
    public class Holder {
        ImageView iv_parent_head;
        TextView tv_parent_name;
        TextView tv_video_content;
        TextView tv_video_time;
        ImageView iv_video_zan;
        TextView tv_video_zan_number;
        ImageView iv_video_pinglun;
        TextView tv_video_pinglun_number;
        ImageView iv_video_share;
        ImageView iv_video_pic;
        ImageView imb_video_play;
    }
}
