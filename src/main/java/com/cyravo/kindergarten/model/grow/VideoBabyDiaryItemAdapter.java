/*
 * Binds each RecyclerBean in the activity's list to a row showing the poster's avatar and name,
 * the decoded description, the time and a video thumbnail. Play hands the video URL to any app
 * that accepts video/mp4. The more button opens a SelectPicPopupWindow. Its share choice downloads
 * the thumbnail on a new thread, stores the link and bitmap on the activity and posts QUESTPIC to
 * its handler. Its delete choice sends a request and, on success, broadcasts the action the
 * activity listens for, so the activity reloads from page 1.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProBabyDiaryVideoDel;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.view.SelectPicPopupWindow;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class VideoBabyDiaryItemAdapter extends BaseAdapter {
    /**
     * list is the activity's own recyclerBeans reference, so its changes show here after
     * notifyDataSetChanged.
     */
    VideoBabyDiaryActivity videoBabyDiaryActivity;
    List<RecyclerBean> list;
    /**
     * Holds the most recently opened popup; the item clicks dismiss through this field.
     */
    SelectPicPopupWindow showPopupWindow;
    public VideoBabyDiaryItemAdapter(VideoBabyDiaryActivity videoBabyDiaryActivity, List<RecyclerBean> list) {
        this.videoBabyDiaryActivity = videoBabyDiaryActivity;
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
        // The row position doubles as its id; no stable ids are provided.
        return position;
    }
    /**
     * These fields are shared by all rows. The share click writes them, and the download thread
     * reads url and writes bitmap.
     */
    String mvurl;
    String url;
    Bitmap bitmap;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row inflates its layout and caches its views in a Holder tag. A recycled row
        // reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(videoBabyDiaryActivity).inflate(R.layout.video_babydiary_list_item, null);
            holder.iv_parent_head = (ImageView) convertView.findViewById(R.id.iv_parent_head);
            holder.tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_name);
            holder.tv_video_content = (TextView) convertView.findViewById(R.id.tv_video_content);
            holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
            holder.iv_video_pic = (ImageView) convertView.findViewById(R.id.iv_video_pic);
            holder.imb_video_play = (ImageView) convertView.findViewById(R.id.imb_video_play);
            holder.iv_video_more = (ImageView) convertView.findViewById(R.id.iv_video_more);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Images are loaded on every bind, so a recycled row's old thumbnail and avatar are
        // replaced.
        Glide.with(videoBabyDiaryActivity).load("http://203.0.113.10:8080/api/resource/mvimg/"+list.get(position).getImage()).into(holder.iv_video_pic);    // 加载指定图片

        // The listener is set again on every bind and captures this call's position, so a recycled
        // view plays the video of the row now shown.
        holder.imb_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("http://203.0.113.10:8080/api/resource/mv/"+list.get(position).getMv_url()), "video/mp4");
                videoBabyDiaryActivity.startActivity(intent);
            }
        });
        holder.tv_parent_name.setText(list.get(position).getName());
        String emocontent = "";
        // The detail is stored URL-encoded as UTF-8; for example "a%20b" becomes "a b". If
        // decoding throws, the text stays empty.
        try {
            emocontent = URLDecoder.decode(list.get(position).getDetail(), "UTF-8");
        } catch (Exception e) {
        }
        holder.tv_video_content.setText(emocontent);
        holder.tv_video_time.setText(DateUtil.getDate(list.get(position).getLastTime()));
        Glide.with(videoBabyDiaryActivity).load("http://203.0.113.10:8080/kindergarten/uploads/" + list.get(position).getLogo()).into(holder.iv_parent_head);
        String mv_url=list.get(position).getMv_url();
        String mvid=list.get(position).getId();
        String mv_pic_url=list.get(position).getImage();
        // The row's id, video name and image name are put on the more button as its tag. The click
        // then reads the values of whatever row this recycled view currently shows.
        final String mv[]={mvid,mv_url,mv_pic_url};
        holder.iv_video_more.setTag(mv);
        // holder is reassigned above, so it is not effectively final. This copy is what lets the
        // anonymous listener capture it.
        Holder holder1=holder;
        holder.iv_video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] mv= (String[]) holder1.iv_video_more.getTag();
                String mvid=mv[0];
                String mv_url=mv[1];
                String mv_pic_url=mv[2];
                showPopupWindow(v,mvid,mv_url,mv_pic_url);
            }
        });

        return convertView;
    }
    /**
     * Each call builds a new popup at the bottom centre over v, and its item clicks are dispatched
     * by view id.
     */
    private void showPopupWindow(View v, final String mvid,final String mv_url,final String mv_pic_url) {
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_video_babydiary_share:
                        showPopupWindow. dismiss();
                        mvurl="http://www.video-share.example/soldiery/video.htm?vid="+mvid;
                        url="http://203.0.113.10:8080/api/resource/mvimg/"+mv_pic_url;
                        // returnBitmap does blocking network I/O, which Android forbids on the
                        // main thread. The handler post then brings sharing back to the main
                        // thread.
                        Thread th = new Thread( new Runnable() {
                            @Override
                            public void run() {
                                videoBabyDiaryActivity.videoUrlShare=mvurl;
                                bitmap = returnBitmap(url);
                                videoBabyDiaryActivity.bmp = bitmap;
                                videoBabyDiaryActivity.mHandler.sendEmptyMessage(VideoBabyDiaryActivity.QUESTPIC);
                            }
                        });
                        th.start();
                        break;
                    case R.id.tv_video_babydiary_delete:
                        delete(mvid);
                        showPopupWindow. dismiss();
                        break;
                    case R. id.tv_video_babydiary_cancle:
                        showPopupWindow. dismiss();
                        break;
                }
            }
        };
        showPopupWindow = new SelectPicPopupWindow(videoBabyDiaryActivity, itemsOnClick);
        showPopupWindow. showAtLocation( v, Gravity. BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
    }
    /**
     * 删除视频
     * @param mvid 视频id
     *
     */
    private void delete(final String mvid) {
        // Only code 0 removes the item and broadcasts. The broadcast makes the activity fetch the
        // list again from the server.
        NetworkUtil.getInstance().requestASyncDialogFg(new ProBabyDiaryVideoDel(User.getInstance().getUserId(),mvid), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProBabyDiaryVideoDel.ProBabyDiaryVideoDelResp resp= (ProBabyDiaryVideoDel.ProBabyDiaryVideoDelResp) pro.resp;
                if (resp.code==0){
                    list.remove(mvid);
                    Toast.makeText(videoBabyDiaryActivity,"视频已删除",Toast.LENGTH_SHORT).show();
                    // The action string must match the IntentFilter registered in
                    // VideoBabyDiaryActivity.onCreate.
                    Intent intent=new  Intent("com.cyravo.kindergarten.model.grow.VideoBabyDiaryItemAdapter");
                    videoBabyDiaryActivity.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 获取网络图片
     * @param url  图片的url地址
     * @return bitmap 返回的bitmap对象
     */
    public Bitmap returnBitmap(String url) {
        URL imageURl = null;
        Bitmap bitmap=null;
        HttpURLConnection con=null;
        try {
            // Any exception is printed and leaves bitmap null, and decodeStream also returns null
            // for data it cannot decode. In both cases the caller gets the logo drawable.
            imageURl = new URL(url);
            con = (HttpURLConnection) imageURl.openConnection();
            con.connect();
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            con.disconnect();
        }
        if (bitmap==null){
            bitmap=BitmapFactory.decodeResource(videoBabyDiaryActivity.getResources(), R.drawable.logo);
        }
        return bitmap;
    }


    /**
     * Caches a row's views so a recycled convertView does not look them up again.
     */
    class Holder {
        ImageView iv_parent_head;
        TextView tv_parent_name;
        TextView tv_video_content;
        TextView tv_video_time;
        ImageView iv_video_pic;
        ImageView imb_video_play;
        ImageView iv_video_more;
    }
}
