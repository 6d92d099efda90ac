package cn.velveno.lka;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderia.ui.fragment.UserPageFrag;

/**
 * The user's page of the activity navigation (IndexActivity, videoActivity, shopActivity and productNav
 * open it): HomeActivity's layout around the same UserPageFrag, with the settings button in the header
 * and the bottom bar that leads to the sibling screens.
 */
public class myIndex extends FragmentActivity {
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_id, new UserPageFrag()).commit();
		}
		findViewById(R.id.lefttile).setVisibility(View.GONE);
		findViewById(R.id.record_btn).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.centerTitle);
		title.setVisibility(View.VISIBLE);
		title.setText("我的");
		((ImageView) findViewById(R.id.search_btn)).setImageResource(R.drawable.n33);
		((ImageView) findViewById(R.id.iv_my)).setImageResource(R.drawable.my2);
		((TextView) findViewById(R.id.tv_my)).setTextColor(0xff1c4d97);
		for (int id : new int[] {R.id.search_btn, R.id.ll_home, R.id.ll_event, R.id.ll_bbs}) {
			findViewById(id).setOnClickListener(new menuListener());
		}
	}

	// ll_my has no listener because that tab is this screen.
	public class menuListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:
				intent = new Intent(myIndex.this, MySet.class);
				break;
			case R.id.ll_home:
				intent = new Intent(myIndex.this, IndexActivity.class);
				break;
			case R.id.ll_event:
				intent = new Intent(myIndex.this, videoActivity.class);
				break;
			default:
				intent = new Intent(myIndex.this, shopActivity.class);
				break;
			}
			startActivity(intent);
		}
	}
}
