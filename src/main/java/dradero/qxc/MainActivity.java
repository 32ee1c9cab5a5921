/*
 * Shows a two-tab screen that puts either a home fragment or a "my" fragment into one container,
 * with a RadioGroup choosing between them. init registers with EventBus, starts an update check,
 * adds the home fragment when the container is empty, and wires up tab changes. Picking the "my"
 * tab while logged out opens the login screen and clears the tab check instead. TabPosition
 * records which tab to restore, and onResume checks the matching radio button. The EventBus
 * handler can change TabPosition before the next onResume. A logged-in user with no recorded
 * channel has one posted to the server from onCreate.
 */
package dradero.qxc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.base.BaseActivity;
import dradero.qxc.home.HomeFragment;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.my.MyFragment;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.MessageEvent;
import dradero.qxc.utils.UpdateManager;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private RadioButton rbHome, rbMy;
    /**
     * Holds a view id (R.id.tab_home or R.id.tab_my), not an index; the starting 0 matches neither
     * case in onResume until init sets it.
     */
    private int TabPosition = 0;
    /**
     * The code only ever stores the home id here, so onResume can fall back to home when the "my"
     * tab was picked while logged out.
     */
    private int preTabPositon = R.id.tab_home;
    private RadioGroup radioGroup;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment mFragmentHome;
    private Fragment mFragmentMy;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; 0 makes the first
     * press always show it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // The callback in setChannel records the flag only on a "-1" reply, so a failed post
        // leaves the flag unset and the check passes again on the next onCreate.
        if (UserUtils.isLogined() && !UserUtils.issetChannel()) {
            setChannel("wandoujia");
        }

    }

    @SuppressWarnings("deprecation")
    public void init() {
        // Paired with the unregister in onDestroy; EventBus rejects a second registration of the
        // same object, so init must run once per instance.
        EventBus.getDefault().register(this);
        final UpdateManager update = new UpdateManager(MainActivity.this);
        update.checkUpdate();
        rbHome = (RadioButton) findViewById(R.id.tab_home);
        rbMy = (RadioButton) findViewById(R.id.tab_my);
        radioGroup = (RadioGroup) findViewById(R.id.menu_button);
        TabPosition = R.id.tab_home;
        // The listener is attached further down, so this check does not call showHomeFragment; the
        // home fragment is added directly instead.
        radioGroup.check(R.id.tab_home);
        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        // A recreated activity starts with null fields, so a new HomeFragment is built here even
        // when the saved one is restored; it is added only if the container is empty.
        if (mFragmentHome == null) {
            mFragmentHome = new HomeFragment();
        }
        // A recreated activity gets its fragment back from the saved state.
        if (mFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentTransaction.add(R.id.fragment_container, mFragmentHome);
        }
        fragmentTransaction.commit();

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup arg0, int id) {
                        switch (id) {
                            case R.id.tab_home:
                                showHomeFragment();
                                TabPosition = R.id.tab_home;
                                preTabPositon = R.id.tab_home;
                                break;
                            case R.id.tab_my:
                                // clearCheck leaves no tab checked and fires this listener with id
                                // -1, which falls to default. TabPosition is still set to tab_my
                                // so onResume decides what to show after login returns.
                                if (!isLogin()) {
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    intent.putExtra("ToLogin", "My");
                                    startActivity(intent);
                                    radioGroup.clearCheck();
                                } else {
                                    showMyFragment();
                                }
                                TabPosition = R.id.tab_my;
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    public void showHomeFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentHome == null) {
            mFragmentHome = new HomeFragment();
        }
        // replace removes whatever is in the container; the cached fragment instances are reused
        // across switches.
        fragmentTransaction.replace(R.id.fragment_container, mFragmentHome);
        fragmentTransaction.commit();
    }


    public void showMyFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentMy == null) {
            mFragmentMy = new MyFragment();
        }
        fragmentTransaction.replace(R.id.fragment_container, mFragmentMy);
        fragmentTransaction.commit();
    }

    public Boolean isLogin() {
        return UserUtils.isLogined();
    }

    /**
     * Example: a logged-out user taps "my", so TabPosition becomes tab_my and preTabPositon stays
     * home. If they come back still logged out, rbHome is checked, and when that changes the
     * checked button the listener shows home. If they come back logged in, rbMy is checked and
     * showMyFragment runs.
     */
    public void onResume() {
        switch (TabPosition) {
            case R.id.tab_home:
                rbHome.setChecked(true);
                break;
            case R.id.tab_my:
                if(!isLogin()){
                    if(preTabPositon==R.id.tab_home){
                        rbHome.setChecked(true);
                    }
                }else {
                    rbMy.setChecked(true);
                }
                break;
            default:
                break;
        }
        super.onResume();
        MobclickAgent.onResume(MainActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(MainActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms with exitTime 0 gives a gap over 2000, so the toast shows
        // and exitTime becomes 10000. A press at 11500 has a gap of 1500 and exits. A press at
        // 12500 instead would have a gap of 2500 and show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(MainActivity.this, "再次按返回键退出示例应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();

        }
    }

    public int getStatusBarHeight() {

        int result = 0;

        // getIdentifier returns 0 when the platform dimen is not found, which leaves the result at
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height",


                "dimen", "android");

        if (resourceId > 0) {

            result = getResources().getDimensionPixelSize(resourceId);

        }

        return result;

    }


    /**
     * 跳转页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MessageEvent.setMianPadgeId setMianPadgeId) {
        // A page id of 1 selects "my" and 2 selects home; other values are ignored. Only
        // TabPosition changes here, and it takes effect at the next onResume.
        if (1 == setMianPadgeId.getMainPadgeId()) {
            TabPosition = R.id.tab_my;
        } else if (2 == setMianPadgeId.getMainPadgeId()) {
            TabPosition = R.id.tab_home;
        }
    }

    public void setChannel(String Channel) {
        // Posts opt 311 with the channel and the user token. An "error" of "-1", which the other
        // requests here also treat as success, marks the channel as sent. A failed request does
        // nothing.
        Map<String, String> body = new HashMap<>();
        body.put("opt", "311");
        body.put("channel", Channel);
        body.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(MainActivity.this, "https://www.lendapp.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        if ("-1".equals(jsonObject.getString("error"))) {
                            UserUtils.setisSendChannel("-1");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(VolleyError error) {

            }
        });
    }
}
