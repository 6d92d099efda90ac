package cn.velveno.lka;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.velveno.lka.http.HttpUtils;

/**
 * Adds a video to my videos: the video number typed goes to my_video.php with action=add, the
 * reply is toasted, and on success the screen closes so that MyVideo reloads its list.
 */
public class MyVideoAdd extends Activity {

	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video_add);
		findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				add(content.getText().toString().trim());
			}
		});
	}

	private void add(final String id) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				mainApp app = (mainApp) getApplication();
				return HttpUtils.getJsonContent(app.getUrl() + "my_video.php?action=add&uid=" + app.getUid() + "&id=" + id);
			}

			@Override
			protected void onPostExecute(String result) {
				Toast.makeText(MyVideoAdd.this, result, Toast.LENGTH_SHORT).show();
				if (result.contains("添加成功")) {
					finish();
				}
			}
		}.execute();
	}
}
