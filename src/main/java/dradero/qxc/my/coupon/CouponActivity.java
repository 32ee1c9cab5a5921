/*
 * Shows the user's coupons in three tabs driven by a RadioGroup, with one container holding one
 * fragment at a time. On a fresh start the not-used list is added directly. After that, each
 * checked button replaces the container's content with its fragment, which is created on first use
 * and kept in a field for later switches.
 */
package dradero.qxc.my.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;

public class CouponActivity extends BaseHeaderActivity {
    /**
     * The fragments are created lazily and then reused. After recreation these fields start empty,
     * so the first tab switch builds new instances.
     */
    private Fragment mFragmentNotUsed;
    private Fragment mFragmentUsed;
    private Fragment mFragmentFailed;
    private RadioGroup radioGroup;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setHeaderCenterTextStr("我的优惠券");
        init(savedInstanceState);
    }

    //初始化界面
    private void init(Bundle savedInstanceState) {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The left button is checked before the listener is attached, so this does not call
        // showNotUsedFragment. The first fragment is added below instead.
        radioGroup.check(R.id.tv_radio_left);
        mFragmentManager = getSupportFragmentManager();
        // A committed transaction cannot be committed again, so each show method begins a fresh
        // one in this field.
        fragmentTransaction = mFragmentManager.beginTransaction();

        if (mFragmentNotUsed == null){
            mFragmentNotUsed = new NotUsedFragment();
        }
        // A recreated screen gets its shown list back from the saved state.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fragment_container, mFragmentNotUsed);
            fragmentTransaction.commit();
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.tv_radio_left:
                        showNotUsedFragment();
                        break;
                    case R.id.tv_radio_center:
                        showUsedFragment();
                        break;
                    case R.id.tv_radio_right:
                        showFailedFragment();
                        break;
                }
            }
        });
    }

    //展示未使用的FRAGMENT
    private void showNotUsedFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentNotUsed == null){
            mFragmentNotUsed = new NotUsedFragment();
        }
        // replace swaps out whatever fragment is in the container. There is no back stack entry,
        // so Back leaves the screen rather than returning to the previous tab.
        fragmentTransaction.replace(R.id.fragment_container, mFragmentNotUsed);
        fragmentTransaction.commit();
    }

    //展示已使用的FRAGMENT
    private void showUsedFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentUsed == null){
            mFragmentUsed = new UsedFragment();
        }
        fragmentTransaction.replace(R.id.fragment_container, mFragmentUsed);
        fragmentTransaction.commit();
    }

    //展示已失效的FRAGMENT
    private void showFailedFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentFailed == null){
            mFragmentFailed = new FailedFragment();
        }
        fragmentTransaction.replace(R.id.fragment_container, mFragmentFailed);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session resumes and pauses along with the activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
