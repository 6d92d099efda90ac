package cn.velveno.lka;

import android.app.Activity;
import android.os.Bundle;

// Placeholder screen: registered now, its content comes later.
public class homeSearch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
