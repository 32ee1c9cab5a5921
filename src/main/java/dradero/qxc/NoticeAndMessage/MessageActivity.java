package dradero.qxc.NoticeAndMessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;

/**
 * Description:我的消息页面
 */
public class MessageActivity extends BaseHeaderActivity {
    private RadioGroup radioGroup;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment mFragmentNoRead, mFragmentRead;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setHeaderCenterTextStr("我的消息");

        init(savedInstanceState);
    }


    private void init(Bundle savedInstanceState) {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.check(R.id.tv_radio_left);

        mFragmentManager = getSupportFragmentManager();
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentNoRead == null) {
            mFragmentNoRead = new NoReadFragment();
        }
        // a recreated screen gets its fragment back from the fragment manager
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fragment_container, mFragmentNoRead);
        }
        fragmentTransaction.commit();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.tv_radio_left:
                        showNoReadFragment();
                        break;
                    case R.id.tv_radio_right:
                        showReadFragment();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showNoReadFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentNoRead == null) {
            mFragmentNoRead = new NoReadFragment();
        }
        fragmentTransaction.replace(R.id.fragment_container, mFragmentNoRead);
        fragmentTransaction.commit();
    }

    private void showReadFragment() {
        fragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentRead == null) {
            mFragmentRead = new ReadFragment();
        }
        fragmentTransaction.replace(R.id.fragment_container, mFragmentRead);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
