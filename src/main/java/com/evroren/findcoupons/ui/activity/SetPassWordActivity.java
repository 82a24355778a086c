/*
 * Activity for entering an SMS code and a new password. onCreate inflates the layout, binds the
 * views, then sets up a checkbox that switches the password field between hidden and plain text.
 * requestPhonePermission asks for READ_PHONE_STATE through RxPermissions and shows a dialog when
 * it is refused. Its subscription goes into the shared CompositeDisposable, which onDestroy
 * clears. Clicks on the confirm button and the protocol text come to onClick.
 */
package com.evroren.findcoupons.ui.activity;

import android.Manifest;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestBuilder;
import com.evroren.findcoupons.R;
import com.evroren.framework.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 功能描述：短信验证码验证  设置密码
 */
public class SetPassWordActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.et_password)
    EditText etPassWord;
    @BindView(R.id.cb_pwd_visible)
    CheckBox cbPwd;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.btn_yes)
    Button btnYes;

    /**
     * Created in setupPasswordToggle, so requestPhonePermission needs onCreate to have run first.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;
    private String pendingPhone;
    private final String logTag = SetPassWordActivity.class.getSimpleName();
    private RequestBuilder<PictureDrawable> svgRequestBuilder;
    /**
     * Holds the permission subscription so onDestroy can dispose it along with the activity.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, because it uses cbPwd and etPassWord.
        setupPasswordToggle();
    }

    private void setupPasswordToggle() {
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        cbPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked shows the password as plain text; unchecked masks it again. Each call
            // replaces the field's current transformation, so the latest toggle state wins.
            if (isChecked) {
                etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
    }

    private void requestPhonePermission() {
        // RxPermissions emits true when the permission is granted and false otherwise, which is
        // why onNext casts the value to Boolean.
        permissionHelper.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the Disposable at subscribe time lets onDestroy cancel the request even
                // if no result has arrived.
                disposables.add(d);
            }

            @Override
            public void onNext(Object value) {
                handlePermissionResult((Boolean) value);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged with a stack trace; no dialog is shown.
                Logger.log(logTag, "onError");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

            public void handlePermissionResult(Boolean hasPermission) {
                if (hasPermission) {
                    Logger.log(logTag, "permission garanted");
                } else {
                    Logger.log(logTag, "permission not garanted");
                    // On refusal, the dialog asks the user to allow reading phone information and,
                    // if it stays blocked, to turn it on in the permission settings.
                    com.avast.android.dialogs.fragment.SimpleDialogFragment.createBuilder(SetPassWordActivity.this, getSupportFragmentManager())
                            .setMessage("请允许获取手机信息权限，否则会导致功能异常，如果被禁止，请前往权限设置界面手动开启")
                            .setPositiveButtonText("确定")
                            .show();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.btn_yes, R.id.tv_protocal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_protocal:
                break;
            case R.id.btn_yes:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes every added subscription but leaves the container usable, unlike dispose.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
