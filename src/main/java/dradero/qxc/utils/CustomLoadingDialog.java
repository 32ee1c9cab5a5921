/*
 * Inflates the loading_dialogview layout, which holds a SpinKit spinner, and shows it in a new
 * Dialog with the given theme that the user cannot cancel.
 */
package dradero.qxc.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.ybq.android.spinkit.SpinKitView;

import dradero.qxc.R;

public class CustomLoadingDialog {

    public static Dialog createLoadingDialog(Context context, int theme){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialogview, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        SpinKitView view=(SpinKitView)v.findViewById(R.id.spin_kit);
        Dialog loadingDialog = new Dialog(context,theme);
        loadingDialog.setCancelable(false);
        // The dialog is shown before its content is set and is already visible on return; with
        // cancel disabled, the caller must dismiss it.
        loadingDialog.show();
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;

    }
}
