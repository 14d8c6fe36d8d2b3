/*
 * Collects an ETC card-opening application on one Android screen and posts it as JSON to the
 * "/etc3rd/openCard" endpoint. Values that arrive in an EtcCardParam extra are shown in their
 * fields, and those fields are locked. Selection rows open list dialogs that store numeric codes
 * in the *String fields. Each of the four photo slots goes through the gallery or the camera, is
 * resized, compressed, saved and uploaded, and the server path that comes back is kept for that
 * slot. onClick records the slot in currentInt and CurrentImageView before the picker opens, and
 * onActivityResult and upload read that shared state when the result returns.
 */
package com.garvimex.mobile.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.etcsdk.entity.EtcCardParam;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ImageTools;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustEditTextLRTB;
import com.garvimex.mobile.widget.CustMenudialog;
import com.garvimex.mobile.widget.CustomDialogListview;
import com.rabit.util.http.AsyncHttpResponseHandler;
import com.rabit.util.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick routes every registered view by its id; only
 * the submit button has a separate listener.
 */
public class OpenCardEtcActivity extends Activity implements
		View.OnClickListener {
	
	private ImageView btnLeftImage;
	private TextView titleTextView;
	private LinearLayout progress_layout;
	private Button submmit;
	
	private CustEditTextLRTB editName;
	private TextView customerType;

	private CustEditTextLRTB identificationCardId;

	private ImageView identificationCardPic;
	private ImageView identificationCardPicBack;
	private ImageView certificate;
	private ImageView vehicleHeadPIc;
	private CustEditTextLRTB businessLicence;
	private CustEditTextLRTB phone;
	private CustEditTextLRTB plateNum;
	private CustEditTextLRTB brand;
	private CustEditTextLRTB modelAttr;

	private TextView plateColor;
	private TextView carColor;
	private TextView carModel;
	private TextView carBusiType;

	private RelativeLayout relativecarModel;
	private RelativeLayout relativeBusiType;
	private RelativeLayout relativecarColor;
	private RelativeLayout relativeplateColor;
	private RelativeLayout relativecustomerType;
	

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery pick from a camera shot.
	 */
	private static final int CAMERACODE = 1;
	private static final int FILECODE = 2;
	private Bitmap bitmap;
	/**
	 * Holds first the file path found for a gallery pick, then the path of the compressed copy
	 * written by savaPhotoToLocal, which is the file that gets uploaded.
	 */
	private String picturePath = "";
	/**
	 * Target view for the next picked image; onClick sets it before the picker dialog opens, and
	 * onActivityResult draws into it.
	 */
	private ImageView CurrentImageView;
	/**
	 * Server-side paths for the four photo slots, filled from an upload's "body" or from prefilled
	 * values in setImageView; they stay empty strings until then and are submitted as they stand.
	 */
	private String identificationCardPicPath = "";
	private String identificationCardPicBackPath = "";
	private String certificatePath = "";
	private String vehicleHeadPIcPath = "";
	/**
	 * Slot number 1 to 4, using the same numbering as the type argument of setImageView and the
	 * switch in upload; it is 0 until a photo slot is tapped.
	 */
	private int currentInt = 0;

	/**
	 * Bounds handed to readBitmapAutoSize as width 500 and height 600 when decoding a picked or
	 * captured image.
	 */
	private static final int MAX_HEIGHT = 600;//压缩图片的尺寸
	private static final int MAX_WEIGHT = 500;//压缩图片的尺寸
	/**
	 * Both fractions multiply ScreenWidth in showSelectPic; with ScreenWidth 1060 the picker
	 * dialog gets 848 by 530 pixels.
	 */
	private static final double ZOOM_HEIGHT = 0.5;
	private static final double ZOOM_WEIGHT = 0.8;

	/**
	 * Replaced in initView when the intent carries an "etcCardParam" extra; otherwise this default
	 * instance supplies the prefill values.
	 */
	private EtcCardParam etcCardParam = new EtcCardParam();
	
	/**
	 * Labels shown in the selection dialogs; the codes sent to the server are derived from list
	 * positions, so reordering an array changes the codes.
	 */
	final String[] modelArray;
	final String[] busiTypeArray;
	final String[] plateColorArray;
	final String[] carColorArray;
	final String[] customerTypeArray;
	
	// 对应提交表单的值
	private String carModelString;
	/**
	 * Codes submitted with the form; each stays null until a dialog choice or setTextEnable
	 * assigns it.
	 */
	private String carBusiTypeString;
	private String customerTypeString;
	private String plateColorString;
	private String carColorString;
	
	/**
	 * The label arrays are final instance fields, so they are assigned here in the constructor.
	 */
	public OpenCardEtcActivity() {
		super();
		modelArray = new String[]{"客一", "客二", "客三 ", "客四", "货一", "货二"};
		busiTypeArray = new String[]{"个人","管理车辆","运营车辆"};
		customerTypeArray = new String[]{"个人","企业"};
		plateColorArray = new String[]{"蓝色","黄色","黑色","白色","灰色","绿色"};
		carColorArray = new String[]{"蓝色","黄色","黑色","白色","灰色","绿色","青色","红色","棕色","紫色","未知"};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// initView calls findViewById, so the layout must be set before it runs.
		setContentView(R.layout.garvimex_opencardetc);
		super.onCreate(savedInstanceState);
		initView();
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is stored in static fields on BaseApplication; showSelectPic reads the
		// width, which here is the pixel width minus 20.
		BaseApplication.ScreenWidth = dm.widthPixels - 20;
		BaseApplication.ScreenHeight = dm.heightPixels;
		
	}

	/**
	 * Reads the extra, binds views, attaches listeners, then prefills and locks fields. Prefill
	 * must come after binding because it writes into the bound views.
	 */
	private void initView() {
		
		// Without extras, etcCardParam keeps its default instance.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			//拿到传过来的开卡信息
			etcCardParam = (EtcCardParam)bundle.get("etcCardParam");
		}
		
		progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
		relativecarModel = (RelativeLayout) findViewById(R.id.relativecarModel);
		relativeBusiType = (RelativeLayout) findViewById(R.id.relativeBusiType);
		relativecarColor = (RelativeLayout) findViewById(R.id.relativecarColor);
		relativeplateColor = (RelativeLayout) findViewById(R.id.relativeplateColor);
		relativecustomerType = (RelativeLayout) findViewById(R.id.relativecustomerType);
		
		editName = (CustEditTextLRTB) findViewById(R.id.editName);
		customerType = (TextView) findViewById(R.id.customerType);
		
		identificationCardId = (CustEditTextLRTB) findViewById(R.id.identificationCardId);
		
		identificationCardPic = (ImageView) findViewById(R.id.identificationCardPic);
		identificationCardPicBack = (ImageView) findViewById(R.id.identificationCardPicBack);
		certificate = (ImageView) findViewById(R.id.certificate);
		vehicleHeadPIc = (ImageView) findViewById(R.id.vehicleHeadPIc);
		
		businessLicence = (CustEditTextLRTB) findViewById(R.id.businessLicence);
		phone = (CustEditTextLRTB) findViewById(R.id.phone);
		
		plateNum = (CustEditTextLRTB) findViewById(R.id.plateNum);
		plateColor = (TextView) findViewById(R.id.plateColor);
		carColor = (TextView) findViewById(R.id.carColor);
		brand = (CustEditTextLRTB) findViewById(R.id.brand);
		carModel = (TextView) findViewById(R.id.carModel);
		modelAttr = (CustEditTextLRTB) findViewById(R.id.modelAttr);
		carBusiType = (TextView) findViewById(R.id.carBusiType);
		
		submmit = (Button) findViewById(R.id.submmit);

		btnLeftImage = (ImageView) findViewById(R.id.left_btn);
		titleTextView = (TextView) findViewById(R.id.title);
		// Focus on the title lets it take focus when the screen opens instead of the first edit
		// field.
		titleTextView.setFocusable(true);
		titleTextView.setFocusableInTouchMode(true);
		titleTextView.setText("开卡申请");

		identificationCardPic.setOnClickListener(this);
		
		identificationCardPicBack.setOnClickListener(this);
		certificate.setOnClickListener(this);
		vehicleHeadPIc.setOnClickListener(this);
		
		relativeplateColor.setOnClickListener(this);
		
		btnLeftImage.setOnClickListener(this);

		relativeBusiType.setOnClickListener(this);
		relativecarColor.setOnClickListener(this);
		relativecarModel.setOnClickListener(this);
		relativecustomerType.setOnClickListener(this);
		
		// 初始化默认值
		setEditEnable(editName, etcCardParam.getName());
		// Each non-empty value is written into its field and the field is disabled; empty or null
		// values leave the field editable.
		setEditEnable(identificationCardId, etcCardParam.getIdentificationCardId());
		setEditEnable(businessLicence, etcCardParam.getBusinessLicence());
		setEditEnable(phone, etcCardParam.getPhone());
		setEditEnable(plateNum, etcCardParam.getPlateNum());
		setEditEnable(brand, etcCardParam.getBrand());
		
		setTextEnable(plateColor,etcCardParam.getPlateColor());
		setTextEnable(carColor,etcCardParam.getCarColor());
		setTextEnable(carModel,etcCardParam.getCarModel());
		setTextEnable(carBusiType,etcCardParam.getCarBusiType());
		// Concatenating with "" turns the value into a String, which setTextEnable then parses as
		// an integer code.
		setTextEnable(customerType,""+etcCardParam.getCustomerType());
		
		// modelAttr is an int with -1 meaning no value, so it goes through setIntEditEnable.
		setIntEditEnable(modelAttr, etcCardParam.getModelAttr());
		
		// The last argument selects which path field receives the prefilled picture path, using
		// the same numbering as currentInt.
		setImageView(etcCardParam.getIdentificationCardPic(), identificationCardPic, 1);
		setImageView(etcCardParam.getIdentificationCardPicBack(), identificationCardPicBack, 2);
		setImageView(etcCardParam.getCertificate(), certificate, 3);
		setImageView(etcCardParam.getVehicleHeadPIc(), vehicleHeadPIc, 4);
	
		submmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Handler is created on the UI thread during the click, so OpenEtcCard runs
				// there one second after the tap.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							OpenEtcCard(new State() {
								@Override
								public void onSuccess(String result) {
									try {
										JSONObject json = new JSONObject(result);
										// A toast appears only when "state" equals "success"; any
										// other state, or a parse error, shows nothing.
										if ("success".equals(json.getString("state"))) {
											ToastManager.getInstance().showToast(OpenCardEtcActivity.this, "开卡资料提交成功");
										} 
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onFailed(String message) {
									// The message comes from the "errMeg" field read in
									// OpenEtcCard's failure callback.
									ToastManager.getInstance().showToast(
											OpenCardEtcActivity.this, message);
								}
							});
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * 提交开卡资料
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public void OpenEtcCard(final State callBack) throws ClientProtocolException, IOException {
		// The progress overlay is shown before the request and hidden in each callback.
		progress_layout.setVisibility(View.VISIBLE);
		// Key and value pairs for the request. Picture entries carry server paths from upload or
		// prefill, and selection entries carry codes rather than the labels shown on screen.
		String param[][] = { 
		{"name",editName.getText().toString()},
		{"customerType",customerTypeString},
		{"identificationCardId",identificationCardId.getText().toString()},
		{"identificationCardPic",identificationCardPicPath},
		{"identificationCardPicBack",identificationCardPicBackPath},
		{"certificate",certificatePath},
		{"vehicleHeadPIc",vehicleHeadPIcPath},
		{"businessLicence",businessLicence.getText().toString()},
		{"phone",phone.getText().toString()},
		{"plateNum",plateNum.getText().toString()},
		{"plateColor",plateColorString},
		{"carColor",carColorString},
		{"brand",brand.getText().toString()},
		{"carModel",carModelString},
		{"modelAttr",modelAttr.getText().toString()},
		{"carBusiType",carBusiTypeString},
		};
		// Builds the JSON request body from the key and value pairs.
		JSONObject jsonObjectParam = BusinessUtis.requestParams(param);
		HttpsUtils.sendHttpData(this, jsonObjectParam.toString(), URLUtils.HOST
				+ "/etc3rd/openCard", new CallBackParent(OpenCardEtcActivity.this,null) {
			// The raw response goes to the caller's State first, then the overlay is hidden.
			public void Get_Result(String result) {
				callBack.onSuccess(result);
				progress_layout.setVisibility(View.GONE);
			}
			// If "errMeg" is missing, the JSONException is caught and only the overlay is hidden;
			// the caller's onFailed is not called.
			public void Get_Result_faile(JSONObject result) {
				super.Get_Result_faile(result);
				try {
					callBack.onFailed(result.getString("errMeg"));
					progress_layout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					progress_layout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 将file类型的图片Uri转换为媒体库的content Uri
	 * @param data
	 * @return
	 */
	public Uri geturi(Intent data) {

		Uri uri = data.getData();
		String type = data.getType();
		if (uri.getScheme().equals("file") && (type.contains("image/"))) {
			String path = uri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cr = this.getContentResolver();
				StringBuffer buff = new StringBuffer();
				// Builds the selection "(_data=?)", with the path bound as its single argument.
				buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
						.append("?").append(")");
				Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						buff.toString(), new String[] { path }, null);
				// index stays 0 when no row matches, which keeps the original Uri; when several
				// rows match, the last one read wins.
				int index = 0;
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					int columnIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					index = cur.getInt(columnIndex);
				}
				if (index != 0) {
					Uri uri_temp = Uri
							.parse("content://media/external/images/media/"
									+ index);
					if (uri_temp != null) {
						uri = uri_temp;
					}
				}
			}
		}
		return uri;
	}

	/**
	 * 处理拍照或图库返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK skip all processing; the superclass is called in every
		// case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FILECODE:
				if (null == data) {
					return;
				}
				// The gallery Uri is normalised to a content Uri and then queried for its DATA
				// column to get a file path.
				Uri mImageCaptureUri = geturi(data);
				String[] proj = { MediaStore.Images.Media.DATA }; // 查询图片路径列
				Cursor cursor = getContentResolver().query(mImageCaptureUri,
						proj, null, null, null);
				if (null != cursor) {
					// 图片路径所在列的索引
					int column_index = cursor
							.getColumnIndex(proj[0]);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					picturePath = cursor.getString(column_index);
					// The image is decoded within the size bounds, compressed, and saved as a new
					// local file; that saved file is what gets uploaded.
					bitmap= ImageTools.readBitmapAutoSize(picturePath,MAX_WEIGHT,MAX_HEIGHT);
					// 获得图片
					bitmap = ImageTools
							.compressImage(bitmap);
					picturePath = ImageTools
							.savaPhotoToLocal(bitmap);
					// 显示图片
					try {
						// The empty catch keeps a display error from stopping the upload.
						CurrentImageView
								.setImageBitmap(bitmap);
					} catch (Exception e) {
					}
					// 上传图片
					upload(picturePath,currentInt);
				}
				break;
			case CAMERACODE:
				// The camera wrote its image to temppic.jpg on external storage, as set through
				// EXTRA_OUTPUT in showSelectPic, so it is read from there instead of from data.
				// The outer catch swallows decode or save errors, and the upload below still runs
				// with picturePath as it stands.
				try {
					bitmap = ImageTools
							.readBitmapAutoSize(
									android.os.Environment
											.getExternalStorageDirectory()
											+ "/temppic.jpg",MAX_WEIGHT,MAX_HEIGHT);
					bitmap= ImageTools.compressImage(bitmap);
					
					picturePath = ImageTools
							.savaPhotoToLocal(bitmap);
					try {
						CurrentImageView
								.setImageBitmap(bitmap);
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
				// 上传图片
				upload(picturePath,currentInt);
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 上传图片
	 * @param path
	 * @param currentInt
	 */
	private void upload(String path, final int currentInt) {
		// Multipart request parameters; the image goes under the "file" key.
		RequestParams params = new RequestParams();
		try {
			// If the file is missing or was not saved (null path), the request is still posted
			// without a "file" part.
			if (path != null)
				params.put("file", new File(path));
		} catch (FileNotFoundException e) {
		}
		// Posted through the shared asyncHttpClient held on BaseApplication.
		BaseApplication.asyncHttpClient.post(URLUtils.HOST
				+ "/app/common/file/upload/absolute", params, new AsyncHttpResponseHandler() {
			// 在发送请求之前调用。可以在这个方法做开始进度条。
			public void onStart() {
				super.onStart();
			}

			// 上传过程中会被反复调用，可据此得到上传进度。
			public void onProgress(long bytesWritten, long totalSize,
					long bytesRead) {
				super.onProgress(bytesWritten, totalSize, bytesRead);
			}

			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject data = new JSONObject(content);
					if ("success".equals(data.getString("state"))) {
						// currentInt here is the final parameter captured when the upload started,
						// not the field, so tapping another slot meanwhile does not redirect this
						// response.
						switch (currentInt) {
						case 1:
							// "body" holds the server path that OpenEtcCard later submits for this
							// slot.
							identificationCardPicPath = data.getString("body");
							break;
						case 2:
							identificationCardPicBackPath = data.getString("body");
							break;
						case 3:
							certificatePath = data.getString("body");
							break;
						case 4:
							vehicleHeadPIcPath = data.getString("body");
							break;
						default:
							break;
						}
						ToastManager.getInstance().showToast(
								OpenCardEtcActivity.this, "图片上传成功");
					} else {
						ToastManager.getInstance().showToast(
								OpenCardEtcActivity.this, "图片上传失败");
					}
				} catch (JSONException e) {
				}
			}
			
			// Network or HTTP failures only show a toast; the slot's path field keeps its earlier
			// value.
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ToastManager.getInstance().showToast(
						OpenCardEtcActivity.this, "图片上传失败");
			}

			// 在请求完成后（不管成功还是失败）调用，dialog可以在这个方法中关闭。
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 拍照或者从图库选
	 */
	private void showSelectPic() {
		// Both dimensions are derived from ScreenWidth, so onCreate must have run first.
		int width = (int) (ZOOM_WEIGHT * BaseApplication.ScreenWidth);
		int high = (int) (ZOOM_HEIGHT * BaseApplication.ScreenWidth);
		// The first entry is the dialog title; button1 opens the gallery and button2 the camera.
		final String[] names = new String[] { "请选择方式", "去图库", "去拍照" };
		final CustMenudialog dialog = new CustMenudialog(this, names, width, high);
		dialog.button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				OpenCardEtcActivity.this
						.startActivityForResult(intent, FILECODE);
				dialog.dismiss();
			}
		});
		dialog.button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera is used only when external storage is mounted, because its output
				// file is placed there.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera saves the full image to this file, and the CAMERACODE branch of
					// onActivityResult reads the same path.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temppic.jpg")));
					OpenCardEtcActivity.this.startActivityForResult(intent,
							CAMERACODE);
				} else {
					ToastManager.getInstance().showToast(
							OpenCardEtcActivity.this, "无内存卡");
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Photo branches set the target view and slot number before opening the picker, because the
	 * result is handled later against these fields.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.identificationCardPic) { // 身份证正面
			CurrentImageView = identificationCardPic;
			currentInt = 1;
			showSelectPic();

		} else if (v.getId() == R.id.identificationCardPicBack) { // 身份证背面
			CurrentImageView = identificationCardPicBack;
			currentInt = 2;
			showSelectPic();
		} else if (v.getId() == R.id.certificate) { // 证件照片
			CurrentImageView = certificate;
			currentInt = 3;
			showSelectPic();

		} else if (v.getId() == R.id.vehicleHeadPIc) { // 车头照片
			CurrentImageView = vehicleHeadPIc;
			currentInt = 4;
			showSelectPic();
		} else if (v.getId() == R.id.relativeplateColor) {//选择车牌颜色
			selectPlateColor();
		} else if (v.getId() == R.id.relativecarColor) {//选择车辆颜色
			selectCarColor();
		} else if (v.getId() == R.id.relativeBusiType) {//选择车辆运营类型
			selectcarBusiType();
		} else if (v.getId() == R.id.relativecustomerType) {//选择客户类型
			selectcustomerType();
		} else if (v.getId() == R.id.relativecarModel) {//选择车辆型号
			selectcarModel();
		}
	}

	/**
	 * 选择车辆型号
	 */
	private void selectcarModel(){
		// The current label is passed to the dialog together with the options.
		final CustomDialogListview dialogcarModel = new CustomDialogListview(this,
				"车辆运营类型", modelArray,carModel.getText().toString());
		
		// The list is reached through the class rather than the instance, so the listener is
		// attached after the dialog is constructed.
		CustomDialogListview.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				carModel.setText(modelArray[position]);
				// Positions 0 to 3 give the codes "01" to "04", and positions 4 and 5 give "11"
				// and "12"; for example, position 4 gives "1"+1 = "11".
				if(-1 < position && position < 4){//客车
					carModelString = String.format("%02d",position+1);
				}else{
					carModelString = "1"+(position-3);
				}
				dialogcarModel.dismiss();
			}
		});
		dialogcarModel.show();
	}
	
	
	/**
	 * 选择车辆运营类型对话框
	 */
	private void selectcarBusiType(){
		final CustomDialogListview dialogcarBusiType = new CustomDialogListview(this,
				"车辆运营类型", busiTypeArray,carBusiType.getText().toString());
		
		CustomDialogListview.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				carBusiType.setText(busiTypeArray[position]);
				// Codes are 1-based, so position 0 is stored as "1".
				carBusiTypeString = ""+(position +1);
				dialogcarBusiType.dismiss();
			}
		});
		dialogcarBusiType.show();
	}
	
	
	/**
	 * 选择客户类型
	 */
	private void selectcustomerType(){
		final CustomDialogListview dialogcustomerType = new CustomDialogListview(this,
				"客户类型", customerTypeArray, customerType.getText().toString());
		
		CustomDialogListview.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				customerType.setText(customerTypeArray[position]);
				// Codes are 1-based, so the first entry is stored as "1" and the second as "2".
				customerTypeString = ""+(position +1);
				dialogcustomerType.dismiss();
			}
		});
		dialogcustomerType.show();
	}
	
	/**
	 * 车牌颜色对话框
	 */
	private void selectPlateColor(){
		final CustomDialogListview dialogPlateColor = new CustomDialogListview(this,
				"车牌颜色", plateColorArray, plateColor.getText().toString());
		
		CustomDialogListview.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				plateColor.setText(plateColorArray[position]);
				// Plate colour codes are zero-based, equal to the list position.
				plateColorString = ""+(position);//0开始
				dialogPlateColor.dismiss();
			}
		});
		dialogPlateColor.show();
	}
	
	/**
	 * 车辆颜色对话框
	 */
	private void selectCarColor(){
		final CustomDialogListview dialogCarColor = new CustomDialogListview(this,
				"车辆颜色", carColorArray, carColor.getText().toString());
		
		CustomDialogListview.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				carColor.setText(carColorArray[position]);
				// The last entry maps to the code 255; every other colour uses its zero-based
				// position, so the entry at position 7 gives "7".
				if(position == carColorArray.length-1){//未知，255
					carColorString = "255";
				}else{
					carColorString = ""+(position);
				}
				dialogCarColor.dismiss();
			}
		});
		dialogCarColor.show();
	}
	
	
	/**
	 * 设置图片路径
	 * @param str 图片路径
	 * @param imageView 图片显示控件
	 * @param type 图片类型,标识属于哪个类型
	 */
	private void setImageView(String str ,ImageView imageView,int type){
		// Only a non-empty path is loaded. The image is shown with a placeholder during loading
		// and on failure, the path is recorded so the form resends it, and the view is disabled so
		// it cannot be picked again.
		if(!"".equals(str) && null != str){
			DisplayImageOptions options;
			ImageLoaderConfiguration config;
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.garvimex_dl_picgroud_icon) //设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.garvimex_dl_picgroud_icon)//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.garvimex_dl_picgroud_icon)  //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
			.build();//构建完成

			// The loader is re-initialised on every call with a prefilled picture, each time with
			// a weak-reference memory cache.
			config = new ImageLoaderConfiguration.Builder(this)
			.memoryCache(new WeakMemoryCache()).build();

			ImageLoader.getInstance().init(config);
			ImageLoader.getInstance().displayImage(str, imageView, options);//加载图片
			// type 1 to 4 uses the same slot numbering as currentInt and upload.
			switch (type) {
			case 1:
				identificationCardPicPath = str ;
				break;
			case 2:
				identificationCardPicBackPath = str;
				break;
			case 3:
				certificatePath = str;
				break;
			case 4:
				vehicleHeadPIcPath = str ;
				break;
			default:
				break;
			}
			imageView.setEnabled(false);
		}
	}
	
	/**
	 * 设置值
	 * @param str 需要设置的值
	 * @param editText 页面需要设置属性的控件
	 */
	public void setEditEnable(CustEditTextLRTB editText,String str){
		//不是“”,不为null 
		if( !"".equals(str) && null != str){
			// A prefilled value is shown and the field is locked against editing.
			editText.setChildText(str);
			editText.setEnable(false);
		}
	}
	
	/**
	 * 对textView设置默认值
	 * @param editText
	 * @param str
	 */
	public void setTextEnable(TextView editText,String str){
		//不是“”,不为null 
		if( !"".equals(str) && null != str){
			// Parses the stored code. A NumberFormatException or an out-of-range index is
			// swallowed by the catch, which leaves the view unchanged and enabled.
			try {
				int i = Integer.valueOf(str);
				// Only the upper bound is checked; the code is used directly as an index into the
				// plate colour labels.
				if(editText.getId() == R.id.plateColor && i < plateColorArray.length){//车牌颜色
					plateColor.setText(plateColorArray[i]);
					plateColorString = str;
				}else if(editText.getId() == R.id.carColor && (i < carColorArray.length || i == 255)){//车身颜色
					if(i == 255){//未知，255
						i = carColorArray.length-1;
					}
					carColor.setText(carColorArray[i]);
					if(i == carColorArray.length-1){//未知，255
						carColorString = "255";
					}else{
						carColorString = ""+(i);
					}
				}else if(editText.getId() == R.id.carModel){//车辆型号
					// Reverses the model code: "03" gives modelIndex = 2 and shows modelArray[2].
					// Truck codes such as "11" give modelIndex = 10, so the second character is
					// read instead: "1" + 3 = index 4.
					int modelIndex = Integer.valueOf(str)-1;
					// The model code is stored exactly as received, so it is resubmitted
					// unchanged.
					carModelString = str;
					if(-1 < modelIndex && modelIndex < 4 
							&& modelIndex < modelArray.length){
						carModel.setText(modelArray[modelIndex]);
					}else{
						int truckIndex = Integer.valueOf(str.substring(1,2))+3;
						if(truckIndex < modelArray.length){
							carModel.setText(modelArray[truckIndex]);
						}
					}
				}else if(editText.getId() == R.id.carBusiType && i <= busiTypeArray.length){//运营性质
					carBusiType.setText(busiTypeArray[i-1]);
					carBusiTypeString = ""+i;
				}else if(editText.getId() == R.id.customerType && i <= customerTypeArray.length){//客户类型
					customerType.setText(customerTypeArray[i-1]);
					customerTypeString = ""+i;
				}
				// Reached whenever parsing succeeds, so the view is disabled even if no branch
				// matched its id.
				editText.setEnabled(false);
			} catch (Exception e) {
				//不做处理
			}
		}
	}
	/**
	 * 对整型值设置默认值，-1表示无值
	 * @param editText
	 * @param value
	 */
	public void setIntEditEnable(CustEditTextLRTB editText,int value){
		// -1 is the sentinel for no value; any other value, including 0, is shown and the field is
		// locked.
		if( -1 != value){
			editText.setChildText(value+"");
			editText.setEnable(false);
		}
	}
}
