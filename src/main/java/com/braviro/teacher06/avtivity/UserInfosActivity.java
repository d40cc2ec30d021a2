/*
 * Lets the user edit their profile: it shows the nickname and gender carried by the InfoBean
 * passed in as "info", opens separate screens to change them, and replaces the avatar with a photo
 * from the camera or the gallery. Both picture sources come back through onActivityResult. A
 * camera shot is sent to the system crop screen under the gallery request code, so cropped files,
 * gallery files and returned bitmaps all reach onPictureChoosed as a local file path. That path is
 * kept in file_path and uploaded as a multipart POST on a worker thread, which reports back to a
 * Handler on the UI thread. The title-bar back button and the hardware back button both close the
 * screen with result code 2.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.InfoBean;
import com.braviro.teacher06.div.Item;
import com.braviro.teacher06.div.RoundImageView;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.dlg.SelectPicPopupWindow;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.FileHelp;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 个人信息类
 */
public class UserInfosActivity extends BaseActivity {
    RoundImageView ivHead;
    private Item ChangedHead, ChangedName, Gender;
    private SZTitleBar titleBar;
    /**
     * Holds "1" or "0" after onCreate; it is passed to both edit screens and replaced by the
     * gender screen's result.
     */
    private String gender = "";
    /**
     * Nickname shown in the ChangedName row; it is passed to both edit screens and replaced by the
     * nickname screen's result.
     */
    private String name = "";
    private InfoBean infoBean;

    /**
     * Distinct from the 0 used for the nickname and gender screens, so onActivityResult can tell
     * the results apart; the camera crop step reuses RequestCode_LaunchChoosePicture so that its
     * output is handled like a gallery pick.
     */
    protected static final int RequestCode_LaunchCamera = 1000;
    protected static final int RequestCode_LaunchChoosePicture = 1001;

    /**
     * Set by launchCamera from its argument and cleared by launchPictureChoose; read only in
     * onCameraResult, where it chooses between cropping and using the raw photo.
     */
    boolean mIsChoosePhotoCrop;
    protected boolean mIsChoosePhotoCompression = true;
    /**
     * Target size handed to FileHelp.compressBitmapFile whenever mIsChoosePhotoCompression is
     * true.
     */
    protected int mChoosePhotoReqWidth = 102;
    protected int mChoosePhotoReqHeight = 102;
    /**
     * Path of the most recently chosen image; written on the UI thread by onPictureChoosed and
     * read by SubmitPost on the upload thread. While it is empty, SubmitPost sends nothing.
     */
    private String file_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfos);
        // The caller must put an InfoBean under "info" with a non-null sex; any sex value other
        // than "1" becomes "0".
        infoBean = (InfoBean) getIntent().getSerializableExtra("info");
        name = infoBean.getNickname();
        if (infoBean.getSex().equals("1")){
            gender = "1";
        }else{
            gender = "0";
        }
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftFinish(R.drawable.fanhui_03, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same result code is set in onBackPressed, so the caller gets 2 whichever way
                // this screen closes.
                setResult(2);
                finish();
            }
        });
        titleBar.setTitle("个人资料编辑");
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
    }

    private void initView() {
        ChangedHead = (Item) findViewById(R.id.ChangedHead);
        ChangedName = (Item) findViewById(R.id.ChangedName);
        Gender = (Item) findViewById(R.id.Gender);
        ChangedHead.setTvTextForString("修改头像");
        ChangedHead.setImageForDirectionId(R.drawable.you);
        ChangedHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap; popPic keeps the latest one so that
                // itemsOnClick and dissmissPopup can close it.
                popPic = new SelectPicPopupWindow(UserInfosActivity.this, itemsOnClick);
                popPic.showAtLocation((View) findViewById(R.id.userParent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        ChangedName.setRightTextShow(name);
        ChangedName.setTvTextForString("修改昵称");
        ChangedName.setImageForDirectionId(R.drawable.you);
        ChangedName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAcitivtyForResult(name, gender, ChangedNameActivity.class);
            }
        });
        Gender.setTvTextForString("性别");
        Gender.setImageForDirectionId(R.drawable.you);
        Gender.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAcitivtyForResult(name, gender, ChangedGenderActivity.class);
            }
        });
    }

    //跳转到修改昵称或者性别
    public void startAcitivtyForResult(String name, String gender, Class cla) {
        // Request code 0 is shared by the nickname and gender screens; onActivityResult tells them
        // apart by whether the returned Intent carries a "name" extra.
        Intent i = new Intent();
        i.setClass(mContext, cla);
        i.putExtra("gender", gender);
        i.putExtra("name", name);
        startActivityForResult(i, 0);
    }

    //关闭选择图片弹窗
    private void dissmissPopup() {
        if (popPic != null && popPic.isShowing()) {
            popPic.dismiss();
        }
    }

    //单独处理点击按钮的点击事件
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the switch, so the later dissmissPopup calls find it
            // already hidden and do nothing.
            popPic.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Crop is requested here, so a successful shot is passed on to the crop screen
                    // in onCameraResult rather than uploaded raw.
                    launchCamera(false, true);
                    dissmissPopup();
                    break;
                case R.id.btn_pick_photo:
                    // Gallery picks put the crop extras straight into the GET_CONTENT intent
                    // instead of going through onCameraResult.
                    launchPictureChoose(true);
                    dissmissPopup();
                    break;
                default:
                    break;
            }
        }
    };


    private SelectPicPopupWindow popPic;

    protected void launchPictureChoose(boolean bCrop) {
        // Cleared because a pick result never passes through onCameraResult; for picks, only bCrop
        // decides whether crop extras are added.
        mIsChoosePhotoCrop = false;

        try {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*"); //调用系统图片浏览器

            FileHelp.checkOrCreateDirectory(FileHelp.getPictureChooseFilePath(this));

            // Deleting any old file at the pick path means that a file found there in
            // onPictureChooseResult can only have been written by this request's crop output.
            FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
            if (bCrop) {
                onSetCropExtra(intent);
            }

            startActivityForResult(intent, RequestCode_LaunchChoosePicture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a square 300 by 300 crop written as JPEG to the pick file path instead of being
     * returned in the Intent, which is why onPictureChooseResult looks for that file first.
     */
    protected void onSetCropExtra(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("aspectX", 1); //montior aspect
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("output", Uri.fromFile(new File(FileHelp.getPictureChooseFilePath(this))));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    protected String getCameraSaveFilePath() {
        return FileHelp.getCameraSaveFilePath(this);
    }

    protected void launchCamera(boolean bVideo, boolean bCrop) {
        mIsChoosePhotoCrop = bCrop;
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            FileHelp.checkOrCreateDirectory(getCameraSaveFilePath());
            // The camera writes the full image to the camera save path, and onCameraResult reads
            // it back from that same path, not from the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCameraSaveFilePath())));
            startActivityForResult(intent, RequestCode_LaunchCamera);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, picker or edit screen changes nothing
        // here, though the base class still receives the call.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == RequestCode_LaunchCamera) {
                    onCameraResult(data);
                } else if (requestCode == RequestCode_LaunchChoosePicture) {
                    // Any exception from the pick handling ends here with the failure toast,
                    // including the NullPointerException thrown when reading the bitmap from the
                    // URI fails.
                    try {
                        onPictureChooseResult(data);
                    } catch (Exception e) {
                        Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (data.hasExtra("name")) {
                    name = data.getStringExtra("name");
                    ChangedName.setRightTextShow(name);
                } else {
                    gender = data.getStringExtra("gender");
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCameraResult(Intent data) {
        if (mIsChoosePhotoCrop) {
            //裁切图
            try {
                // The crop result comes back as RequestCode_LaunchChoosePicture, and because the
                // old pick file is deleted first, onPictureChooseResult finds the fresh crop file
                // and uploads it.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(new File(getCameraSaveFilePath())), "image/*");

                FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
                onSetCropExtra(intent);
                startActivityForResult(intent, RequestCode_LaunchChoosePicture);
            } catch (Exception e) {
                e.printStackTrace();
                // Shown when building the crop intent or starting the crop screen throws, for
                // example when no activity handles the crop action.
                Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            //原图
            String path = getCameraSaveFilePath();

            // Source and target are the same path here, so whatever compressBitmapFile writes ends
            // up in the camera file that is then uploaded.
            if (mIsChoosePhotoCompression) {
                FileHelp.compressBitmapFile(
                        path, path,
                        mChoosePhotoReqWidth, mChoosePhotoReqHeight);
            }

            onPictureChoosed(path, null);
        }
    }

    private void onPictureChooseResult(Intent data) {
        if (null != data) {
            //裁切图
            File file = null;
            file = new File(FileHelp.getPictureChooseFilePath(this));

            // This file exists only if a crop screen wrote it after launchPictureChoose or
            // onCameraResult deleted the old one; it is uploaded as it is, without the size
            // compression the other branches apply.
            if (file.exists()) {
                onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    //get real file path.
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{
                                    android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                    android.provider.MediaStore.Images.ImageColumns.DATA,//real path
                                    android.provider.MediaStore.Images.ImageColumns.DATA
                            },
                            null, null, null);
                    // A row with a file path is handled here; one without goes to the block below,
                    // which decodes the image from the URI.
                    if (null != cursor && cursor.moveToFirst()
                            && cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)) != null) {
                        String strName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        // With compression on, the pick path and the gallery path both go to
                        // compressBitmapFile and the pick path is reported; otherwise the gallery
                        // file's own path is uploaded.
                        if (mIsChoosePhotoCompression) {
                            FileHelp.compressBitmapFile(
                                    (FileHelp.getPictureChooseFilePath(this)), //ceate temp file path.
                                    (cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))), //real path
                                    mChoosePhotoReqWidth, mChoosePhotoReqHeight);

                            onPictureChoosed(FileHelp.getPictureChooseFilePath(this), strName);
                        } else {
                            onPictureChoosed((cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))), strName);
                        }
                    } else if (cursor != null && cursor.moveToFirst()) {
                        // Reached only when the first row exists but its DATA column was null, so
                        // picPath normally stays null and the image is decoded from the URI below.
                        String strName = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String picPath = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        if (picPath == null)
                            picPath = cursor
                                    .getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                        if (picPath == null) {
                            try {
                                picPath = FileHelp
                                        .getPictureChooseFilePath(this);
                                // The decoded image is saved to the pick path and that copy is
                                // uploaded, skipping the size compression used in the other
                                // branches.
                                Bitmap bmp = MediaStore.Images.Media
                                        .getBitmap(getContentResolver(), uri);
                                FileHelp.saveBitmapToFile(picPath, bmp, 90);
                                onPictureChoosed(picPath, strName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new NullPointerException("从相册获取图片失败");
                            }
                        } else {
                            if (mIsChoosePhotoCompression) {
                                FileHelp.compressBitmapFile(
                                        (FileHelp.getPictureChooseFilePath(this)), //ceate temp file path.
                                        (picPath), //real path
                                        mChoosePhotoReqWidth, mChoosePhotoReqHeight);

                                onPictureChoosed(FileHelp.getPictureChooseFilePath(this), strName);
                            } else {
                                onPictureChoosed(picPath, strName);
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    // With no URI, the picker may return the image as a Bitmap in the "data"
                    // extra; it is saved to the pick path, compressed there and uploaded from
                    // there.
                    Parcelable obj = data.getParcelableExtra("data");
                    if (obj != null && obj instanceof Bitmap) {
                        Bitmap bmp = (Bitmap) obj;
                        FileHelp.saveBitmapToFile(FileHelp.getPictureChooseFilePath(this), bmp);
                        if (mIsChoosePhotoCompression) {
                            FileHelp.compressBitmapFile(
                                    (FileHelp.getPictureChooseFilePath(this)), //ceate temp file path.
                                    (FileHelp.getPictureChooseFilePath(this)), //real path
                                    mChoosePhotoReqWidth, mChoosePhotoReqHeight);
                        }
                        onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each non-empty path starts a new upload; a null or empty path ends in the failure toast
     * instead.
     */
    protected void onPictureChoosed(String filePath, String fileName) {
        if (filePath != null && !"".equals(filePath)) {
            BitmapFactory.decodeFile(filePath);
            file_path = filePath;
            uploadHead();
        } else {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void SubmitPost(Handler handler) {
        // Called on the worker thread started by uploadHead, so it blocks on the network and
        // reports only through the handler: 1 for server-side success, 5 with the server's message
        // in obj, and 0 for a non-200 status or an I/O or parse failure.
        String url = HttpUtil.getBaseUrl() + "users/upload";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(url);
            // When file_path is empty, no request is made and the handler gets no message at all.
            if (!FunctionUtil.isEmpty(file_path)) {
                FileBody photoBody = new FileBody(new File(file_path));
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("photo", photoBody);
                // The stored token is sent as a UTF-8 text part beside the photo; when no token is
                // stored, the empty default is sent.
                reqEntity.addPart("token", new StringBody("" + SharedPreferencesUtil.getString(this, "token", ""), Charset.forName("UTF-8")));
                httppost.setEntity(reqEntity);
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//请求成功
                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    HttpResult mHttpResult = new Gson().fromJson(result, HttpResult.class);
                    // The JSON body is parsed into HttpResult, and its success flag, not the HTTP
                    // status alone, decides between message 1 and message 5.
                    if (mHttpResult.isSuccess()) {
                        handler.sendEmptyMessage(1);
                    } else {
                        Message msg = new Message();
                        msg.obj = mHttpResult.getMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                } else {//请求失败
                    handler.sendEmptyMessage(0);
                }
            }


        } catch (ParseException e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        } catch (IOException e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        } finally {
            try {
                // Shutting down in finally releases the client's connections however the request
                // ended; any exception raised while doing so is swallowed.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }


    int pendingCount = 2;

    private void uploadHead() {
        // Built on the UI thread, since uploadHead is reached from onActivityResult, so
        // handleMessage runs there and can show a toast; messages 0 and 5 arrive but give the user
        // no feedback.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    showToast("信息修改成功");
                }
            }
        };
        // Each chosen picture starts its own thread, so two quick choices can upload at the same
        // time, and both read the shared file_path when they run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SubmitPost(handler);
            }
        }).start();
    }
}
