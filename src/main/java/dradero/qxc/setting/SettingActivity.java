/*
 * Runs the account settings screen. Each resume rebuilds the avatar and logout dialogs and posts
 * opt 298; a good reply is kept in settingBeen and passed through the Handler (message 4), which
 * decrypts the real-name fields with des3, masks them and fills the views. Changing the avatar
 * goes from a dialog item to the camera or gallery (request 1005), then to a square crop (request
 * 1006), then to a multipart upload. Logout posts opt 201 and clears local user data when the
 * reply carries error "-1". The decoded name, ID and bank account fields are written by the
 * Handler and later read by the bank-card click.
 */
package dradero.qxc.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import dradero.qxc.Global;
import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ChangeBankMsg;
import dradero.qxc.bean.SettingBeen;
import dradero.qxc.encryption.des3;
import dradero.qxc.gesture.ForgetGestureActivity;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CameraPhotoUtil;
import dradero.qxc.utils.CircleImageView;
import dradero.qxc.utils.MessageEvent;
import dradero.qxc.utils.UserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseHeaderActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    /**
     * Source image Uri. camera() sets it to the file it asks the camera to write, and a gallery
     * result replaces it with the picked Uri. onActivityResult then crops whichever value it
     * holds.
     */
    private Uri fileUri;
    /**
     * Target file for the crop. It is read back in onActivityResult because the crop intent writes
     * its result here rather than returning it in the Intent.
     */
    private Uri fileCropUri;
    /**
     * Camera and gallery share this code. onActivityResult tells them apart only by whether the
     * result Intent carries a data Uri.
     */
    private final int RESULT_REQUEST_PHOTO = 1005;// 拍照和从手机中选择的请求码
    private final int RESULT_REQUEST_PHOTO_CROP = 1006;// 剪切照片的请求码

    /**
     * The *set rows prompt the user to verify. The *Content rows show masked data once the user is
     * verified. The Handler shows one group and hides the other.
     */
    private LinearLayout llRealName, llReservetel, llIsrealset, llTelset, llRealNameContent, llTelContent;
    private CircleImageView ivAvatar;
    private TextView tvRealName, tvCard, tvReservetel, tvIsbidcard, tvIssetinf, tvIsSetTel;
    private AlertView mAlertView, mAlertViewOutLogin;
    private SettingBeen settingBeen;
    /* 是否绑定银行卡 true为已绑定*/
    private boolean isBindCard;

    /**
     * Last decoded values from the settings reply. realname, Card and BankAccount are copied into
     * ChangeBankMsg when the bank-card row is clicked. They only change when the user is verified,
     * so they keep earlier values (or null) otherwise.
     */
    private String bankMobile;
    private String realname;
    private String BankAccount;
    private String Card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setHeaderCenterTextStr("账户设置");
        bindLayout();
        bindOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingActivity"); //统计页面
        MobclickAgent.onResume(this);
        showPhoto();
        alertOutLogin();
        getSettingData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");// 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
        MobclickAgent.onPause(this);
    }

    /**
     * 将页面值赋值到局部变量中
     */
    private void bindLayout() {
        llRealName = (LinearLayout) findViewById(R.id.ll_realname);
        llReservetel = (LinearLayout) findViewById(R.id.ll_reservetel);
        llIsrealset = (LinearLayout) findViewById(R.id.ll_isrealset);
        llTelset = (LinearLayout) findViewById(R.id.ll_istelset);
        llRealNameContent = (LinearLayout) findViewById(R.id.ll_realnamecontent);
        llTelContent = (LinearLayout) findViewById(R.id.ll_telcontent);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvRealName = (TextView) findViewById(R.id.tv_realname);
        tvCard = (TextView) findViewById(R.id.tv_idcard);
        tvReservetel = (TextView) findViewById(R.id.tv_reservetel);
        tvIsbidcard = (TextView) findViewById(R.id.tv_isbidcard);
        tvIssetinf = (TextView) findViewById(R.id.tv_issetinf);
        tvIsSetTel = (TextView) findViewById(R.id.isSetTel);
    }

    /**
     * 绑定页面的所有监听
     */
    private void bindOnClick() {
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.ll_realname).setOnClickListener(this);
        findViewById(R.id.ll_reservetel).setOnClickListener(this);
        findViewById(R.id.ll_bidcard).setOnClickListener(this);
        findViewById(R.id.ll_infromation).setOnClickListener(this);
        findViewById(R.id.ll_loginpassword).setOnClickListener(this);
        findViewById(R.id.ll_gesturepassword).setOnClickListener(this);
        findViewById(R.id.tv_outlogin).setOnClickListener(this);
    }

    /**
     * 给电话赋值
     *
     * @param type   0预留手机号码  1当前登录手机号码
     * @param telnum
     */
    private void setTelnum(int type, String telnum) {
        // Keeps the first 3 and last 4 characters and turns each character between them into '*'.
        // For example, 13812345678 (11 chars) becomes 138 + **** + 5678 = 138****5678. An empty
        // string leaves the view unchanged. A non-empty value needs at least 7 characters for the
        // substring bounds to hold, and telnum must not be null. Type values other than 0 and 1
        // set nothing.
        if (telnum.length() > 0) {
            String three = telnum.substring(0, 3);
            String four = telnum.substring(telnum.length() - 4);
            // replaceAll takes a regex, so "." matches every character and the masked part keeps
            // its original length.
            String center = telnum.substring(3, telnum.length() - 4).replaceAll(".", "*");
            String telNum = three + center + four;
            if (type == 0) {
                tvReservetel.setText(telNum);
            } else if (1 == type) {
                tvIsSetTel.setText(telNum);
            }
        }
    }

    /**
     * 给真实姓名赋值
     *
     * @param realname
     */
    private void setRealName(String realname) {
        // Shows the first character followed by one '*' per remaining character. For example, a
        // three-character name becomes its first character followed by **. An empty name leaves
        // the view unchanged.
        if (realname.length() > 0) {
            String first = realname.substring(0, 1);
            String another = realname.substring(1).replaceAll(".", "*");
            String RealName = first + another;
            tvRealName.setText(RealName);
        }
    }

    /**
     * 给证件号码赋值
     *
     * @param Card
     */
    private void setCard(String Card) {
        // Only an 18-character value is masked: the first 6 are kept, the middle 8 become '*' and
        // the last 4 are kept. Any other length clears the text instead of showing a partial ID.
        if (Card.length() != 18) {
            tvCard.setText("");
        } else {
            String six = Card.substring(0, 6);
            String four = Card.substring(Card.length() - 4);
            String center = Card.substring(6, Card.length() - 4).replaceAll(".", "*");
            String IdNum = six + center + four;
            tvCard.setText(IdNum);
        }
    }

    /**
     * 给银行卡号赋值
     *
     * @param BankAccount
     */
    private void setBankAccount(String BankAccount) {
        // The raw value is stored in UserUtils before any masking, including the empty string.
        UserUtils.setBankCard(BankAccount);
        if (!"".equals(BankAccount)) {
            isBindCard = true;
            // Values longer than 10 characters keep their first 6 and last 4. For example, a
            // 16-digit number becomes 6 digits + ****** + 4 digits. A number of 1 to 10 characters
            // is shown in full but still counts as bound.
            if (BankAccount.length() > 10) {
                String six = BankAccount.substring(0, 6);
                String four = BankAccount.substring(BankAccount.length() - 4);
                String center = BankAccount.substring(6, BankAccount.length() - 4).replaceAll(".", "*");
                String bankaccount = six + center + four;
                tvIsbidcard.setText(bankaccount);
            } else {
                tvIsbidcard.setText(BankAccount);
            }
        } else {
            /* 银行卡号为空表示未绑定 */
            isBindCard = false;
            tvIsbidcard.setText("未绑定");
        }
    }

    /**
     * 点击设置头像弹出框
     */
    public void showPhoto() {
        // The two buttons come from the others array, so they arrive in onItemClick as positions 0
        // (拍照) and 1 (从相册中选择). This activity receives both the item clicks and the dismiss
        // callbacks.
        mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, this)
                .setCancelable(true).setOnDismissListener(this);
    }

    /**
     * 点击退出登录弹出框
     */
    private void alertOutLogin() {
        // The single 确定 button arrives in onItemClick as position 0. The cancel button is handled
        // there as -1.
        mAlertViewOutLogin = new AlertView("是否退出登录", null, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, this)
                .setCancelable(true).setOnDismissListener(this);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Both dialogs share this listener, so the dialog object picks which set of positions
        // applies.
        if (o == mAlertView) {
            if (position == 0) {
                camera();
            } else if (position == 1) {
                photo();
            }
        } else if (o == mAlertViewOutLogin) {
            if (position == -1) {
                mAlertViewOutLogin.dismiss();
            } else if (position == 0) {
                outlogin();
            }
        }
    }

    /**
     * 拍照
     */
    private void camera() {
        // The output Uri is kept in fileUri because a camera given EXTRA_OUTPUT writes the photo
        // to that file, and onActivityResult has to crop it from there.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        fileUri = CameraPhotoUtil.getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, RESULT_REQUEST_PHOTO);
    }

    /**
     * 从相册中选取
     */
    private void photo() {
        // The picked image's Uri comes back as the result Intent's data, which onActivityResult
        // uses in place of fileUri.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                // A gallery pick supplies a data Uri and replaces fileUri. Without one, fileUri
                // still holds the camera's output file from camera().
                if (data != null && data.getData() != null) {// 如果是从手机中选择
                    fileUri = data.getData();
                }
                // 进入图片裁剪
                fileCropUri = CameraPhotoUtil.getOutputMediaFileUri();
                cropImageUri(fileUri, fileCropUri, 100, 100, RESULT_REQUEST_PHOTO_CROP);// 裁剪图片
            }
        } else if (requestCode == RESULT_REQUEST_PHOTO_CROP) {
            if (resultCode == RESULT_OK) {
                // Any failure while resolving the crop Uri to a file path, or while starting the
                // upload, shows the same upload-failed toast.
                try {
                    String filePath = Global.getPath(this, fileCropUri);
                    sendImage(filePath);
                } catch (Exception e) {
                    Toast.makeText(SettingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 打开截图界面
     *
     * @param uri       uri
     * @param outputUri 裁剪结果保存位置
     * @param outputX   outputX 裁剪宽
     * @param outputY   outputY 裁剪高
     * @param requestCode
     *            requestCode 请求码
     */
    private void cropImageUri(Uri uri, Uri outputUri, int outputX, int outputY, int requestCode) {
        // Requests a 1:1 crop of the given size as JPEG. return-data false makes the cropped image
        // go to outputUri instead of into the result Intent. The result comes back to
        // onActivityResult under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX); // 输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads the cropped file as multipart form data with type 1 and the user token.
     */
    public void sendImage(String filePath) {
        final File newFile = new File(filePath);

        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("token", UserUtils.getUserToken());
        try {
            // RequestParams throws FileNotFoundException here when the file does not exist. In
            // that case no request is sent.
            params.put("imgFile", newFile);
        } catch (FileNotFoundException e) {
            Toast.makeText(SettingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            return;
        }
        client.post("https://www.app-host.example/app/uploadUserPhoto", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The upload counts as done on any success status, whatever the response body
                // holds. The avatar is shown from the local file, not reloaded from the server.
                Toast.makeText(SettingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                Glide.with(SettingActivity.this).load(newFile).error(R.mipmap.mine_photo1).crossFade().into(ivAvatar);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SettingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Created in a field initializer during activity construction, so handleMessage runs on the
     * main thread and can touch views. It reads the settingBeen that getSettingData stored just
     * before sending message 4, which is the only message handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 4:
                    // answer1 is stored through setUserEncryption2 before the decodes below, which
                    // take their key from UserUtils.getEncryption2().
                    UserUtils.setUserEncryption2(settingBeen.getResults().getAnswer1());
                    // The reply holds only the image name. It is joined to this base path, stored,
                    // and then read back from UserUtils for Glide.
                    UserUtils.setUserHeadImg("http://www.app-host.example/public/app_images/" + settingBeen.getResults().getHeadImg());
                    Glide.with(SettingActivity.this).load(UserUtils.getUserHeadImg()).error(R.mipmap.mine_photo1).crossFade().into(ivAvatar);
                    setTelnum(1, UserUtils.getCurrentUserTel());
                    // For a verified user, the rows that lead to verification are disabled, the
                    // prompt rows are hidden and the masked content rows are shown.
                    if (UserUtils.getUserIsReal()) {
                        llRealName.setEnabled(false);
                        llReservetel.setEnabled(false);
                        llIsrealset.setVisibility(View.GONE);
                        llTelset.setVisibility(View.GONE);
                        llRealNameContent.setVisibility(View.VISIBLE);
                        llTelContent.setVisibility(View.VISIBLE);

                        // Each of the four fields is decoded on its own. If decoding throws, the
                        // raw server value is shown and stored instead, so one bad field does not
                        // block the others.
                        try {
                            bankMobile = des3.decode(settingBeen.getResults().getBankMobile(), UserUtils.getEncryption2());
                            setTelnum(0, bankMobile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setTelnum(0, settingBeen.getResults().getBankMobile());
                        }

                        try {
                            realname = des3.decode(settingBeen.getResults().getName(), UserUtils.getEncryption2());
                            setRealName(realname);
                        } catch (Exception e) {
                            e.printStackTrace();
                            realname = settingBeen.getResults().getName();
                            setRealName(realname);
                        }

                        try {
                            Card = des3.decode(settingBeen.getResults().getIdNum(), UserUtils.getEncryption2());
                            setCard(Card);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Card = settingBeen.getResults().getIdNum();
                            setCard(Card);
                        }

                        try {
                            BankAccount = des3.decode(settingBeen.getResults().getBankAccount(), UserUtils.getEncryption2());
                            setBankAccount(BankAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BankAccount = settingBeen.getResults().getBankAccount();
                            setBankAccount(BankAccount);
                        }
                    } else {
                        // For an unverified user, the prompt rows are shown and clickable. The
                        // decoded fields are left untouched.
                        llRealName.setEnabled(true);
                        llReservetel.setEnabled(true);
                        llIsrealset.setVisibility(View.VISIBLE);
                        llTelset.setVisibility(View.VISIBLE);
                        llRealNameContent.setVisibility(View.GONE);
                        llTelContent.setVisibility(View.GONE);
                    }

                    // Any flag other than "0" or "1" leaves the text as it was.
                    if ("0".equals(settingBeen.getResults().getBaseinfoFlag())) {
                        tvIssetinf.setText("未设置");
                    } else if ("1".equals(settingBeen.getResults().getBaseinfoFlag())) {
                        tvIssetinf.setText("修改");
                    }
                    break;
            }
        }
    };

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_avatar:
                mAlertView.show();
                break;
            // The real-name and reserved-phone rows both open DepositoryActivity with the same
            // "setting" extra. Both are disabled once the user is verified.
            case R.id.ll_realname:
                intent = new Intent(SettingActivity.this, DepositoryActivity.class);
                intent.putExtra("toDepository", "setting");
                startActivity(intent);
                break;
            case R.id.ll_reservetel:
                startActivity(new Intent(SettingActivity.this, DepositoryActivity.class).putExtra("toDepository", "setting"));
                break;
            case R.id.ll_bidcard: //绑定银行卡
                // Verified users go to bind or unbind depending on isBindCard, as set by
                // setBankAccount. The same ChangeBankMsg is passed under a different extra key for
                // each target. Unverified users are sent to verification first.
                if (UserUtils.getUserIsReal()) {
                    ChangeBankMsg changeBankMsg = new ChangeBankMsg();
                    changeBankMsg.setName(realname);
                    changeBankMsg.setIdCard(Card);
                    changeBankMsg.setBankAccount(BankAccount);
                    if (!isBindCard) {
                        intent = new Intent(SettingActivity.this, ChangeBankCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("changeBankMsg", changeBankMsg);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        intent = new Intent(SettingActivity.this, RemoveBindingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("removebind", changeBankMsg);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(SettingActivity.this, DepositoryActivity.class).putExtra("toDepository", "setting"));
                }
                break;
            case R.id.ll_infromation:
                intent = new Intent(SettingActivity.this, PersonalInforActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_loginpassword:
                startActivity(new Intent(SettingActivity.this, AccountSettingActivity.class));
                break;
            case R.id.ll_gesturepassword:
                // The source flag is set in GestureUtils before the gesture screen starts, so that
                // screen can read it on launch.
                GestureUtils.setSouce("update");
                startActivity(new Intent(SettingActivity.this, ForgetGestureActivity.class));
                break;
            case R.id.tv_outlogin:
                mAlertViewOutLogin.show();
                break;
        }
    }


    /**
     * Posts the token to opt 201. Error "-1" means success: the analytics profile is signed off,
     * local user data is cleared, a MessageEvent asks for main page 2, and this screen finishes.
     * Error "-999" clears the data and returns to login. Any other code shows the server's msg.
     */
    public void outlogin() {
        Map<String, String> body = new HashMap<>();
        body.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(SettingActivity.this, "https://www.app-host.example/app/services?opt=201", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(SettingActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(jsonObject.getString("error"))) {
                        MobclickAgent.onProfileSignOff();//友盟
                        UserUtils.clearUserInfo();
                        EventBus.getDefault().post(new MessageEvent.setMianPadgeId(2));
                        Toast.makeText(SettingActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("-999".equals(jsonObject.getString("error"))) {
                        UserUtils.clearUserInfo();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes activities above an existing LoginActivity in the task
                        // instead of stacking a new one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SettingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SettingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(SettingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * opt goes in the form body here, unlike outlogin, which puts it in the URL query. The
     * response codes follow the same "-1" / "-999" convention.
     */
    private void getSettingData() {
        Map<String, String> body = new HashMap<>();
        body.put("opt", "298");
        body.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(SettingActivity.this, "https://www.app-host.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // The parsed reply is kept in the field before the message is sent, because the
                // Handler reads it from there instead of from the Message.
                settingBeen = gson.fromJson(result, SettingBeen.class);
                if (settingBeen == null) {
                    Toast.makeText(SettingActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(settingBeen.getError())) {
                    handler.sendEmptyMessage(4);
                } else if ("-999".equals(settingBeen.getError())) {
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, settingBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(SettingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Both dialogs register this activity as their dismiss listener. Nothing needs to be done when
     * they close.
     */
    @Override
    public void onDismiss(Object o) {

    }
}
