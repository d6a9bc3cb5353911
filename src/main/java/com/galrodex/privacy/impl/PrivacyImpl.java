/*
 * Shows a first-launch privacy consent dialog and reports the outcome through DodPrivacyCallback.
 * Init moves to the UI thread, where handleFirstEnterApp loads PrivacyConfig.json from assets into
 * static fields and checks the agreement flag stored in the isPrivacy preferences. If consent is
 * not recorded and HiddenPrivacy is empty, startDialog builds the dialog from layouts looked up by
 * name; otherwise agree is called at once. Agreeing may first pass through a permission notice
 * shown in the same dialog object, then saves "yes" and calls agree. Declining saves "no", calls
 * cancel and exits the process.
 */
package com.galrodex.privacy.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.IDodPrivacy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class PrivacyImpl implements IDodPrivacy {
    private String TAG = "PrivacyImpl";
    private Activity mActity;
    private String mCallbackGoName;
    DodPrivacyCallback mDodPrivacyCallback;
    SharedPreferences preferences;
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
    private boolean isFirstUse = true;
    private boolean showDialog = true;
    private AlertDialog dialog;
    /**
     * These config values are filled by getPrivacyConfigUrl. Being static, they are shared by all
     * instances and keep earlier values when a later read skips a key or fails on it.
     */
    public static String privacyTitle;
    public static String privacyContent;
    public static String privacyUrl;
    public static String serverUrl;
    public static String HiddenPrivacy;
    /**
     * Set to true by the mere presence of a showSplash key in the config, whatever its value;
     * nothing in this class sets it back.
     */
    public static boolean isShowSplash = false;
    /**
     * A non-empty value makes the agree button open the permission notice before entering.
     */
    private static String NeedPermission;
    private static String permissionTitle;
    private static String permissionContent;
    public RelativeLayout mBgRe;

    @Override
    public void Init(Activity activity,DodPrivacyCallback dodPrivacyCallback) {
        mActity = activity;
        mDodPrivacyCallback = dodPrivacyCallback;
        // handleFirstEnterApp creates and touches views, so it is posted to the activity's UI
        // thread whichever thread calls Init.
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleFirstEnterApp();
            }
        });
    }

    public boolean isFirstEnterApp() {
        SharedPreferences sp = mActity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE);
        String s = sp.getString("isAgreement", "no");
        // Only the exact stored string "yes" counts as agreed; the default "no" and any other
        // value mean the dialog is due.
        return s == null || !s.equals("yes");
    }
    public void saveFirstEnterApp(String status) {
        SharedPreferences mPerferences = mActity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPerferences.edit();
        editor.putString("isAgreement", status);
        // commit writes synchronously, so the status is persisted before startFinish reaches
        // System.exit.
        editor.commit();
    }
    // 首次进入弹框
    private void startDialog() {
        dialog = new AlertDialog.Builder(mActity).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show();
        // Back presses and outside taps cannot dismiss it; only the two buttons close it.
        dialog.setCancelable(false);
        // The layouts, ids and colour below are resolved by name in the host package through
        // getIdentifier, so they must exist in the app that embeds this code.
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置内容
            window.setContentView(mActity.getResources().getIdentifier("dod_privacy","layout",mActity.getPackageName()));
            //窗口居中
            window.setGravity(Gravity.CENTER);
            // 设置显示大小
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Dims the activity behind the dialog to half brightness.
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            // dialog 控件根据业务设置
            TextView title = window.findViewById(mActity.getResources().getIdentifier("tv_title","id",mActity.getPackageName()));
            TextView tv_content = window.findViewById(mActity.getResources().getIdentifier("tv_1","id",mActity.getPackageName()));
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());//滚动

            TextView tv_cancel = window.findViewById(mActity.getResources().getIdentifier("tv_cancel","id",mActity.getPackageName()));
            TextView tv_agree = window.findViewById(mActity.getResources().getIdentifier("tv_agree","id",mActity.getPackageName()));
            // bg_re is kept in a field so the delayed runnable in hidenSplash can hide it later.
            mBgRe = window.findViewById(mActity.getResources().getIdentifier("bg_re","id",mActity.getPackageName()));

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFinish();
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a permission notice configured, agreement is not recorded yet: the
                    // dialog is cancelled and reopened with the permission layout, and only that
                    // layout's agree button calls enterApp.
                    if(!TextUtils.isEmpty(NeedPermission)){
                        dialog.cancel();
                        startPermissionDialog();
                    }else{
                        Log.d(TAG, "onClick: enterApp " );
                        enterApp();
                    }

                }
            });

            tv_content.setText(privacyContent);
            title.setText(privacyTitle);
            SpannableStringBuilder style = new SpannableStringBuilder();
            //设置协议内容字符串
            style.append(privacyContent);
            // Each span runs six characters from a 《. For example, if the first 《 sits at index
            // 10, the service span covers indices 10 to 15.
            int serviceTerm = privacyContent.indexOf("《");
            // Tapping the first bracketed term stores "no" and opens serverUrl with ACTION_VIEW.
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task, and the dialog stays open
            // behind it.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    saveFirstEnterApp("no");
                    Intent privacy = new Intent();
                    privacy.setAction("android.intent.action.VIEW");
                    Uri content_url =Uri.parse(serverUrl);
                    privacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    privacy.setData(content_url);
                    mActity.startActivity(privacy);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActity.getResources().getColor(mActity.getResources().getIdentifier("blue_2E9EFF","color",mActity.getPackageName())));
                    ds.setUnderlineText(false);
                }
            }, serviceTerm, serviceTerm+6, 0);
            // lastIndexOf finds the final 《, so the privacy link goes on the last bracketed term.
            // With a single 《, both spans cover the same six characters.
            int serviceTerm2 = privacyContent.lastIndexOf("《");
            //setSpan用于给字符串设置样式
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    saveFirstEnterApp("no");
                    Intent privacy = new Intent();
                    privacy.setAction("android.intent.action.VIEW");
                    Uri content_url =Uri.parse(privacyUrl);
                    privacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    privacy.setData(content_url);
                    mActity.startActivity(privacy);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActity.getResources().getColor(mActity.getResources().getIdentifier("blue_2E9EFF","color",mActity.getPackageName())));
                    ds.setUnderlineText(false);
                }
            }, serviceTerm2, serviceTerm2+6, 0);
            //setMovementMethod必须，否则点击事件无效
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            // The spanned copy replaces the plain text set earlier. LinkMovementMethod, set just
            // above, is a subclass of ScrollingMovementMethod, so long text still scrolls while
            // link taps are handled.
            tv_content.setText(style,TextView.BufferType.SPANNABLE);



            //loading背景同步
            if(isShowSplash){
                // The background cover is shown now and hidden 2000 ms later by hidenSplash.
                mBgRe.setVisibility(View.VISIBLE);
                hidenSplash();
            }else{
                mBgRe.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Reuses the dialog that the privacy agree button cancelled: it is shown again, the
     * dod_permissions layout is swapped in, and new listeners go on its buttons.
     */
    private void startPermissionDialog() {
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置内容
            window.setContentView(mActity.getResources().getIdentifier("dod_permissions","layout",mActity.getPackageName()));
            window.setGravity(Gravity.CENTER);
            // 设置显示大小
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            // dialog 控件根据业务设置
            TextView title = window.findViewById(mActity.getResources().getIdentifier("tv_title","id",mActity.getPackageName()));
            TextView tv_content = window.findViewById(mActity.getResources().getIdentifier("tv_1","id",mActity.getPackageName()));
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());//滚动

            TextView tv_cancel = window.findViewById(mActity.getResources().getIdentifier("tv_cancel","id",mActity.getPackageName()));
            TextView tv_agree = window.findViewById(mActity.getResources().getIdentifier("tv_agree","id",mActity.getPackageName()));

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFinish();
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterApp();
                }
            });
            // Unless both a permission title and content are set, the layout's own text is left in
            // place.
            if (TextUtils.isEmpty(permissionTitle) || TextUtils.isEmpty(permissionContent)) return;
            title.setText(permissionTitle);
            tv_content.setText(permissionContent);
        }
    }


    private void enterApp() {
        //记录首次进入并同意
        dialog.cancel();
        // 同意协议后标记 第一次使用application已使用过
        saveFirstEnterApp("yes");
        // The "yes" flag is saved before agree is called, so the next launch's isFirstEnterApp
        // check already sees consent.
        mDodPrivacyCallback.agree();
    }

    private void startFinish() {
        //记录首次进入并不同意
        mDodPrivacyCallback.cancel();
        saveFirstEnterApp("no");
        dialog.cancel();
        // Ends the whole process right after the cancel callback, so nothing the callback posts
        // for later will run.
        System.exit(0);
    }

    private void handleFirstEnterApp() {
        boolean isFirstEnterApp = isFirstEnterApp();
        // The config must load before the check below, because HiddenPrivacy and the dialog texts
        // come from it.
        getPrivacyConfigUrl(mActity);
        if (isFirstEnterApp&& TextUtils.isEmpty(HiddenPrivacy)) {//首次进入游戏
            Log.e("PrivacyImpl", "首次进入游戏");
            startDialog();
        } else {
            Log.e("PrivacyImpl", "非首次进入游戏");
            // Users who already agreed, and configs with any non-empty HiddenPrivacy, get agree
            // straight away with no dialog.
            mDodPrivacyCallback.agree();
        }
    }

    private static void getPrivacyConfigUrl(Context context) {
        try {
            // Reads the asset into memory one byte at a time; toString then decodes it with the
            // platform's default charset.
            InputStream inputStream = context.getResources().getAssets().open("PrivacyConfig.json");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int isdata = 0;
            while ((isdata = inputStream.read()) != -1) {
                outputStream.write(isdata);
            }
            inputStream.close();
            String str = outputStream.toString();
            if (str != null && !str.isEmpty()) {
                JSONObject jsonObject = new JSONObject(str);
                // HiddenPrivacy is optional and is read before the required keys, so it is kept
                // even if a later getString throws.
                if(jsonObject.has("HiddenPrivacy")){
                    HiddenPrivacy = jsonObject.getString("HiddenPrivacy");
                }
                // These four keys are required. getString throws JSONException when one is
                // missing, and the catch below then leaves that field and every later one
                // unchanged.
                privacyTitle = jsonObject.getString("PrivacyTitle");
                privacyContent = jsonObject.getString("PrivacyContent");
                privacyUrl = jsonObject.getString("Privacyrl");
                serverUrl = jsonObject.getString("serviceUrl");
                if(jsonObject.has("showSplash")){
                    isShowSplash = true;
                }
                // The permission title and content are read only when HavePermission is present.
                if(jsonObject.has("HavePermission")){
                    NeedPermission = jsonObject.getString("HavePermission");
                    permissionTitle  = jsonObject.getString("PermissionTitle");
                    permissionContent  = jsonObject.getString("PermissionContent");
                }
            } else {
                Log.e("PrivacyImpl", "读取 PrivacyConfig.json error");
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed JSON, is printed and swallowed, so
            // handleFirstEnterApp still goes on to the agreement check.
            e.printStackTrace();
        }

    }
    //loading隐藏背景
    public void hidenSplash(){
        // new Handler() binds to the calling thread's looper. startDialog calls this on the UI
        // thread, so the view is hidden there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBgRe.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }


}
