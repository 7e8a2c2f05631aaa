/*
 * Lets a parent submit a leave request for the student by picking a date, entering a reason and
 * confirming in a dialog. Confirming sends ProStudentHappy with the date, user id, reason and
 * student id. The DatePicker listener keeps year, month, day and the date string in step. If the
 * picker is never changed, date stays empty and is filled at submit time with today's date from
 * DateUtil.getDate. A successful response shows the chosen date and closes the screen, while an
 * error response with code 2 reports that the child already has leave.
 */
package com.cyravo.kindergarten.model.kindergarten;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProStudentHappy;
import com.cyravo.kindergarten.util.bean.User;

import java.util.Calendar;
import java.util.Date;

//请假界面
public class AskLeaveActivity extends MyBaseActivity implements View.OnClickListener{
    private ImageView rea_back;
    private EditText text_reason;
    private Button btnok;
    DatePicker datePicker;
    /**
     * The picker starts at today; month follows Calendar and is 0-based, so January is 0.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Stays empty until the picker changes or a submit fills in a default; once set it is kept for
     * later submits.
     */
    String date = "";
    String ststate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_askleave);
        initview();
    }

    private void initview() {
        text_reason = (EditText)findViewById(R.id.editText_reason);
        rea_back = (ImageView)findViewById(R.id.imageView_back);
        btnok = (Button)findViewById(R.id.button_ok);
        datePicker = (DatePicker) findViewById(R.id.datePicker);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The year parameter shadows the field, so the field is qualified explicitly.
                AskLeaveActivity.this.year = year;
                month = monthOfYear;
                day = dayOfMonth;
                // One is added to the 0-based month, and no zero padding is applied. Picking March
                // 5 gives monthOfYear 2 and a date of "<year>-3-5".
                date = year + "-" + (month + 1)+ "-" + day;
            }
        });
        rea_back.setOnClickListener(this);
        btnok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_back:
                finish();
                break;
            case R.id.button_ok:
                askleave();
                break;
        }
    }
    private void askleave(){
        final String reason = text_reason.getText().toString();
        // An empty reason only shows a toast; no dialog opens and nothing is sent.
        if (TextUtils.isEmpty(reason)){
            Toast toast = Toast.makeText(getApplicationContext(),"请填写请假的原因！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {
            if (TextUtils.isEmpty(date)) {
                date = DateUtil.getDate(new Date().getTime() + "");
            }
            // The shared dialog_exit layout is reused for this confirmation, with its message text
            // replaced.
            final  Dialog dialog = new Dialog(this, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.dialog_exit, null);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            Button ok = (Button) (contentView.findViewById(R.id.button_ok));
            Button cacel = (Button) (contentView.findViewById(R.id.button_cacel));
            TextView mag = (TextView) (contentView.findViewById(R.id.textView_dialoag));
            mag.setText("确定要请假吗？");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // date is read when the confirm button is clicked, not when the dialog opens,
                    // while the reason is the text captured at submit.
                    NetworkUtil.getInstance().requestASyncDialogFg(new ProStudentHappy(date, User.getInstance().getUserId(), reason,User.getInstance().getStudentId()), new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol pro) {
                            super.onEndWhileMainThread(pro);
                            ProStudentHappy.ProStudentHappyResp resp = (ProStudentHappy.ProStudentHappyResp) pro.resp;
                            // Any other code in a completed response does nothing, so the dialog
                            // stays open.
                            if (resp.code == 0) {
                                totast("你选择的请假时间是： " + date);
                                dialog.dismiss();
                                finish();
                            }
                        }

                        @Override
                        public void onExceptionWhileMainThread(BaseProtocol pro) {
                            // When resp is null, neither the toast nor the base handler's error
                            // handling runs.
                            ProStudentHappy.ProStudentHappyResp resp = (ProStudentHappy.ProStudentHappyResp) pro.resp;
                            if (resp != null) {
                                if (resp.code == 2) {
                                    totast("你的宝宝已经请过假 ");
                                }
                                super.onExceptionWhileMainThread(pro);
                            }
                        }
                    });
                }
            });
            cacel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Shows a short toast centred on the screen.
     */
    public void totast(String text){
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
