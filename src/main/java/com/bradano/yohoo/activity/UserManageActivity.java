/*
 * Shows the account screen from locally stored values (avatar, user name, member tier) and lets
 * the user change the avatar or nickname, open the identity and password screens, or log out. For
 * the avatar, a chooser starts a gallery pick or a camera capture. onActivityResult passes the
 * image Uri to a crop activity, and the cropped bitmap that comes back is saved as a JPEG and
 * uploaded on a background thread. Results reach the UI through two handlers: handler for logout
 * and nickname, and handler_post for the upload. Nickname and avatar success set the
 * "user_info_ischange" flag so other screens reload.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.SystemUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.Charset;

import okhttp3.Call;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManageActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvBack, tvTitle, tvUserName, tvIdentity, tvLogout;
    private LinearLayout llUserHead, llIdentity, llModifyPassword, llUserName;
    private ImageView mImageView;
    /**
     * Request codes that let onActivityResult tell a gallery pick, a camera capture and a crop
     * result apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Resolved under the public DCIM directory both when the capture intent is built and in the
     * CAMERA_REQUEST_CODE branch, so the two must name the same file.
     */
    private static String IMAGE_FILE_NAME = "/YoHoo/face.jpg";
    /**
     * Cropped JPEG to upload; postImage adds the avatar part only when this is non-null.
     */
    private File headPath;
    /**
     * Cropped bitmap kept so handler_post can show it once the upload reply arrives.
     */
    private Drawable drawable;
    private Handler handler;
    /**
     * Stored before modify_nickname runs so handler case 2 can show the accepted name.
     */
    private String username;
    private Bitmap image;
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        mContext = this;
        // Created on the UI thread, so its messages run there; what 1 means logout succeeded and
        // what 2 means the nickname was saved.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // No null check is needed because logout() shows mDialog before its
                        // request is sent, and only its callback sends message 1.
                        mDialog.dismiss();
                        ToastUtil.centralToast("注销成功", mContext);
                        // Clearing the login flag before finish() means the next screen sees the
                        // user as logged out.
                        mUtil.setLogin("islogin", false);
                        finish();
                        break;
                    case 2:
                        tvUserName.setText(username);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        ToastUtil.centralToast("修改成功", mContext);
                        mUtil.setIsChange("user_info_ischange", true);

                        break;
                }
            }
        };
        initView();
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.user_manage_img);
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvLogout = (TextView) findViewById(R.id.user_manage_logout);
        tvUserName = (TextView) findViewById(R.id.user_name);
        tvIdentity = (TextView) findViewById(R.id.user_identify);
        llUserHead = (LinearLayout) findViewById(R.id.user_manage_head);
        llIdentity = (LinearLayout) findViewById(R.id.user_manage_identify);
        llModifyPassword = (LinearLayout) findViewById(R.id.user_manage_password);
        llUserName = (LinearLayout) findViewById(R.id.user_manage_name);

        tvTitle.setText("账户管理");
        llUserHead.setOnClickListener(this);
        llIdentity.setOnClickListener(this);
        llModifyPassword.setOnClickListener(this);
        llUserName.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The avatar URL is the server base plus the stored "user_head" value.
        imageLoader.displayImage("http://app-server.example/" + mUtil.getContent("user_head"), mImageView, BaseApplication.options);
        String user_name = mUtil.getContent("user_name");
        tvUserName.setText(user_name);
        int is_vip = mUtil.getInt("user_is_vip");
        // A stored VIP value of 0 gives the basic tier label, and any other value gives the
        // premium one.
        if (is_vip == 0) {
            tvIdentity.setText("小白猴");
        } else {
            tvIdentity.setText("齐天大圣");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_manage_head:
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                // Item index 0 is the gallery and index 1 is the camera.
                dialog.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(picture, IMAGE_REQUEST_CODE);

                        } else {
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without an SD card no output file is set, and the
                            // CAMERA_REQUEST_CODE branch then shows a toast instead of cropping.
                            if (SystemUtil.hasSdcard()) {
                                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                File file = new File(path, IMAGE_FILE_NAME);
                                // The YoHoo folder may not exist yet, and the camera app needs the
                                // parent directory to be present before it can write the file.
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.user_manage_name:
                AlertDialog.Builder dialog_name = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
                final EditText editText = (EditText) view.findViewById(R.id.view_edittext);
                dialog_name.setMessage("请输入新的用户名");
                dialog_name.setView(view);
                dialog_name.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name that is blank after trimming is rejected, but an accepted name is
                        // sent untrimmed.
                        if (editText.getText().toString().trim().equals("")) {
                            ToastUtil.centralToast("请输入用户名", mContext);
                        } else {
                            username = editText.getText().toString();
                            modify_nickname(username);
                        }
                    }
                });
                dialog_name.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog_name.show();
                break;
            case R.id.user_manage_identify:
                Intent intent = new Intent(mContext, IdentityActivity.class);
                startActivity(intent);
                break;
            case R.id.user_manage_password:
                Intent intent2 = new Intent(mContext, ModifyPasswordActivity.class);
                // 4005 pairs with the 4004 result check in onActivityResult, which sends the user
                // to login after a password change.
                startActivityForResult(intent2, 4005);
                break;
            case R.id.user_manage_logout:
                new AlertDialog.Builder(mContext)
                        .setTitle("退出登录")
                        .setMessage("亲爱的用户，是否退出退出登录?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        logout();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();

                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * Shows a progress dialog and POSTs the session id and the new name. If checkJson accepts the
     * reply, message 2 updates the label and sets the change flag. A network error sends 0 to the
     * base mHandler.
     */
    private void modify_nickname(String name) {
        mDialog = new DialogCommonTip(mContext, "提交中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("http://app-server.example/User-infoupdate.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .addParams("user_name", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (checkJson(response)) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled gallery, camera or crop activity skips every image branch, so backing out
        // leaves the avatar unchanged.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // For a gallery pick the result data is assumed to be present and to carry a
                    // Uri.
                    Uri uri = data.getData();
                    String scheme = uri.getScheme();
                    imgPath = uri.getPath();
                    // A file Uri's path is already a file-system path; a content Uri is resolved
                    // through the MediaStore DATA column below.
                    if (scheme.equalsIgnoreCase("file")) {// 以文件的方式保存时

                        imgPath = uri.getPath();
                        File file = new File(imgPath);
                        image = decodeFile(file);
                        startPhotoZoom(data.getData());
                    } else if (scheme.equalsIgnoreCase("content")) {// 以content的方式保存时

                        Cursor cursor = this.getContentResolver().query(uri,
                                null, null, null, null);
                        // If the query returns no row, imgPath keeps the Uri path set just above.
                        if (cursor.moveToFirst()) {
                            imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); // 图片文件路径
                        }
                        File file = new File(imgPath);
                        cursor.close();
                        image = decodeFile(file);
                        // The crop is started from the original Uri, not from the decoded bitmap.
                        startPhotoZoom(data.getData());
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    if (SystemUtil.hasSdcard()) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        // The Uri round-trip gives the same absolute path as tempFile, which is
                        // the file the camera was told to write.
                        Uri tempuri = Uri.fromFile(tempFile);
                        imgPath = tempuri.getPath();
                        File file = new File(imgPath);
                        image = decodeFile(file);
                        // Cropping reads the exact file the capture intent wrote to, which is why
                        // both places build it from IMAGE_FILE_NAME.
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        ToastUtil.centralToast("无找到SD卡", mContext);
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }
        // Checked outside the cancel filter; 4004 is not RESULT_CANCELED, so the outcome is the
        // same either way.
        if (requestCode == 4005 && resultCode == 4004) {
            Intent intent = new Intent(mContext, LoginRegisterActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void getImageToView(Intent data) {
        // The crop intent asked for return-data, so the cropped bitmap arrives in the "data"
        // extra; if there are no extras, nothing is saved or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            drawable = new BitmapDrawable(getResources(), photo);

            // Saved under the external storage root, not under DCIM where the camera file goes.
            File myCaptureFile = new File(
                    Environment.getExternalStorageDirectory(),
                    "/YoHoo/avator.jpg");
            try {
                if (!myCaptureFile.getParentFile().exists()) {
                    myCaptureFile.getParentFile().mkdirs();
                }
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                // JPEG at quality 80; closing the stream before upload makes the whole file
                // readable by postImage.
                photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            headPath = myCaptureFile;
            // Uploads the file just written, with a progress dialog.
            DiaoAndPostImage();
        }
    }

    /* 开启线程进行请求发送 */
    private void DiaoAndPostImage() {
        // The dialog is shown on the UI thread before the worker starts, and handler_post
        // dismisses it when any result message arrives.
        mDialog = new DialogCommonTip(mContext, "提交中...");
        mDialog.show();
        // The upload runs on its own thread because Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postImage();
            }
        }).start();
    }

    /**
     * Blocking multipart POST that runs on the worker thread. It uses the default ProxySelector so
     * system proxy settings apply, sends the session id as a UTF-8 text part and the cropped JPEG
     * as "avator", and reports back only through handler_post messages.
     */
    private void postImage() {
        HttpClient httpClient = new DefaultHttpClient();
        ((DefaultHttpClient) httpClient).setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        HttpPost httpPost = new HttpPost(
                "http://app-server.example/User-avatorupdate.html");
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("session_id", new StringBody(mUtil.getContent("session_id"), Charset.forName("UTF-8")));
            if (headPath != null) {
                entity.addPart("avator", new FileBody(headPath, "image/jpeg"));
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            int responsecode = response.getStatusLine().getStatusCode();
            // handler_post acts only on what 1, so this message has no visible effect.
            handler_post.sendEmptyMessage(0);
            // On HTTP 200 the body is passed on for JSON parsing. Any other status, or any
            // exception, passes a fixed failure text that handler_post shows through its
            // JSONException branch.
            if (responsecode == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();
                String result = EntityUtils.toString(resEntity);
                System.out.println(result);
                Message message = new Message();
                message.obj = result;
                message.what = 1;
                handler_post.sendMessage(message);
            } else {
                handler_post.sendMessage(handler_post.obtainMessage(1, "上传失败，请检查网络!"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.obj = "上传失败，请检查网络!";
            message.what = 1;
            handler_post.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler_post = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (1 == msg.what) {
                try {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mImageView.setImageDrawable(drawable);
                    ToastUtil.centralToast(new JSONObject(msg.obj.toString()).getString("info"), mContext);
                    // org.json returns an Integer for a small integer field, so a status of 1
                    // matches; a status sent as the string "1" would not match and the flag would
                    // stay unset.
                    if (new JSONObject(msg.obj.toString()).get("status").equals(1)) {
                        mUtil.setIsChange("user_info_ischange", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // plain-text messages (e.g. upload failure) are shown as they are
                    ToastUtil.centralToast(msg.obj.toString(), mContext);
                }
            }
        }

        ;
    };

    public void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop scaled to 340×340. return-data makes the crop activity put the
        // bitmap in the result extras, which getImageToView reads under RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, then the size is halved until the
     * next halving would take either side below 300. For example, 2000×1500 gives 1000×750 (scale
     * 2), then 500×375 (scale 4), and stops because 250 < 300, so inSampleSize is 4. Returns null
     * on an IOException.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // If the bounds pass fails, outWidth is -1, so the loop exits at once and scale stays
            // 1.
            while (true) {
                if (width_tmp / 2 < 300 || height_tmp / 2 < 300) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            FileInputStream fis1 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis1, null, o2);
            fis1.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Shows a progress dialog and sends a GET with the session id; logout_callback handles the
     * reply.
     */
    private void logout() {
        mDialog = new DialogCommonTip(mContext, "注销中...");
        mDialog.show();
        OkHttpUtils
                .get()
                .url("http://app-server.example/User-logout.html")
                .addParams("session_id", mUtil.getContent("session_id"))
                .build()
                .execute(logout_callback);
    }

    /**
     * On an accepted reply, handler message 1 clears the login flag and closes this screen; a
     * network error goes to the base mHandler with 0.
     */
    private StringCallback logout_callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String result, int i) {
            if (checkJson(result)) {
                handler.sendEmptyMessage(1);
            }
        }
    };
}
