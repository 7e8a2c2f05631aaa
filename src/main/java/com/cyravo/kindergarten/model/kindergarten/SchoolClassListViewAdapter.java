/*
 * Lists the classes of a school and lets the current student apply to join one. Each row shows the
 * class name, teacher name, telephone and member count from a RecyclerBean. The row's button sends
 * ProSchoolJoinRequest with the user id, school id, student id and class id. When the response
 * code is 0, the adapter shows a toast after 500 ms and at once requests ProSchoolJoinStatus. A
 * status response with code 0 stores the class and school in the User singleton and sends message
 * 0 to KindergartenFragment's handler when that fragment instance exists.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.fragments.index.KindergartenFragment;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProSchoolJoinRequest;
import com.cyravo.kindergarten.protocol.parent.ProSchoolJoinStatus;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.util.List;

public class SchoolClassListViewAdapter extends BaseAdapter {
    KinderGargenSchoolClassActivity context;
    List<RecyclerBean> recyclerBeans;

    /**
     * The context is cast to KinderGargenSchoolClassActivity, so any other context throws
     * ClassCastException. The list is held by reference, and getCount reads its size on every
     * call.
     */
    SchoolClassListViewAdapter(Context context, List<RecyclerBean> recyclerBeans) {
        this.context = (KinderGargenSchoolClassActivity) context;
        this.recyclerBeans = recyclerBeans;
    }

    @Override
    public int getCount() {
        return recyclerBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return recyclerBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the row's position.
        return i;
    }


    @Override
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        Holder holder;
        // A new row is inflated only when there is no view to reuse; a reused row gets its Holder
        // back from the tag.
        if (contentView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the row is not attached here.
            contentView = LayoutInflater.from(context).inflate(R.layout.schoolclass_listview_item, null);
            holder.tv_class_name = (TextView) contentView.findViewById(R.id.tv_class_name);
            holder.tv_teacher_name = (TextView) contentView.findViewById(R.id.tv_teacher_name);
            holder.tv_teacher_telephone = (TextView) contentView.findViewById(R.id.tv_teacher_telephone);
            holder.iv_class_person_number = (TextView) contentView.findViewById(R.id.iv_class_person_number);
            holder.tv_apply_pic = (Button) contentView.findViewById(R.id.tv_apply_pic);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }

        holder.tv_class_name.setText(recyclerBeans.get(i).getClassname());
        holder.tv_teacher_name.setText(recyclerBeans.get(i).getName());
        holder.tv_teacher_telephone.setText(recyclerBeans.get(i).getTel());
        // The member count is shown with the suffix "人".
        holder.iv_class_person_number.setText(recyclerBeans.get(i).getCount() + "人");

        // The listener is set again on every bind so that it uses this row's position i, even in a
        // reused row.
        holder.tv_apply_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The school id is turned into a string, and the class id is read straight from
                // the bean's classid field.
                NetworkUtil.getInstance().requestASyncDialogFg(new ProSchoolJoinRequest(User.getInstance().getUserId(), recyclerBeans.get(i).getSchoolid() + "", User.getInstance().getStudentId(), recyclerBeans.get(i).classid), new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol pro) {
                        super.onEndWhileMainThread(pro);
                        ProSchoolJoinRequest.ProSchoolJoinRequestResp resp = (ProSchoolJoinRequest.ProSchoolJoinRequestResp) pro.resp;
                        if (resp.code == 0) {
                            // The Handler is created inside the main-thread callback and delays
                            // the toast by 500 ms, while the status request below starts right
                            // away.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "您已经成功申请", Toast.LENGTH_SHORT).show();
                                }
                            }, 500);

                            requestJoinStatus();

                        }
                    }
                });
            }
        });

        return contentView;
    }

    /**
     * Fetches the student's current class and school after a successful application and saves them
     * in the User singleton.
     */
    private void requestJoinStatus() {

        NetworkUtil.getInstance().requestASyncDialogFg(new ProSchoolJoinStatus(User.getInstance().getStudentId()), new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol pro) {
                super.onEndWhileMainThread(pro);
                ProSchoolJoinStatus.ProSchoolJoinStatusResp resp = (ProSchoolJoinStatus.ProSchoolJoinStatusResp) pro.resp;
                if (resp.code == 0) {
                    Log.i("sssssssss", "sssssssss666666666");
                    User.getInstance().setClassId(resp.classid);
                    User.getInstance().setClassname(resp.classname);
                    User.getInstance().setSchoolId(resp.schoolid);
                    User.getInstance().setSchoolname(resp.schoolname);
                    // Message 0 is sent only when KindergartenFragment.instance is not null.
                    if (KindergartenFragment.instance != null)
                        KindergartenFragment.instance.handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Caches a row's views in its tag so that findViewById runs only once per inflated row.
     */
    class Holder {
        TextView tv_teacher_name, tv_teacher_telephone, iv_class_person_number, tv_class_name;
        Button tv_apply_pic;
    }
}
