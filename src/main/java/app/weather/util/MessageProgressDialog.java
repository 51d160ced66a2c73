/*
 * An indeterminate progress dialog that swaps the standard ProgressDialog view for a custom layout
 * on a transparent window, and shows the text held in its own message field. The two factories
 * create the dialog with or without that text; the text has to come through the constructor,
 * because onCreate reads only that field.
 */
package app.weather.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.forecast.weather.live.accurate.R;

public class MessageProgressDialog extends ProgressDialog {
    private String message;

    public static ProgressDialog createDialog(Context context){

        ProgressDialog mDialog = new MessageProgressDialog(context);
        mDialog.setIndeterminate(true);
        // Not cancelable, so the back key and touches outside do not dismiss it; the caller has to
        // call dismiss().
        mDialog.setCancelable(false);
        return mDialog;
    }

    public static ProgressDialog createMessageDialog(Context context,String msg){
        ProgressDialog mDialog = new MessageProgressDialog(context,msg);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        return mDialog;
    }

    public MessageProgressDialog(Context context) {
        super(context);
    }

    public MessageProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_progress_dialog);
        TextView textMessage = findViewById(R.id.text_message);
        // With createDialog the field stays null, and TextView shows null text as empty.
        textMessage.setText(message);
        AVLoadingIndicatorView avLoadingIndicatorView = findViewById(R.id.avloading_indicators);
    }

}
