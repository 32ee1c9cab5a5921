/*
 * Displays the scan-login screen under its header title and, on creation, reads the text passed
 * under the "qrc" extra into the Url field.
 */
package dradero.qxc.my;

import android.os.Bundle;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;

public class QrcActivity extends BaseHeaderActivity{
    private String Url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrc);
        setHeaderCenterTextStr("扫描二维码登录");
        getCPLoginMsg();
    }

    private void getCPLoginMsg() {
        Url = getIntent().getStringExtra("qrc");
    }
}
