/*
 * Takes an amount, an annual rate in percent and a number of months, and on a press of the sure
 * button shows the simple interest formatted by DoubleRound. The only input check is that all
 * three fields are filled.
 */
package dradero.qxc.investe;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.utils.DoubleRound;

/**
 * 收益计算器
 */
public class CalculatorActivity extends BaseHeaderActivity {
    private EditText etAmount, etApr, etMonth;
    private TextView tvIncome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        setHeaderCenterTextStr("收益计算器");
        etAmount = (EditText) findViewById(R.id.et_calculator_amount);
        etApr = (EditText) findViewById(R.id.et_calculator_apr);
        etMonth = (EditText) findViewById(R.id.et_calculator_month);
        tvIncome = (TextView) findViewById(R.id.tv_calculator_income);
        findViewById(R.id.tv_calculator_sure).setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        if (v.getId() == R.id.tv_calculator_sure) {
            String amount = etAmount.getText().toString().trim();
            String apr = etApr.getText().toString().trim();
            String month = etMonth.getText().toString().trim();
            // The values are trimmed first, so a field holding only spaces counts as empty.
            if (amount.length() == 0 || apr.length() == 0 || month.length() == 0) {
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
                return;
            }
            // 与出借详情页相同: 金额 × 年化利率 / 100 / 12 × 月数
            double gains = Double.valueOf(amount) * Double.valueOf(apr) / 100 / 12 * Integer.valueOf(month);
            tvIncome.setText(DoubleRound.turnToString(gains));
        }
    }
}
