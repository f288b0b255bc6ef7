/*
 * Builds a name field and a button in code; a click trims the name and, off the main thread, posts
 * it to the login endpoint with OkHttp. The result returns to the main thread through a
 * main-looper Handler, which re-enables the button and then either shows an error toast or passes
 * the token and profile JSON to SignInService's receiver and closes the screen, even when no
 * receiver is set.
 */
package signin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.netease.awakeing.config.ServerConfig;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * STAND-IN for the account SDK's sign-in screen (ARouter "/account/login"). It signs a user in by
 * name only: POST {ServerConfig.baseUrl}/account/login.do with form field "name", and hands the
 * returned token and user profile to the Receiver the app set in SignInService.init (the app's
 * AccountManager). No password, no third-party sign-in.
 */
public class SignInActivity extends Activity {
    private EditText nameView;
    private Button signInButton;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new EditText(this);
        nameView.setHint("用户名");
        signInButton = new Button(this);
        signInButton.setText("登录");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(nameView.getText().toString().trim());
            }
        });
        root.addView(nameView);
        root.addView(signInButton);
        setContentView(root);
    }

    void signIn(final String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        signInButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                String token = null;
                String user = null;
                try {
                    Request request = new Request.Builder()
                            .url(ServerConfig.baseUrl + "/account/login.do")
                            .post(new FormBody.Builder().add("name", name).build())
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        JSONObject json = new JSONObject(response.body().string());
                        if (json.optInt("code") == 200) {
                            JSONObject data = json.getJSONObject("data");
                            token = data.getString("token");
                            user = data.getJSONObject("userInfo").toString();
                        } else {
                            error = json.optString("message", "登录失败");
                        }
                    }
                } catch (Exception e) {
                    error = "登录失败: " + e.getMessage();
                }
                final String finalError = error;
                final String finalToken = token;
                final String finalUser = user;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        signInButton.setEnabled(true);
                        if (finalError != null) {
                            Toast.makeText(SignInActivity.this, finalError, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (SignInService.receiver != null) {
                            SignInService.receiver.onSignedIn(finalToken, finalUser);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
}
