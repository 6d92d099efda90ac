/*
 * Base screen that fixes the setup order for its subclasses: layout, event-bus registration, view
 * injection, application lookup, then the subclass hooks initView and initData. It also owns one
 * lazily built progress dialog, and on destroy it closes that dialog and drops the bus
 * registration.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obderia.Bean.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends Activity {

	protected mainApp appobj = null;
	protected mainApp mainApp = null;
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Runs after setContentView so the views to inject already exist; initView and initData
		// run after mainApp is set, so subclasses can use it there.
		ButterKnife.inject(this);
		mainApp = appobj = cn.velveno.lka.mainApp.getApplication();
		initView();
		initData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(User user) {

	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public abstract int getContentView();

	public abstract void initView();

	public abstract void initData();

	public void initProgressDialog(Context context) {
		if (!this.isFinishing()) {
			pd = new ProgressDialog(context);
			pd.setCanceledOnTouchOutside(false);
		}
	}

	public void showToast(String strcontent) {
		Toast.makeText(this, strcontent, Toast.LENGTH_SHORT).show();
	}

	/**
	 * When the activity is finishing, initProgressDialog builds nothing and show is skipped as
	 * well.
	 */
	public void showProgressDialog(String message) {
		if (pd == null) {
			initProgressDialog(this);
		}
		if (pd != null) {
			pd.setMessage(message);
		}
		if (!this.isFinishing()) {
			pd.show();

		}
	}

	public void dissProgressDialog() {
		if (pd != null && pd.isShowing() && !this.isFinishing()) {
			pd.dismiss();
		}
	}

}
