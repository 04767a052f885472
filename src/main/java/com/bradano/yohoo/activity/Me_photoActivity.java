/*
 * Replaces the user's avatar. The screen first shows the current avatar from the "avator" extra.
 * `PicLibraryPopup` then offers the gallery or the camera, and either image goes through the
 * system crop action. The cropped bitmap is saved as a JPEG and uploaded on a worker thread. The
 * upload result reaches `handler`, which parses the JSON, shows its info text and, when status is
 * "1", returns result 20 and closes. The request codes chain in order: pick or camera, then crop,
 * then upload.
 */
package com.bradano.yohoo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.FileUtils;
import com.bradano.yohoo.widget.PicLibraryPopup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人头像：相册或拍照选图，裁剪后上传，成功后返回20
 */
public class Me_photoActivity extends BaseActivtiy implements
		PicLibraryPopup.onPopupItemClickListener {
	@ViewInject(id = R.id.common_iv_logo, click = "onclick") LinearLayout common_iv_logo;
	@ViewInject(id = R.id.photo_img) ImageView photo_img;
	@ViewInject(id = R.id.photo_change_btn, click = "onclick") Button photo_change_btn;
	/**
	 * Request codes that let `onActivityResult` tell the three returning activities apart.
	 */
	private final int PICK_REQUEST = 101;
	private final int CAMERA_REQUEST = 102;
	private final int CROP_REQUEST = 103;
	/**
	 * `cameraFile` is where the camera writes the full photo. `avatorFile` holds the JPEG written
	 * after cropping, which is what gets uploaded.
	 */
	private File cameraFile, avatorFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_photo);
		init();
	}

	@Override
	public void init() {
		// The extra is a relative path joined to the fixed host.
		ImageLoader.getInstance().displayImage(
				"http://api.example/" + getIntent().getStringExtra("avator"),
				photo_img, BaseApplication.options);
	}

	@Override
	public void loadData() {

	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.photo_change_btn:
			// The popup is anchored on the image. Its item clicks come back to `onSelectClick` and
			// `onTakePhotoClick` here.
			new PicLibraryPopup(this, photo_img).setOnPopupItemClickListener(this);
			break;
		case R.id.common_iv_logo:
			finish();
			break;
		}
	}

	/** 相册 */
	@Override
	public void onSelectClick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PICK_REQUEST);
	}

	/** 拍照 */
	@Override
	public void onTakePhotoClick() {
		// Because the camera writes straight to this file through `EXTRA_OUTPUT`, the camera
		// result reads the file rather than the returned intent.
		cameraFile = FileUtils.getImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, photo or crop stops the chain, so nothing is cropped or uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PICK_REQUEST:
			startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST:
			startPhotoZoom(Uri.fromFile(cameraFile));
			break;
		case CROP_REQUEST:// 裁剪后的图片存成JPEG再上传
			// The cropped bitmap arrives in the "data" extra because `startPhotoZoom` asks for
			// return-data.
			Bitmap photo = data.getExtras().getParcelable("data");
			photo_img.setImageBitmap(photo);
			avatorFile = FileUtils.getImageFile();
			try {
				FileOutputStream out = new FileOutputStream(avatorFile);
				// JPEG at quality 80; the upload sends this file, not the bitmap.
				photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The dialog opened here is closed in `handler.handleMessage`.
			onDialogStart();
			// `execute()` in `postImage` blocks, so the upload runs on its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					postImage();
				}
			}).start();
			break;
		}
	}

	/** 裁剪（1:1，340×340） */
	private void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a 1:1 crop scaled to 340×340.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST);
	}

	/** 上传头像 */
	private void postImage() {
		// `msg.obj` carries either the response body or a fallback text. The handler tells them
		// apart by whether the text parses as JSON.
		Message msg = new Message();
		try {
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("session_id", BaseApplication.session_id)
					.addFormDataPart("avator", avatorFile.getName(),
							RequestBody.create(MediaType.parse("image/jpeg"), avatorFile))
					.build();
			Request request = new Request.Builder()
					.url("http://api.example/User-avatorupdate.html").post(body).build();
			Response response = new OkHttpClient().newCall(request).execute();
			msg.obj = response.body().string();
			response.close();
		} catch (Exception e) {
			e.printStackTrace();
			msg.obj = "上传失败，请检查网络!";
		}
		// Sent from the worker thread. The handler is created with the activity on the main
		// thread, so the toast and `finish` run there.
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			onDialogEnd();
			try {
				// The fallback text is not JSON, so it lands in the catch block and is shown as
				// is.
				JSONObject m = new JSONObject(msg.obj.toString());
				Toast.makeText(Me_photoActivity.this, m.getString("info"), Toast.LENGTH_SHORT).show();
				// Status "1" means success. Any other status shows the server's info text and
				// keeps the screen open.
				if (m.getString("status").equals("1")) {
					setResult(20);
					finish();
				}
			} catch (JSONException e) {
				Toast.makeText(Me_photoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
