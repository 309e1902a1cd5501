/*
 * Profile-editing screen: the fields are filled from a UserInfo passed in the intent. Taps open
 * text dialogs, a sex list, a date picker, an address picker and an avatar flow. The avatar flow
 * goes camera or gallery, then a crop that writes to a temp file. The address result comes back
 * through EventBus, not onActivityResult. Edits are tracked by infoChanged, addressChanged and the
 * date picker's confirmed flag. Both back paths check these before leaving. The toolbar's right
 * action posts every field, plus the cropped file when the avatar changed, in one upload. A code
 * 200 response clears the flags and posts two EventBus events.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.commons.common.bean.UserInfo;
import com.common.library.util.PreferenceUtil;
import com.luck.base.bean.BusEvent;
import com.luck.base.util.Logger;
import com.luck.base.util.PermissionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.HttpCallbacks;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newversion.user.MemberCodeActivity;
import com.ralnolio.jyh.ui.fragment.MineFragment;
import com.ralnolio.jyh.util.DateTimePickerDialog;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.ExifUtil;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePersonSetActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView headImage;
    private EditText sexView;
    private EditText nickView;
    private EditText birthdayView;
    private EditText signView;
    private EditText phoneView;
    private EditText invitationCodeView;
    private EditText addressView;
    private EditText invitationFromView;
    private UserInfo userInfo;
    /**
     * Set only after a crop loads; it decides whether the temp file goes into the upload.
     */
    private boolean headImgChanged = false;
    private boolean infoChanged = false;
    private Context context;
    /**
     * Source image of the current crop, from the gallery pick or the MediaStore insert of a camera
     * shot. The crop result treats null as failure.
     */
    private Uri cropUri = null;
    private String tempFileName = "temp.jpg";
    /**
     * Computed when the activity is constructed. tempFilePath below is built from it, and field
     * initializers run in order, so storageDir is ready first.
     */
    private String storageDir = Environment.getExternalStorageDirectory() + File.separator + "teamuseum";
    private File photoDir;
    private String tempFilePath = storageDir + File.separator + tempFileName;
    /**
     * The cropped avatar now on screen. It is kept so it can be recycled when replaced or when the
     * screen is destroyed.
     */
    private Bitmap bitmap = null;
    private AlertDialog.Builder dialogBuilder;
    private DateTimePickerDialog datePicker;
    /**
     * The four address ids start from userInfo, are overwritten by the address event and are sent
     * as-is on save.
     */
    public String province;
    public String city;
    public String district;
    public String township;
    private boolean addressChanged = false;

    @Override
    protected void initAfterView(Bundle savedInstanceState) {
        super.initAfterView(savedInstanceState);
        // The right toolbar action saves; the position argument is not used.
        toolbar.setRightListener((View view, int position) -> onSaveClick(view, position));
    }

    @Override
    public void back(View v) {
        // Unsaved means a field or avatar edit, a confirmed date pick, or a new address.
        // infoChanged and the date flag stay set while the dialog shows, so a second back after
        // "取消" asks again.
        if (infoChanged || (datePicker != null && datePicker.confirmed) || addressChanged) {
            DialogUtils.createMessageDialog(context, "还未保存个人资料，是否退出")
                    .setPositiveButton("退出",(DialogInterface dialog, int which) -> exitConfirm(dialog,which))
                    .setNegativeButton("取消",null)
                    .show();
        } else {
            exitActivity();
        }
    }
    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_person_set);
        // Registered here and unregistered in onDestroy. The address picker's result reaches
        // onEventMainThread only while registered.
        EventBus.getDefault().register(this);
        headImage = (CircleImageView) findViewById(R.id.img_mine_head);
        sexView = (EditText) findViewById(R.id.tv_sex);
        nickView = (EditText) findViewById(R.id.tv_nick);
        birthdayView = (EditText) findViewById(R.id.tv_birthday);
        signView = (EditText) findViewById(R.id.tv_say);
        phoneView = (EditText) findViewById(R.id.tv_phone);
        addressView = (EditText) findViewById(R.id.tv_address);
        invitationCodeView = (EditText) findViewById(R.id.tv_invitation_code);
        invitationFromView = (EditText) findViewById(R.id.tv_invitation_from);
        sexView.setOnClickListener(this);
        nickView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        signView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        findViewById(R.id.rl_img_select).setOnClickListener(this);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_say).setOnClickListener(this);
        findViewById(R.id.rl_say).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_code).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Assigned before dialogBuilder below is created with it; the dialogs and intents in this
        // class use it too.
        context = this;
        Intent intent = getIntent();
        photoDir = new File(storageDir);
        // Null when the extra is absent. The fields then keep their layout defaults, and
        // onSaveClick does nothing.
        userInfo = (UserInfo) intent.getSerializableExtra("user");
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.headimg_url, headImage, ShareImageUtils.buildCachedOptions(R.drawable.head));
            nickView.setText(userInfo.user_name);
            sexView.setText(userInfo.sex_name);
            birthdayView.setText(userInfo.birthday_name);
            signView.setText(userInfo.signature);
            String mobile_phone = userInfo.mobile_phone;
            phoneView.setText(mobile_phone);
            invitationCodeView.setText(userInfo.invitation_code);
            addressView.setText(userInfo.area_name);
            province = userInfo.province;
            city = userInfo.city;
            district = userInfo.district;
            township = userInfo.township;
            // Both null and empty parent names show "无".
            invitationFromView.setText(TextUtils.isEmpty(userInfo.parent_name)? "无" : userInfo.parent_name);
        }
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri uri = null;
        // A cancelled camera, gallery or crop result changes nothing, but super.onActivityResult
        // still runs.
        if (resultCode == RESULT_CANCELED) {
            // do nothing
        } else {
            switch (requestCode) {
                // Crop result: the crop writes to tempFilePath, so the bitmap is loaded from that
                // file and rotated by its EXIF degree. The previous bitmap is recycled once the new
                // one is shown.
                case 3020:
                    if (cropUri != null) {
                        Bitmap loaded = null;
                        try {
                            int degree = ExifUtil.readDegree(tempFilePath);
                            loaded = ImageUtils.loadBitmap(tempFilePath);
                            loaded = ImageUtils.rotateAndScale(loaded, degree);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (loaded != null) {
                            Toast.makeText(context, "剪切头像成功", Toast.LENGTH_SHORT).show();
                            headImgChanged = true;
                            infoChanged = true;
                            headImage.setImageBitmap(loaded);
                            // The new bitmap is already shown, so only the previous one is
                            // recycled before the field takes the new one.
                            recycleBitmap();
                            bitmap = loaded;
                        } else {
                            Toast.makeText(context, "剪切头像失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "剪切头像失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Gallery pick: the chosen image's uri becomes the crop source.
                case 3021:
                    if (intent != null) {
                        uri = intent.getData();
                        cropUri = uri;
                        cropImage(cropUri);
                    }
                    break;

                // Camera result: the "data" extra holds the captured bitmap. It is inserted into
                // MediaStore to get a uri the crop can open. If insertImage returns null, no crop
                // starts.
                case 3023:
                    if (ShareImageUtils.isSdCardMounted()) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Bitmap captData = (Bitmap) extras.get("data");
                            if (captData != null) {
                                String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), captData, null, null);
                                if (path != null) {
                                    uri = Uri.parse(path);
                                    cropUri = uri;
                                    cropImage(cropUri);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, "sdcard不存在或者处于写保护", Toast.LENGTH_SHORT).show();
                        // This return skips the super.onActivityResult call at the end.
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_img_select:
                showAvatarDialog();
                break;
            case R.id.tv_sex:
            case R.id.rl_sex:
                // The list holds "保密", "男" and "女". parseSexCode turns the chosen text into the
                // code sent on save.
                List<String> list = new ArrayList<>();
                list.add("保密");
                list.add("男");
                list.add("女");
                showListDialog(context, list, "请输入您的性别", sexView);
                break;
            case R.id.tv_nick:
            case R.id.rl_nick:
                showEditDialog(context, nickView, "请输入昵称");
                break;
            case R.id.tv_birthday:
            case R.id.rl_birthday:
                // A new picker is built on every tap. The back handlers read its confirmed flag,
                // so only the most recent picker counts.
                datePicker = new DateTimePickerDialog(this, null, "yyyy-MM-dd", false, infoChanged);
                datePicker.showDialog(birthdayView);
                break;
            case R.id.tv_say:
            case R.id.rl_say:
                showEditDialog(context, signView, "请输入您的名言");
                break;
            case R.id.tv_address:
            case R.id.rl_address:
                // No result comes back through onActivityResult; the chosen address arrives later
                // as an EventBus event from AddressStreetActivity.
                Intent intent = new Intent(context, AddressProvinceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_code:
                startNewActivity(MemberCodeActivity.class);
                break;
            // Taps on the phone row are consumed and do nothing.
            case R.id.tv_phone:
            case R.id.rl_phone:
                break;
        }
    }

    private void showAvatarDialog() {
        // Item index 0 is the camera, 1 the gallery and 2 cancel. setCancelable(false) means the
        // dialog closes only through an item.
        dialogBuilder.setItems(new String[]{"拍照获取图片", "从相册中获取图片", "取消"}, (DialogInterface dialogInterface, int whichOne) -> onPhotoSourceSelected(dialogInterface,whichOne))
        .setCancelable(false)
        .show();
    }

    private void onPhotoSourceSelected(DialogInterface dialogInterface, int whichOne) {
        switch (whichOne) {
            case 0:
                // The directory is created before the camera flow; cropImage later writes
                // tempFilePath inside it.
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                // The capture intent starts only inside onGranted; a denial, including a permanent
                // one, leaves the screen unchanged.
                PermissionUtil.requestCamera(new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no app can handle the capture intent, nothing is started and
                            // nothing is shown.
                            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(cameraIntent, 3023);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage("当前设备无法使用拍照功能，请使用其他方式更改头像");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }

                    @Override
                    public void onNeverAskAgain(List<String> permissions) {
                    }
                }, new RxPermissions(this));
                break;
            case 1:
                if (!photoDir.exists()) {
                    LogUtil.logInfo("cunzai", "cunzai");
                    photoDir.mkdirs();
                }
                // Opens an image picker over external media; its result comes back with request
                // code 3021.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 3021);
                break;
            case 2:
                break;
        }
    }

    private void cropImage(Uri uri) { //进行图片剪切
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例(1:1)
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120); // 输出图片大小(120*120)
        intent.putExtra("outputY", 120);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        // The crop writes its output to tempFilePath, and return-data is false. The 3020 case
        // therefore reads the image from that file, not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
        intent.putExtra("return-data", false);
        // start the activity - we handle returning in onActivityResult
        startActivityForResult(intent, 3020);
    }

    public void showEditDialog(final Context context, EditText view, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.dialog_edit, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        textView.setText(title);
        EditText editText = (EditText) contentView.findViewById(R.id.et_dialog_edit);
        // The emoji filters apply to the dialog's input field.
        editText.setFilters(DialogUtils.emojiFilters);
        // The dialog starts with the field's current text.
        editText.setText(view.getText().toString());
        builder.setView(contentView);
        builder.setPositiveButton("确定", (DialogInterface dialog, int which) -> applyEditText(editText, view, dialog, which));
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false).show();
    }

    private void applyEditText(EditText editText, EditText view, DialogInterface dialog, int which) {
        String s = editText.getText().toString();
        // An empty entry keeps the old text, yet infoChanged is still set. For example, clearing
        // the nickname and pressing 确定 leaves it unchanged, but back will still ask before
        // leaving.
        if (!TextUtils.isEmpty(s)) {
            view.setText(s);
        }
        infoChanged = true;
    }

    public void showListDialog(final Context context, List<String> list, String title, EditText view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.common_dialog_list_view, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_dialog_list);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_dialog_list_title);
        textView.setText(title);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_expandable_list_item_1);
        arrayAdapter.addAll(list);
        listView.setAdapter(arrayAdapter);
        builder.setView(contentView);
        // Null buttons leave the dialog without buttons, so a list tap is the way to pick a value.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The listener is set after show(). It captures the dialog so it can close it before
        // writing the chosen text.
        listView.setOnItemClickListener((AdapterView<?> adapterView, View itemView, int i, long l) -> onListItemPicked(dialog,view,arrayAdapter,adapterView,itemView,i,l));
    }

    private void onListItemPicked(AlertDialog dialog, EditText view, ArrayAdapter<String> arrayAdapter, AdapterView<?> adapterView, View itemView, int i, long l) {
        dialog.dismiss();
        // The adapter holds the same strings in the same order as the list, so the tapped position
        // maps straight to its text.
        String s = arrayAdapter.getItem(i);
        view.setText(s);
        infoChanged = true;
    }

    private void onSaveClick(View view, int position) {
        // Without userInfo from the intent, the save action does nothing.
        if (userInfo != null) {
            saveIfLoggedIn();
        }
    }

    private void saveIfLoggedIn() {
        // An empty session key opens login instead of submitting; the edits stay on screen.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            submitPersonData(sesskey);
        }
    }

    private void submitPersonData(String sesskey) {
        JSONObject object = new JSONObject();
        try {
            object.put("key", sesskey);
            object.put("user_name", nickView.getText().toString());
            // Sex is sent as the code from parseSexCode, not as the shown text.
            object.put("sex", parseSexCode(sexView.getText().toString()));
            object.put("birthday", birthdayView.getText().toString());
            object.put("signature", signView.getText().toString());
            object.put("province",province);
            object.put("city",city);
            object.put("district",district);
            object.put("township",township);
            // the session key is left out of the log
            JSONObject loggedObject = new JSONObject(object.toString());
            loggedObject.remove("key");
            Logger.logError("MinePersonSetActivity", "setPersonData:" + loggedObject.toString());
            Logger.logError("MinePersonSetActivity", "setPersonData: headImg filePath=" + tempFilePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDefaultToast();
        try {
            // The avatar file is attached only after a successful crop; otherwise null is passed.
            // The request carries the session key, nickname, sex code, birthday, signature and the four address ids.
            ApiClient.uploadFile(ApiUrls.modifyUserInfoUrl, object, "headimg", headImgChanged ? new File(tempFilePath) : null, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    Logger.logError("MinePersonSetActivity", "USER_INFO onResponse= " + response);
                    hideLoadingHud();
                    // On success this response carries a message string in result.msg, which is
                    // shown to the user.
                    Type type = new TypeReference<Result<String>>() {}.getType();
                    Result<String> result = JSON.parseObject(response, type);
                    if (result.code == 200) {
                        // Only infoChanged and addressChanged are cleared here; headImgChanged
                        // keeps its value.
                        infoChanged = false;
                        addressChanged = false;
                        showSuccessMessage(result.msg);
                        EventBusBody eventBusBody = new EventBusBody();
                        // This screen's own subscriber also receives this event but acts only when
                        // fromActivity equals AddressStreetActivity.ACTIVITY_TAG.
                        eventBusBody.fromActivity = MineFragment.Tag;
                        EventBus.getDefault().post(eventBusBody);
                        EventBus.getDefault().post(new BusEvent<>(10002));
                    } else {
                        handleResultError(result);
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int parseSexCode(String sex) {
        // Every branch trims first. "未设置" and any unlisted text, such as "保密", give 0; "男" gives 1
        // and "女" gives 2.
        if(sex.trim().equals("未设置")){
            return 0;
        } else if(sex.trim().equals("男")){
            return 1;
        }else if(sex.trim().equals("女")){
            return 2;
        }
        return 0;
    }


    private void exitConfirm(DialogInterface dialog, int which) {
        exitActivity();
    }

    private void recycleBitmap() {
        // The null check lets this run twice safely, from a crop and from onDestroy, without
        // recycling one bitmap twice.
        if (bitmap == null)
            return;
        bitmap.recycle();
        bitmap = null;
    }

    @Override
    protected void onDestroy() {
        // The avatar bitmap is freed as the screen goes away.
        recycleBitmap();
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /*通过EventBus接收地址*/
    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only address events tagged by AddressStreetActivity are used; other EventBusBody posts,
        // including the one sent after a save, are ignored here.
        if (event.fromActivity.equals(AddressStreetActivity.ACTIVITY_TAG)) {
            LogUtil.logInfo("add","provinceId:"+event.provinceId+"cityId:"+event.cityId+"districtId:"+event.districtId+event.streetId);
            LogUtil.logInfo("add","address:"+event.address);
            province = event.provinceId;
            city = event.cityId;
            district = event.districtId;
            township = event.streetId;
            addressView.setText(event.address);
            // The new ids take effect only on the next save; until then back asks before leaving.
            addressChanged = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same unsaved-changes check as back(View). Returning true
        // stops the default handling, so the screen closes only through exitActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infoChanged || (datePicker != null && datePicker.confirmed) || addressChanged) {
                DialogUtils.createMessageDialog(context, "还未保存个人资料，是否退出")
                        .setPositiveButton("退出",(DialogInterface dialog, int which) -> exitOnConfirm(dialog,which))
                        .setNegativeButton("取消",null)
                        .show();
            } else {
                exitActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitOnConfirm(DialogInterface dialog, int which) {
        exitActivity();
    }
}
