/*
 * Login screen fragment offering QR-code, account/password, Google, Facebook and registration
 * entry points, each wired to its view in initData. Every QR or third-party path ends in a
 * TimeManager login whose result goes through one shared callback. That callback shows a loading
 * dialog, toasts the mapped result text and pops the route back stack on result 0. Activity
 * results are routed in order: the QR scanner's result first, then Google's code 9001, then the
 * Facebook callback manager. Fragment arguments and the saved login method decide which error
 * toast to show and whether to reopen the account dialog with stored credentials.
 */
package com.zenroza.usermodule.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.basemodule.util.ToastUtil;
import com.zenroza.basemodule.widget.LoadingDialog;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.dialog.ConnectDialogHelper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.router.ActivityRouter;
import com.zenroza.commonmodule.utils.ParamDecryptor;
import com.zenroza.commonmodule.utils.QrCodeUtil;
import com.zenroza.requestapi.LoginRequest;
import com.zenroza.requestapi.bean.LoginInfo;
import com.zenroza.requestapi.bean.UserInfo;
import com.zenroza.usermodule.R;
import com.zenroza.usermodule.R2;
import com.zenroza.usermodule.login.dialog.DialogUserLogin;
import com.zenroza.usermodule.login.dialog.DialogUserRegister;

import java.util.Arrays;

import org.json.JSONObject;

public class UserLoginFragment extends BaseFragment {

  @BindView(R2.id.iv_qrcode)
  ImageView mIvQrcode;
  @BindView(R2.id.ll_login_account)
  LinearLayout mLlLoginAccount;
  @BindView(R2.id.iv_login_google)
  ImageView mIvLoginGoogle;
  @BindView(R2.id.iv_login_facebook)
  ImageView mIvLoginFacebook;
  @BindView(R2.id.tv_create_account)
  TextView mTvCreateAccount;

  /**
   * Created in initData. createLoginCallback shows it, so no login may start before initData.
   */
  private LoadingDialog loadingDialog;
  private CallbackManager facebookCallbackManager;
  /**
   * Credentials prefilled into the account dialog. They are set on registration success, or from
   * SpUtils when the saved login method is 4.
   */
  private String accountName;
  private String accountPassword;

  /**
   * The same Google login that onActivityResult starts directly, used here as the deferred action
   * passed to showConfirmDialog.
   */
  private void handleGoogleAccount(GoogleSignInAccount account){
    TimeManager.getInstance()
        .loginByThirdParty(UserInfo.ThirdParty.GOOGLE, account.getId(),account.getDisplayName(),account.getEmail())
        .setCallback(createLoginCallback());
  }

  private void bindQrcodeClick() {
    mIvQrcode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // QrCodeUtil starts ScanActivity for a result that onActivityResult parses through
        // IntentIntegrator.
        QrCodeUtil.startScanForResult(UserLoginFragment.this, ScanActivity.class);
      }
    });
  }

  private void bindLoginAccountClick() {
    mLlLoginAccount.setOnClickListener(new View.OnClickListener() {
      // Held by the listener, so the same dialog instance is reused across clicks.
      private DialogUserLogin loginDialog;

      @Override
      public void onClick(View v) {
        // Skips the click while the dialog is still added, since showing an already-added fragment
        // again fails.
        if (loginDialog != null && loginDialog.isAdded()) {
          return;
        }

        if (loginDialog == null) {
          loginDialog = new DialogUserLogin();
          loginDialog.setOnLoginListener(new DialogUserLogin.LoginListener() {
            @Override
            public void onLoginSuccess(LoginInfo linfo) {
              // A successful account login leaves this screen by popping the route host's back
              // stack.
              ActivityRouter.getRouteHost(requireActivity()).popBackStack();
            }
          });
        }
        loginDialog.showWithAccount(getChildFragmentManager(), accountName, accountPassword);
      }
    });
  }

  private void bindCreateAccountClick() {
    mTvCreateAccount.setOnClickListener(new View.OnClickListener() {
      // Created on the first click and reused afterwards, like the login dialog.
      private DialogUserRegister registerDialog;

      @Override
      public void onClick(View v) {
        if (registerDialog == null) {
          registerDialog = new DialogUserRegister();
          registerDialog.setOnRegisterListener(new DialogUserRegister.RegisterListener() {
            @Override
            public void onRegisterSuccess(String account, String password) {
              Logger.i("UserLoginFragment", "onRegister account=>" + account);
              // The new credentials are stored before the login row is clicked, so the account
              // dialog opens prefilled with them.
              accountName = account;
              accountPassword = password;
              mLlLoginAccount.callOnClick();
            }
          });
        }
        registerDialog.show(getChildFragmentManager(), "DialogUserRegister");
      }
    });
  }

  private void bindGoogleLoginClick() {
    mIvLoginGoogle.setOnClickListener(new View.OnClickListener() {
      private GoogleSignInClient googleClient;

      @Override
      public void onClick(View v) {
        // The sign-in client is built once per listener. Beyond the default sign-in it asks only
        // for email.
        if (googleClient == null) {
          GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
              .requestEmail()
              .build();
          googleClient = GoogleSignIn.getClient(requireActivity(), gso);
        }
        Toast.makeText(getContext(),mContext.getResources().getString(R.string.sign_in_),Toast.LENGTH_SHORT).show();
        // onActivityResult matches request code 9001 to read the signed-in account.
        startActivityForResult(googleClient.getSignInIntent(), 9001);
      }
    });
  }

  /**
   * The loading dialog is shown when the callback is created, not when the request starts. Call
   * this only when a request is about to be issued; both outcomes dismiss the dialog.
   */
  private LoginRequest.LoginCallback createLoginCallback() {
    loadingDialog.show();
    return new LoginRequest.LoginCallback() {
      @Override
      public void onSuccess(LoginInfo linfo) {
        loadingDialog.dismiss();
        // Every server reply is toasted, including success (code 0). Only 0 closes the screen; any
        // other code keeps the user here with its mapped message.
        Toast.makeText(getContext(), LoginStateMessages.getErrorMessage(linfo.getResult(),getContext()),Toast.LENGTH_LONG).show();
        if (linfo.getResult() == 0) {
          ActivityRouter.getRouteHost(requireActivity()).popBackStack();
        }
      }

      @Override
      public void onFailure(Exception e) {
        loadingDialog.dismiss();
        // A failure without a server code reuses the server-error text, with the exception message
        // in place of the code.
        Toast.makeText(getContext(),getResources().getString(R.string.login_server_wrong,e.getMessage()),Toast.LENGTH_LONG).show();
      }
    };
  }

  private void bindFacebookLoginClick() {
    mIvLoginFacebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The callback manager is created and registered once, on the first click.
        // onActivityResult forwards to it only after it exists.
        if (facebookCallbackManager == null) {
          facebookCallbackManager = CallbackManager.Factory.create();
          LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            private void handleLoginResult(LoginResult loginResult) {
              Logger.d("UserLoginFragment", "FaceBookLogin onSuccess, loginResult=>" + loginResult.getAccessToken().getUserId());

              // The Graph "me" request fetches the account fields named by the parameters set
              // below: id, name and email.
              GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                private void loginWithProfile(JSONObject object) {
                  TimeManager.getInstance()
                      .loginByThirdParty(UserInfo.ThirdParty.FACEBOOK, object.optString("id"), object.optString("name"), object.optString("email"))
                      .setCallback(createLoginCallback());
                }

                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                  Logger.i("UserLoginFragment", "GraphRequest onCompleted object=>" + object);
                  // An account without an email is rejected with a toast, and no login is
                  // attempted.
                  if (TextUtils.isEmpty(object.optString("email"))){
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.invalid_facebook_email),Toast.LENGTH_LONG).show();
                  }else {
                    // When the connection check returns true, the login starts here at once. The
                    // same login is also handed over as the runnable that onAvailableConnect runs.
                    if (showConfirmDialog(()->loginWithProfile(object))){
                      TimeManager.getInstance()
                          .loginByThirdParty(UserInfo.ThirdParty.FACEBOOK, object.optString("id"), object.optString("name"), object.optString("email"))
                          .setCallback(createLoginCallback());
                    }
                  }
                }
              });
              Bundle parameters = new Bundle();
              parameters.putString("fields", "id, name, email");
              request.setParameters(parameters);
              request.executeAsync();
            }

            @Override
            public void onError(FacebookException error) {
              Logger.e("UserLoginFragment", "FaceBookLogin onError", error);
            }

            @Override
            public void onCancel() {
              Logger.e("UserLoginFragment", "FaceBookLogin onCancel");
              // A cancelled Facebook login clears all WebView cookies.
              CookieSyncManager.createInstance(getContext());
              CookieManager cookieManager = CookieManager.getInstance();
              cookieManager.removeAllCookie();
              CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onSuccess(LoginResult result) {
              handleLoginResult(result);
            }
          });
        }
        // Logging out first drops any current Facebook session, so each click goes through the
        // full login flow again.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(UserLoginFragment.this, Arrays.asList("public_profile", "user_friends", "email"));
      }
    });
  }

  private void bindBackPressHandler(){
    requireActivity().getOnBackPressedDispatcher()
        .addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
          private long lastBackPressedTime;
          @Override
          public void handleOnBackPressed() {
            // While loginState is 1 or 2, the press is consumed and ignored. The callback stays
            // enabled, so Back never reaches the default handling here.
            Integer loginState = TimeManager.getInstance().loginState.getValue();
            if (loginState == null || (loginState.intValue() != 2 && loginState.intValue() != 1)) {
              // A second press within 1500 ms finishes the activity. Presses at 10000 and 11000 ms
              // differ by 1000, so the second one finishes; presses 2000 ms apart only toast
              // again. lastBackPressedTime starts at 0, so the first press only toasts.
              long now = SystemClock.uptimeMillis();
              if (now - lastBackPressedTime > 1500){
                lastBackPressedTime = now;
                Toast.makeText(mContext,mContext.getResources().getString(R.string.press_agnin_to_exit_app),Toast.LENGTH_SHORT).show();
              }else {
                requireActivity().finish();
              }
            }
          }
        });
  }

  private void loginWithQrCode(String qrCode){
    TimeManager.getInstance()
        .loginByQrCode(qrCode)
        .setCallback(createLoginCallback());
  }

  private boolean showConfirmDialog(Runnable runnable){
    // Returns checkConnect's result directly. onAvailableConnect runs the given login, while
    // cancelling does nothing.
    return ConnectDialogHelper.getInstance()
        .checkConnect(getContext(), getLifecycle(), true, new ConnectDialogHelper.ConnectCallback() {
          @Override
          public void onAvailableConnect() {
            runnable.run();
          }

          @Override
          public void onCancel() {

          }
        });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // Must come before the bindings, since any login they start shows this dialog.
    loadingDialog = new LoadingDialog(requireActivity());

    bindQrcodeClick();
    bindLoginAccountClick();
    bindGoogleLoginClick();
    bindFacebookLoginClick();
    bindCreateAccountClick();
    // Registered with this fragment as lifecycle owner, so the back handler is removed when the
    // fragment is destroyed.
    bindBackPressHandler();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_user_login;
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void setLoadingVisible(boolean bVisible) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      // key_action selects which message to show. key_data holds an Exception, an error code or a
      // kick reason, depending on the action. Unknown actions show nothing.
      String type = bundle.getString("key_action");
      if (!TextUtils.isEmpty(type)) {
        switch (type) {
          case "LoginFailed":
            // 登录失败
            Exception exception = (Exception) bundle.getSerializable("key_data");
            Toast.makeText(getContext(),getResources().getString(R.string.login_server_wrong,exception.getMessage()),Toast.LENGTH_LONG).show();
            break;
          case "LoginError":
            // 登录返回非0错误码
            int errCode = bundle.getInt("key_data");
            Toast.makeText(getContext(),LoginStateMessages.getErrorMessage(errCode,getContext()),Toast.LENGTH_LONG).show();
            break;
          case "ExitByServer":
            // 后台踢人
            int reason = bundle.getInt("key_data");
            Toast.makeText(getContext(),String.format(mContext.getResources().getString(R.string.exitby_server),reason),Toast.LENGTH_LONG).show();
            break;
        }
      }
    }
    // Login method 4 reopens the account dialog, prefilled with the credentials saved in SpUtils;
    // each defaults to an empty string.
    if (SessionState.loginMethod.getValue().intValue() == 4){
      // 用户名登录
      accountName = SpUtils.get("key_login_account_name", "");
      accountPassword = SpUtils.get("key_login_account_password", "");
      mLlLoginAccount.callOnClick();
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.i("UserLoginFragment", "onActivityResult");
    // IntentIntegrator returns a result only for its own request code, so other results skip the
    // QR branch.
    IntentResult qrScanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if (qrScanResult != null){
      String qrScanResultStr = qrScanResult.getContents();
      Logger.i("UserLoginFragment","handleQrScanResult qrScanResult=>"+qrScanResultStr);
      try {
        // 这里做解密，将解密出来的结果直接登录
        int start = qrScanResultStr.indexOf("?param=") + 7;
        String qrCode = ParamDecryptor.decrypt(qrScanResultStr.substring(start),"QR_PARAM_SECRET_KEY_PLACEHOLDER",10);
        // An empty decrypted code is treated as a bad scan and ends in the wrong-QR-code toast.
        if (TextUtils.isEmpty(qrCode)){
          throw new IllegalStateException("illegal qrScan");
        }else {
          // Same connection-check pattern as the Facebook path: a true return logs in now, and the
          // runnable covers the deferred case.
          if (showConfirmDialog(()->loginWithQrCode(qrCode))){
            TimeManager.getInstance()
                .loginByQrCode(qrCode)
                .setCallback(createLoginCallback());
          }
        }
      }catch (Exception e){
        Logger.e("UserLoginFragment","handleQrScanResult:failed", e);
        Toast.makeText(getContext(), R.string.wrong_qr_code,Toast.LENGTH_LONG).show();
      }
    }else if (requestCode == 9001) {
      // Google Login
      try {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // getResult throws ApiException when sign-in did not succeed, so only a real account
        // reaches the login.
        GoogleSignInAccount account = task.getResult(ApiException.class);
        Logger.i("UserLoginFragment", "handleGoogleResult account=>" + task);
        if (showConfirmDialog(()->handleGoogleAccount(account))){
          TimeManager.getInstance()
              .loginByThirdParty(UserInfo.ThirdParty.GOOGLE, account.getId(),account.getDisplayName(),account.getEmail())
              .setCallback(createLoginCallback());
        }
      } catch (ApiException e) {
        Logger.e("UserLoginFragment", "handleGoogleResult:failed", e);
        // SIGN_IN_FAILED gets the not-supported text. Other status codes are shown by number in
        // the Google failure text.
        if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED){
          Toast.makeText(getContext(),mContext.getResources().getString(R.string.not_support),Toast.LENGTH_LONG).show();
        }else {
          Toast.makeText(getContext(), String.format(getString(R.string.google_login_failed), e.getStatusCode()+""), Toast.LENGTH_LONG).show();
        }
      }
    }else if (facebookCallbackManager != null && facebookCallbackManager.onActivityResult(requestCode, resultCode, data)){
    } else {
      // Anything not consumed by the QR, Google or Facebook handlers goes to the default handling.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
