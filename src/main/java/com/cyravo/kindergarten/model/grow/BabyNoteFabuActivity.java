/*
 * Lets a user compose a post with a title, a rich-text body and images, then send it as either a
 * baby diary record (type "1") or a forum post (type "2"). Images from the camera or gallery come
 * back through onActivityResult, are shrunk when large and inserted into the editor, while a
 * separate grid picker records file paths and thumbnails. On publish the editor content is
 * flattened into one HTML string with inline base64 images and sent through NetworkUtil; for type
 * "1" one grid-picked image is uploaded first on a worker thread. The camera's target file is kept
 * in mCurrentPhotoFile across saved state so its result can still be processed.
 */
package com.cyravo.kindergarten.model.grow;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.TitleActivity;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProImageUpload;
import com.cyravo.kindergarten.protocol.parent.ProQuestionAdd;
import com.cyravo.kindergarten.protocol.parent.ProStudentRecordAdd;
import com.cyravo.kindergarten.util.adapter.CommonAdapter;
import com.cyravo.kindergarten.util.adapter.ViewHolder;
import com.cyravo.kindergarten.util.bean.User;
import com.cyravo.kindergarten.util.tool.DecodeImageUtils;
import com.cyravo.kindergarten.util.tool.ScreenUtils;
import com.stone.richeditor.ImageUtil;
import com.stone.richeditor.PictureUtil;
import com.stone.richeditor.RichTextEditor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyNoteFabuActivity extends TitleActivity {

    private RichTextEditor editor;
    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick; the grid
     * picker uses a third code, 0x110.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1022;  // 相机
    private static final int REQUEST_CODE_PICK_IMAGE = 1023; // 图库
    private static final String DIR = "/storage/sdcard0/";
    /**
     * Resolved once when the class loads, from the external storage root at that moment.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera"); // 系统相机永久储存路径

    ImageView iv_take;
    ImageView iv_photo;
    GridView gv_note_pic;
    EditText et_fabu_title;
    /**
     * Counts every image path passed to insertBitmap, including rejected ones, so it only ever
     * grows.
     */
    ArrayList<String> pic_num = new ArrayList<String>();
    String type;
    private File mCurrentPhotoFile;
    /**
     * Backs the grid; a null entry is the placeholder drawn as the upload button.
     */
    private List<Bitmap> bitmaps;
    /**
     * File paths chosen through the grid picker, without duplicates; publish uploads only the last
     * one.
     */
    private List<String> paths;
    private CommonAdapter<Bitmap> commonAdapter;
    /**
     * Index removed from bitmaps after each grid pick; with 1 the grid never holds more than one
     * entry.
     */
    int count = 1;

    @Override
    protected void initWidgetClickChild() {
        // All three views report to this activity, and widgetClickChild routes them by id.
        tv_title_right.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_take.setOnClickListener(this);
    }

    @Override
    protected void widgetClickChild(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                showdialog();
                break;
            case R.id.iv_photo://拍摄图片
                openCamera();
                break;
            case R.id.iv_take://选择本地图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the photo directory if needed and asks the camera to write into a new file there; if
     * no app handles the capture intent, the exception is dropped and nothing else happens.
     */
    private void openCamera() {
        try {
            PHOTO_DIR.mkdirs();
            // Stored in a field because the camera result carries no path; onActivityResult reads
            // it back for REQUEST_CODE_CAPTURE_CAMEIA.
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void initDataChild() {
        bitmaps = new ArrayList<Bitmap>();
        // Seeds the grid with its upload-button placeholder before any picture exists.
        bitmaps.add(null);
        paths = new ArrayList<String>();
    }

    /**
     * 生成调用系统相机拍照的Intent，照片保存到指定文件
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Builds a name from the literal IMG, the current date and the time with hyphens instead of
     * colons, plus ".jpg"; two photos taken within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd HH-mm-ss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void initWidgetChild() {
        // The "type" extra decides both the title bar text and which request publish sends; any
        // value other than "1" or "2" leaves publish doing nothing past its checks.
        type = getIntent().getStringExtra("type");
        iv_take = (ImageView) findViewById(R.id.iv_take);
        iv_photo= (ImageView) findViewById(R.id.iv_photo);
        gv_note_pic= (GridView) findViewById(R.id.gv_note_pic);
        et_fabu_title= (EditText) findViewById(R.id.et_fabu_title);
        editor = (RichTextEditor) findViewById(R.id.et_fabu_content);
        if ("1".equals(type)){
            setTopBar_title("发布宝宝日记");
        }
        if ("2".equals(type)){
            setTopBar_title("发贴");
        }
        right("发布");

        commonAdapter = new CommonAdapter<Bitmap>(getApplicationContext(), bitmaps, R.layout.baby_note_fabu_item) {
            @Override
            public void convert(ViewHolder helper, Bitmap item) {
                ImageView iv_fabu_item = (ImageView) helper.getView(R.id.iv_fabu_item);
                // A null item is the placeholder; tag -1 marks it so the click handler below opens
                // the picker only from this cell.
                if (item == null) {
                    iv_fabu_item.setImageBitmap(DecodeImageUtils.get().drawableToBitmap(BabyNoteFabuActivity.this.getResources().getDrawable(R.drawable.btn_upload_id_photo)));
                    iv_fabu_item.setBackgroundDrawable(BabyNoteFabuActivity.this.getResources().getDrawable(R.drawable.btn_upload_id_photo));
                    iv_fabu_item.setTag(-1);
                } else {
                    iv_fabu_item.setImageBitmap(item);
                    // Real thumbnails are tagged with their position and ignore clicks.
                    iv_fabu_item.setTag(helper.getPosition());
                }

                iv_fabu_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Integer) v.getTag() == -1) {
                            Intent intent = new Intent();
                            /* 开启Pictures画面Type设定为image */
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            /* 取得相片后返回本画面 */
                            BabyNoteFabuActivity.this.startActivityForResult(intent, 0x110);
                        }

                    }
                });
            }
        };
        gv_note_pic.setAdapter(commonAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so an unused camera file is never
        // read.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) { // 本地图库返回的图片
                Uri uri = data.getData();
                // Gallery results are resolved to a file path first; a URI that names no file adds
                // nothing.
                String path = getRealFilePath(uri);
                if (path != null) {
                    String newPath = processImage(path);
                    insertBitmap(newPath);
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) { // 相机返回的图片
                // Relies on mCurrentPhotoFile, set in openCamera or restored in onRoot after the
                // activity was recreated.
                String newPath = processImage(mCurrentPhotoFile.getAbsolutePath());
                insertBitmap(newPath);
            }
            if (requestCode == 0x110 && resultCode == Activity.RESULT_OK && data != null) {
                Uri thisuri = data.getData();
                String thePath = null;
                // A URI with an authority is looked up through the content resolver; one without
                // is taken as a plain file path.
                if(!TextUtils.isEmpty(thisuri.getAuthority())) {
                    Cursor cursor = this.getContentResolver().query(thisuri,
                            new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (cursor.moveToFirst() && index > -1) {
                            thePath = cursor.getString(index);
                        }
                        cursor.close();
                    }
                }else{
                    thePath=thisuri.getPath();
                }

                // The same file picked twice is recorded only once in paths; a URI that names no
                // file is skipped.
                if (thePath != null && !paths.contains(thePath)) {
                    paths.add(thePath);
                }
                // Decoding the full file only checks that it is an image; the grid shows a
                // separately sampled copy about 200 units square.
                Bitmap pic=BitmapFactory.decodeFile(thePath);
                if(pic!=null) {
                    Bitmap bitmap = DecodeImageUtils.get().decodeSampledBitmapFromFile(thePath, ScreenUtils.get().getDimension(getApplicationContext(), 200), ScreenUtils.get().getDimension(getApplicationContext(), 200));
                    Log.i("json", thePath + ":" + bitmap);
                    // Inserts before the last entry, then drops index count. Trace from [null]:
                    // add gives [bmp, null], size 2 >= 2, remove(1) gives [bmp], so the
                    // placeholder goes and one picture stays.
                    bitmaps.add(bitmaps.size() - 1, bitmap);
                    if (bitmaps.size() >= count + 1) {
                        bitmaps.remove(count);
                    }
                    if (bitmaps.size() > 0) {
                        // The list cannot be empty right after an add, so the publish button is
                        // enabled.
                        iv_title_right.setEnabled(true);
                    } else {
                        iv_title_right.setEnabled(false);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showdialog() {
        // Asks for confirmation before publish; tapping outside the dialog or cancel just closes
        // it.
        final Dialog dialog = new Dialog(this, R.style.dialog);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);

        Button ok = (Button) v.findViewById(R.id.button_ok);
        Button cacel = (Button) v.findViewById(R.id.button_cacel);
        TextView textView = (TextView) v.findViewById(R.id.textView_dialoag);
        textView.setText("确定要发布吗？");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(v);
                dialog.dismiss();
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

    /**
     * content is rebuilt by dealEditData on each publish and read by the request runnables.
     */
    String logo="";
    String content="";
    @OnClick(R.id.tv_title_right)
    public void publish(View view) {
        // Flattens the editor into content before validation, so an editor with only empty text
        // and no images counts as no content.
        final List<RichTextEditor.EditData> editList = editor.buildEditData();
        dealEditData(editList);
        final String title = et_fabu_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            totast("请输入标题");
        } else if (TextUtils.isEmpty(content)) {
            totast("请输入内容");
        } else if ("1".equals(type)) {
            //  发布的是宝宝日记
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //  先上传图片
                    final String result = ProImageUpload.upload(paths.isEmpty() ? "" : paths.get(paths.size() - 1));
                    // The record request is built and started on the UI thread, since
                    // NetworkUtil's dialog and the callbacks touch views.
                    BabyNoteFabuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProStudentRecordAdd proStudentRecordAdd=new ProStudentRecordAdd(title,content,result, User.getInstance().getStudentId(),User.getInstance().getUserId());

                            NetworkUtil.getInstance().requestASyncDialogFg(proStudentRecordAdd, new PostAdapter() {
                                @Override
                                public void onEndWhileMainThread(BaseProtocol pro) {
                                    super.onEndWhileMainThread(pro);
                                    ProStudentRecordAdd.ProStudentRecordAddResp getResp = (ProStudentRecordAdd.ProStudentRecordAddResp)pro.resp;
                                    if(getResp.code==0){
                                        totast("发布成功");
                                        // Result code 279 tells the caller a post was made before
                                        // this screen closes.
                                        setResult(279);
                                        finish();
                                    }else{
                                        totast("发布失败");
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        } else if ("2".equals(type)) {
            // 发帖
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // No upload is needed for a forum post, so the worker thread only hops back to
                    // the UI thread to send it.
                    BabyNoteFabuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProQuestionAdd proQuestionAdd=new ProQuestionAdd(title,content,User.getInstance().getUserId());

                            NetworkUtil.getInstance().requestASyncDialogFg(proQuestionAdd, new PostAdapter() {
                                @Override
                                public void onEndWhileMainThread(BaseProtocol pro) {
                                    super.onEndWhileMainThread(pro);
                                    ProQuestionAdd.ProQuestionAddResp getResp = (ProQuestionAdd.ProQuestionAddResp)pro.resp;
                                    if(getResp.code==0){
                                        totast("发布成功");
                                        setResult(279);
                                        finish();
                                    }else{
                                        totast("发布失败");
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 用时间戳生成唯一文件名
     *
     * @param fileName 原文件名
     * @return 文件名
     */
    public static String getNewName(String fileName) {
        // Returns null for an empty name and for a name without a dot.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String newFileName = null;
        // Keeps the extension and adds a millisecond stamp under DIR, so "/a/IMG_1.jpg" becomes
        // DIR + "/" + "IMG_1-" + millis + ".jpg".
        if (fileName.contains(".")) {// 有后缀名的文件
            File f = new File(fileName);
            String file_name = f.getName();
            int extIndex = file_name.lastIndexOf(".");
            String f_name = file_name.substring(0, extIndex);
            String ext_name = file_name.substring(extIndex);
            newFileName = DIR + File.separator + f_name + "-"
                    + System.currentTimeMillis() + ext_name;
        }
        return newFileName;
    }

    /**
     * Bitmap 存成文件
     *
     * @param bitmap      要存的Bitmap
     * @param newFilename 存放的文件路径
     * @return true 成功，反之失败
     */
    public static boolean saveBitmapFile(Bitmap bitmap, String newFilename) {
        File file = new File(newFilename);
        BufferedOutputStream bos = null;
        try {
            // Replaces any existing file, then writes the bitmap as a JPEG at quality 40.
            if (file.exists()) {
                file.delete();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            bos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 处理图片
     */
    private String processImage(String filePath) {
        // Files over 102400 bytes are shrunk and saved under a new name; anything smaller, or a
        // shrink or save that fails, keeps the original path. For example, a 250 KB photo is
        // replaced by its JPEG copy, while an 80 KB one is used as is.
        String newFilePath = null;
        File file = new File(filePath);
        if (file.length() > 1024 * 100) {
            // 图片过大时压缩图片尺寸
            Bitmap bitmap = PictureUtil.getSmallBitmap(filePath);
            newFilePath = getNewName(filePath);
            if (bitmap != null && saveBitmapFile(bitmap, newFilePath)) {
                return newFilePath;
            }
        }
        newFilePath = filePath;
        return newFilePath;
    }

    private void insertBitmap(String imagePath) {
        // The path is counted before the limit check, so the tenth image and every later one is
        // refused with a toast.
        pic_num.add(imagePath);
        if (pic_num.size() > 9) {
            Toast.makeText(BabyNoteFabuActivity.this, "传入的图片不能多于9张", Toast.LENGTH_SHORT).show();
        } else {
            editor.insertImage(imagePath);
        }
    }


    protected void dealEditData(List<RichTextEditor.EditData> editList) {
        // 每次提交都重新拼接内容
        content = "";
        for (RichTextEditor.EditData itemData : editList) {
            if (!TextUtils.isEmpty(itemData.inputStr)) {
                Log.e("gary", "commit inputStr=" + itemData.inputStr);
                //  文字字段
                content+=TextUtils.htmlEncode(itemData.inputStr).replace("\n","<br/>")+"<br>";
            } else if (!TextUtils.isEmpty(itemData.imagePath)) {
                Log.e("gary", "commit imgePath=" + itemData.imagePath);
               // Images are inlined as base64 data URIs; an image that yields no data is left out
               // of content.
               String data= ImageUtil.encodeImageBase64(itemData.imagePath);
                if(!TextUtils.isEmpty(data)){
                    String imageType="jpg";
                    // Only a path ending in .png (any case) is marked png; everything else is
                    // labelled jpg.
                    if (itemData.imagePath.toLowerCase().endsWith(".png")){
                        imageType="png";
                    }
                    //  图片字段，base64编码
                    content+="<img src=\"data:image/"+imageType+";base64,"+data+"\" width=\"320px\"\" height=\"400px\"/><br>";
                }
            }
        }
    }


    /**
     * 将contentUri转换成本地路径
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        // A URI with no scheme or the file scheme already holds the path; content URIs are looked
        // up in the media DATA column; any other scheme yields null.
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (null != cursor) {
                // An empty cursor or a missing DATA column leaves the result null, and the cursor
                // is closed either way.
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera's target file so a recreated activity can still process the capture
        // result.
        outState.putSerializable("photo", mCurrentPhotoFile);
    }

    @Override
    public void onRoot(Bundle savedInstanceState) {
        super.onRoot(savedInstanceState);
        setContentView(R.layout.activity_baby_note_fabu);
        // The camera may outlive this screen; its photo file comes back with the saved state.
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photo");
        }
        // StrictMode here only logs disk access and leaked closables on this thread and VM; it
        // does not stop the app.
        if (Build.VERSION.SDK_INT >= 11) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectAll()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                    .penaltyLog().build());
        }
    }
}
