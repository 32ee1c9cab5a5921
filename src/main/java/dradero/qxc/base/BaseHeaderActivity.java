/*
 * Adds a shared header bar to any screen built on this activity. setContentView first loads the
 * subclass layout through BaseActivity. It then inflates header_layout and inserts it as the first
 * child of the base_content_container LinearLayout, and binds the header's parts into protected
 * fields. The protected setters change header text, backgrounds and visibility, but they
 * dereference those fields, so they may only be called after setContentView has run. Header clicks
 * go to onNoDoubleClick, which turns them into two overridable hooks: onClickHeaderLeft and
 * onClickHeaderRight.
 */
package dradero.qxc.base;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dradero.qxc.R;

/**
 * 带标题的activity
 */
public class BaseHeaderActivity extends BaseActivity {
    /**
     * All header view fields stay null until setContentView binds them, so calling any helper
     * below earlier throws NullPointerException.
     */
    protected ImageView ivHeaderLeft,ivHeaderRight;
    protected RelativeLayout rlHeader, rlHeaderLeft, rlHeaderRight;
    protected TextView tvHeaderCenter;
    protected TextView tvHeaderRightContent;
    protected RelativeLayout rl_status;

    @Override
    public void setContentView(int layoutResID) {
        // Must run first, because the container lookup below searches the hierarchy that this call
        // installs; if no LinearLayout with id base_content_container is found, the next line's
        // cast or addView fails.
        super.setContentView(layoutResID);
        LinearLayout container = (LinearLayout) findViewById(R.id.base_content_container);
        // Inflated with a null parent, so the inflated root gets no layout params of its own,
        // which is why the params are built explicitly on the next line.
        rlHeader = (RelativeLayout) View.inflate(this, R.layout.header_layout, null);
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 places the header above whatever the subclass layout already put into the
        // container.
        container.addView(rlHeader, 0, headerLp);

        // These lookups run after the header is attached, so they can find ids that exist only
        // inside header_layout.
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        rlHeaderLeft = (RelativeLayout) findViewById(R.id.rlHeaderLeft);
        rlHeaderRight = (RelativeLayout) findViewById(R.id.rlHeaderRight);
        ivHeaderLeft=(ImageView)findViewById(R.id.ivHeaderLeft);
        ivHeaderRight=(ImageView) findViewById(R.id.ivHeaderRight);
        tvHeaderCenter = (TextView) findViewById(R.id.HeaderTitle);
        tvHeaderRightContent=(TextView)findViewById(R.id.HeaderRightContent);
        // The activity itself is the listener for all three views, and onNoDoubleClick tells them
        // apart by view id.
        rlHeaderLeft.setOnClickListener(this);
        rlHeaderRight.setOnClickListener(this);
        tvHeaderRightContent.setOnClickListener(this);
        // The two checks are complementary: on API 19 and above the status area is shown, below 19
        // it is removed from layout, so every device takes exactly one branch.
        if (Build.VERSION.SDK_INT >= 19) {
            rl_status.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT < 19) {
            rl_status.setVisibility(View.GONE);
        }
    }

    protected void setHeaderRightTextRes(int res){
        tvHeaderRightContent.setText(res);
    }
    protected void setHeaderRightTextStr(String str){tvHeaderRightContent.setText(str);

    }
    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE and applies it only to the
     * right-hand text, not to the right-hand container.
     */
    protected void setHeaderRightContentisVisbile(int rightisVisbile){
        tvHeaderRightContent.setVisibility(rightisVisbile);
    }
    /**
     * Takes no argument and always sets the title to GONE; nothing in this class shows it again.
     */
    protected void setHeaderCenterVisbily(){
        tvHeaderCenter.setVisibility(View.GONE);
    }

    protected RelativeLayout getHeaderView() {
        return rlHeader;
    }

    protected void setHeaderBgRes(int res) {
        rlHeader.setBackgroundResource(res);
    }
    protected void setHeaderBgColor(int res) {
        // Passes the int straight to setBackgroundColor, so it must be an ARGB color value, not an
        // R.color id; an id passed here would be read as a color.
        rlHeader.setBackgroundColor(res);
    }
    protected void setHeaderLeftBgRes(int res){
        ivHeaderLeft.setBackgroundResource(res);
    }
    protected void setHeaderRightBgRes(int res){
        ivHeaderRight.setBackgroundResource(res);
    }
    /**
     * Hides the whole right container, so its icon and its click area both go away together.
     */
    protected void setHeaderRightisVisbile(int rightisVisbile){
        rlHeaderRight.setVisibility(rightisVisbile);
    }
    /**
     * Changes only the left icon, so the rlHeaderLeft container around it stays in layout and
     * still receives clicks when the icon is hidden.
     */
    protected void setHeaderLeftisVisbile(int leftisVisbile){
        ivHeaderLeft.setVisibility(leftisVisbile);
    }
    protected void setHeaderisVisbile(int isVisbile){
        rlHeader.setVisibility(isVisbile);
    }

    protected void setHeaderCenterTextRes(int res) {
        tvHeaderCenter.setText(res);
    }
    protected void setHeaderCenterTextStr(String str){tvHeaderCenter.setText(str);}


    /**
     * Default back behaviour closes the activity; subclasses override it to do something else.
     */
    protected void onClickHeaderLeft() {
        finish();
    }

    /**
     * Empty by default, so a click on the right area or the right text does nothing until a
     * subclass overrides it.
     */
    protected void onClickHeaderRight() {
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Both R.id.rlHeaderRight and R.id.HeaderRightContent lead to onClickHeaderRight, so an
        // override handles taps on either one; any other id falls through and is ignored.
        switch (v.getId()) {
            case R.id.rlHeaderLeft:
                onClickHeaderLeft();
                break;
            case R.id.rlHeaderRight:
                onClickHeaderRight();
                break;
            case R.id.HeaderRightContent:
                onClickHeaderRight();
                break;
            default:
                break;
        }
    }

}
